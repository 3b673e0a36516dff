/*
 * Shows the installed apps that have updates, with AppsManager doing the comparison and
 * AppsUpdateDelegate holding the views. initData shows a progress dialog and installs a callback
 * that posts the update count and shows the list. It then fills appsManager.localApps from the
 * installed-app scan and sends a mine/index/ request whose reply goes to appsManager.listener. A
 * float-menu event of type 6 drops one package from the update list and refreshes the view and
 * count. onDestroy clears the callback before the activity is torn down.
 */
package com.tm.treasure.mining.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.manager.AppsManager;
import com.tm.treasure.mining.manager.InstalledAppScanner;
import com.tm.treasure.mining.modle.AppInfoModel;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.LocalAppEvent;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.mining.view.AppsUpdateDelegate;
import com.tm.treasure.yyb.YybReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用更新界面
 */
public class AppsUpdateActivity extends ActivityPresenter<AppsUpdateDelegate> {

    /**
     * Created in initData; the event handler and onDestroy both dereference it, so they assume
     * initData has run.
     */
    private AppsManager appsManager;

    /**
     * Slides the screen in from the bottom; finish plays the matching slide-out.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppsUpdateActivity.class));
        activity.overridePendingTransition(R.anim.anim_bottom_in2, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so it replaces the default exit animation.
        overridePendingTransition(0, R.anim.anim_out_to_bottom);
    }

    @Override
    protected final Class<AppsUpdateDelegate> getDelegateClass() {
        return AppsUpdateDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("应用更新");
        // The isShowing guard avoids showing the dialog twice; setContentView after show swaps in
        // progress_layout as its content.
        if (!delegate.progressDialog.isShowing()) {
            delegate.progressDialog.show();
            delegate.progressDialog.setContentView(R.layout.progress_layout);
        }

        appsManager = new AppsManager();
        appsManager.callBack = new AppsManager.CallBack() {

            @Override
            public final void onGetUpdateAppList(final List<AppInfoModel> apps) {
                // The dialog is dismissed only after the list has been handed to the delegate, and
                // all of this view work is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LocalAppEvent.post(appsManager.getUpdateCount());

                        delegate.showApps(apps);

                        if (delegate.progressDialog != null && delegate.progressDialog.isShowing()) {
                            delegate.progressDialog.dismiss();
                        }
                    }
                });
            }
        };

        // An existing list is emptied rather than replaced, so the scan below does not add
        // duplicates to it.
        if (appsManager.localApps != null) {
            appsManager.localApps.clear();
        } else {
            appsManager.localApps = new ArrayList<>();
        }
        InstalledAppScanner.getInstance();
        appsManager.localApps.addAll(InstalledAppScanner.getLocalApps());
        if (!CollectionUtils.isEmpty(appsManager.localApps)) {
            for (int i = 0; i < appsManager.localApps.size(); i++) {
                LocalAppModel model = appsManager.localApps.get(i);
                new StringBuilder("第").append(i + 1).append("个");
                new StringBuilder("key:         ").append(model.key);
                new StringBuilder("verCode:     ").append(model.verCode);
            }
        }

        // 请求服务器比对本地应用版本
        MiningApi api = new MiningApi(appsManager.listener, null);
        JSONObject object = new JSONObject();
        try {
            object.put("userID", UserInfo.getInstanceOrLogin().userId);
            object.put("start", 0);
            object.put("limit", 1000);
            // The body asks for up to 1000 records from offset 0 for the logged-in user, with the
            // YybReporter head parsed into an object and a jsonData array holding one entry:
            // pkgName "android", verCode "0".
            object.put("head", new JSONObject(YybReporter.getHead()));
            JSONArray array = new JSONArray();
            JSONObject app = new JSONObject();
            app.put("pkgName", "android");
            app.put("verCode", "0");
            array.put(app);
            object.put("jsonData", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to appsManager.listener, given to the MiningApi above, not to this
        // activity.
        api.getList(object.toString());
    }

    /**
     * 浮窗菜单事件: 移除对应的待更新应用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsgByFolatMenu(FloatMenuEvent floatMenuEvent) {
        // Only type 6 is handled; every other type does nothing.
        switch (floatMenuEvent.type) {
            case 6:
                String key = floatMenuEvent.pkg;
                AppInfoModel remove = null;
                if (!CollectionUtils.isEmpty(appsManager.updateApps)) {
                    // Removes only the first entry whose key matches the event's package;
                    // TextUtils.equals counts two nulls as equal.
                    for (int i = 0; i < appsManager.updateApps.size(); i++) {
                        if (TextUtils.equals(appsManager.updateApps.get(i).key, key)) {
                            remove = appsManager.updateApps.remove(i);
                            break;
                        }
                    }
                }
                // The list and count are refreshed only when an entry was actually removed.
                if (remove != null) {
                    delegate.showApps(appsManager.updateApps);
                    LocalAppEvent.post(appsManager.getUpdateCount());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        appsManager.callBack = null;
        super.onDestroy();
    }

}
