/*
 * Drives the mining page as a chain of requests on one MiningApi, whose replies reach onNext or
 * onError identified by tag. refreshContent shows the loader and asks for certificate
 * verification. A certified user moves on to checkMiningTime, while an uncertified one gets the
 * invite layout and channel list; a successful auth from next_tip also moves on to
 * checkMiningTime. A mine/check reply leads to checkPermissions, and once both permissions are
 * granted, showApps sends the app list request through its own MiningApi. EventBus events and
 * onHiddenChanged restart the chain or update parts of the screen.
 */
package com.tm.treasure.mining.presenter;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.tm.appinfo.ForegroundAppDetector;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.manager.AppsManager;
import com.tm.treasure.mining.modle.AppInfoModel;
import com.tm.treasure.mining.modle.AppListResult;
import com.tm.treasure.mining.modle.AppRecord;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.LocalAppEvent;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.binder.AppListBinder;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.mining.view.MiningDelegate;
import com.tm.treasure.mining.view.widget.scrollview.ScrollLayout;
import com.tm.treasure.yyb.YybReporter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挖矿页: checks that the user may mine (a mining certificate, got with an invite code; the mine
 * open; usage access and the float window allowed), then shows the installed apps to mine with and
 * the server's apps to download, the TMC amount and the award marquee.
 */
public class MiningPresenter extends DataBindFragment<MiningDelegate> implements HttpOnNextListener, View.OnClickListener {
    /**
     * Set by MainActivity when the user comes from login: a user without a certificate is told
     * how to open mining.
     */
    public boolean showOpenMiningHint;
    /**
     * Null until initData; onHiddenChanged checks this before refreshing.
     */
    private MiningApi miningApi;
    /**
     * Replaced on every showApps call; the callback reads serverApps from the current instance.
     */
    private AppsManager appsManager;

    @Override
    protected Class<MiningDelegate> getDelegateClass() {
        return MiningDelegate.class;
    }

    @Override
    public DataBinder createBinder() {
        return new AppListBinder();
    }

    @Override
    protected void initData() {
        // This presenter is the listener, so every reply to requests made through miningApi comes
        // to onNext or onError keyed by tag.
        miningApi = new MiningApi(this, (RxAppCompatActivity) getActivity());
        // The invite channel adapter sends requests through the same api, so its
        // invitationcode/queryByChannelId replies are handled here as well.
        delegate.inviteChannelAdapter.inviteApi = miningApi;
        delegate.setClickListeners(this, R.id.tv_try, R.id.next_tip, R.id.app_use_perm, R.id.pop_perm);
        // Registered here and unregistered in onDestroy; both subscribers run on the main thread.
        EventBus.getDefault().register(this);
        UserInfo user = UserInfo.getInstanceOrLogin();
        if (user != null && user.extra != null) {
            // Shows the cached amount immediately; refreshUserInfo passes true instead of false.
            delegate.setAmount(user.extra.timeCoin, false);
        }
        refreshContent();
    }

    /**
     * Checks the user's mining state again from the start.
     */
    public void refreshContent() {
        // The loader stays up until some reply or error switches the layout.
        delegate.switchLayout(R.id.load_layout);
        miningApi.checkMining(userRequest());
    }

    private String userRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", UserInfo.getInstanceOrLogin().userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onNext(String s, String tag) {
        JSONObject reply;
        try {
            // A reply that is not valid JSON goes to onError under the same tag. For example, an
            // unreadable mine/check reply shows try_layout.
            reply = new JSONObject(s);
        } catch (JSONException e) {
            onError(new ApiException(e), tag);
            return;
        }
        switch (tag) {
            case "miningcertificate/verification":
                // optBoolean gives false when the key is missing, so such a reply is treated as
                // uncertified.
                if (reply.optBoolean("certified")) {
                    miningApi.checkMiningTime();
                } else {
                    delegate.switchLayout(R.id.invite_code_layout);
                    if (showOpenMiningHint) {
                        delegate.showToast(getString(R.string.open_mining_hint));
                    }
                    miningApi.getInviteChannel();
                }
                break;
            // Reached after openMining succeeds; it goes straight to the time check, skipping
            // verification.
            case "miningcertificate/auth":
                miningApi.checkMiningTime();
                break;
            case "mine/check":
                checkPermissions();
                break;
            case "invitationcode/channelList":
                ArrayList<AppRecord> channels = new ArrayList<>();
                // With no "list" array the loop does not run, and an empty channel list replaces
                // the old one. With two entries, two AppRecords are added in reply order.
                JSONArray list = reply.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    AppRecord channel = new AppRecord();
                    channel.name = list.optJSONObject(i).optString("name");
                    channel.type = list.optJSONObject(i).optInt("type");
                    channel.count = list.optJSONObject(i).optInt("count");
                    channels.add(channel);
                }
                delegate.inviteChannelAdapter.channels = channels;
                delegate.inviteChannelAdapter.notifyDataSetChanged();
                break;
            case "invitationcode/queryByChannelId":
                // Puts the code obtained for the chosen channel into the invite box, then reloads
                // the channel list.
                delegate.inviteEdit.setText(reply.optString("code"));
                miningApi.getInviteChannel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ApiException e, String tag) {
        // Tags without their own case, such as verification and channelList, show try_layout;
        // tv_try restarts the whole chain through refreshContent.
        switch (tag) {
            case "mine/check":
                // 1003: the mine is closed at this time of day
                delegate.switchLayout(e.getCode() == 1003 ? R.id.clean_layout : R.id.try_layout);
                break;
            case "miningcertificate/auth":
                // A failed auth keeps the invite layout and shows the server's message in inTip.
                delegate.inTip.setText(e.getDisplayMessage());
                break;
            case "invitationcode/queryByChannelId":
                delegate.showToast(e.getDisplayMessage());
                break;
            default:
                delegate.switchLayout(R.id.try_layout);
                break;
        }
    }

    /**
     * Mining counts the time by the app in front (usage access) and shows its state in a float
     * window: both must be allowed.
     */
    private void checkPermissions() {
        AppOpsManager ops = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        // Before API 21 there is no usage access op, so usage counts as granted. From API 21 on,
        // only MODE_ALLOWED counts, so MODE_DEFAULT is treated as denied.
        boolean usage = Build.VERSION.SDK_INT < 21 || ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), getActivity().getPackageName()) == AppOpsManager.MODE_ALLOWED;
        boolean overlay = ForegroundAppDetector.canDrawOverlays(getActivity());
        if (usage && overlay) {
            showApps();
        } else {
            // Only the buttons for missing permissions are shown. For example, with usage granted
            // and overlay denied, only pop_perm is visible.
            delegate.appUsePermButton.setVisibility(usage ? View.GONE : View.VISIBLE);
            delegate.popPermButton.setVisibility(overlay ? View.GONE : View.VISIBLE);
            delegate.switchLayout(R.id.permission_layout);
        }
    }

    private void showApps() {
        delegate.switchLayout(R.id.app_list_layout);
        delegate.setDrawerLocked(false);
        ((MainActivity) getActivity()).guideEnabled = true;
        // The list as the last scan stored it; this method does not scan again.
        final List<LocalAppModel> localApps = LocalAppCache.getInstance().findAll();
        appsManager = new AppsManager();
        appsManager.localApps = localApps;
        appsManager.callBack = new AppsManager.CallBack() {
            @Override
            public void onGetUpdateAppList(List<AppInfoModel> apps) {
                AppListResult result = new AppListResult();
                // Every installed app is shown; a server app is added only if no installed app has
                // the same key.
                result.localApps.addAll(localApps);
                // the server's apps that are not installed yet
                for (AppInfoModel app : appsManager.serverApps) {
                    boolean installed = false;
                    for (LocalAppModel local : localApps) {
                        installed |= local.key.equals(app.key);
                    }
                    if (!installed) {
                        result.remoteApps.add(app);
                    }
                }
                // The update indicator follows AppsManager's count; LocalAppEvent can change it
                // later.
                delegate.setAppsUpdateIndicatorVisible(appsManager.getUpdateCount() > 0);
                bind(result);
            }
        };
        JSONObject object = new JSONObject();
        try {
            object.put("userID", UserInfo.getInstanceOrLogin().userId);
            object.put("start", 0);
            // Requests up to 1000 server apps starting at 0, in a single page.
            object.put("limit", 1000);
            // If the head string is not valid JSON, the exception skips head and jsonData, and the
            // request is still sent without them.
            object.put("head", new JSONObject(YybReporter.getHead()));
            JSONArray array = new JSONArray();
            for (LocalAppModel local : localApps) {
                array.put(new JSONObject().put("pkgName", local.key).put("verCode", local.verCode));
            }
            object.put("jsonData", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses a separate MiningApi so these replies bypass this presenter's tag switch. Each
        // reply goes to appsManager.listener first, and is then read again for the awards.
        new MiningApi(new HttpOnNextListener() {
            @Override
            public void onNext(String s, String tag) {
                appsManager.listener.onNext(s, tag);
                try {
                    JSONArray awards = new JSONObject(s).optJSONArray("awards");
                    AppListResult marquee = new AppListResult();
                    // Marked marqueeOnly and bound on its own, carrying just the award strings.
                    marquee.marqueeOnly = true;
                    // A missing "awards" array binds an empty array.
                    marquee.awards = new String[awards == null ? 0 : awards.length()];
                    for (int i = 0; i < marquee.awards.length; i++) {
                        marquee.awards[i] = awards.getString(i);
                    }
                    bind(marquee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e, String tag) {
                appsManager.listener.onError(e, tag);
            }
        }, (RxAppCompatActivity) getActivity()).getList(object.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_try:
                refreshContent();
                break;
            case R.id.next_tip:
                // Sends the user id and the typed invite code; the reply arrives under
                // miningcertificate/auth.
                JSONObject object = new JSONObject();
                try {
                    object.put("userId", UserInfo.getInstanceOrLogin().userId);
                    object.put("code", delegate.getInviteCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                miningApi.openMining(object.toString());
                break;
            case R.id.app_use_perm:
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                break;
            case R.id.pop_perm:
                // The package: URI opens this app's own overlay settings page.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName())));
                break;
            default:
                break;
        }
    }

    /**
     * 6: an app was installed or removed; 4: an installed app is not the one downloaded (its
     * computing power drops); 1 and 3: a mining result was closed, so the amount changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsgByFolatMenu(FloatMenuEvent event) {
        switch (event.type) {
            case 4:
            case 6:
                refreshContent();
                break;
            case 1:
            case 3:
                // MainActivity hears the answer (tmcUpdate) and calls refreshData
                UserInfo.getInstanceOrLogin().requestExtraInfo(null);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCount(LocalAppEvent event) {
        // eventCode is read as the number of updates; any value above 0 shows the indicator.
        delegate.setAppsUpdateIndicatorVisible(event.eventCode > 0);
    }

    @Override
    public void refreshUserInfo() {
        UserInfo user = UserInfo.getInstanceOrLogin();
        if (user != null && user.extra != null) {
            delegate.setAmount(user.extra.timeCoin, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity also calls this on each start: back from the settings the permissions
        // are checked again
        if (delegate.getRootView() != null && miningApi != null) {
            refreshContent();
        }
    }

    public boolean isDrawerOpen() {
        // Returns false when the layout has no drawer.
        return delegate.drawerLayout != null && delegate.drawerLayout.isDrawerOpen(Gravity.START);
    }

    public void closeDrawer() {
        if (delegate.drawerLayout != null) {
            delegate.drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public int getScrollMode() {
        // Without the list, the normal scroll state is reported.
        return delegate.localAppList == null ? ScrollLayout.STATUS_NORMAL : delegate.localAppList.getScrollMode();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the presenter after it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
