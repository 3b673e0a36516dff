/*
 * Presents the user's tab: it binds the logged-in UserInfo through a UserInfoBinder, routes taps
 * on the tab's entries to their screens or to a share chooser, and keeps an unread-message badge
 * current. User info is rebound in onStart while the fragment is visible, and in onHiddenChanged
 * when it is shown again. The badge starts from UnreadCountManager's totalCount in onViewReady and
 * then follows each CountEvent posted on the default EventBus. Bus registration happens in
 * onViewReady and is undone in onDestroy.
 */
package com.tm.treasure.me.presenter;

import android.content.Intent;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.config.ShareConfig;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.event.CountEvent;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.me.model.binding.UserInfoBinder;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.miningteam.presenter.MyTeamActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MeFragment extends DataBindFragment<com.tm.treasure.me.view.MeFragment> implements View.OnClickListener {

    /**
     * Shared instance from UnreadCountManager.getInstance(); it is only read once, in onViewReady,
     * to seed the badge, and later changes arrive as CountEvent.
     */
    private UnreadCountManager unreadCountManager;

    @Override
    protected final Class<com.tm.treasure.me.view.MeFragment> getViewClass() {
        return com.tm.treasure.me.view.MeFragment.class;
    }

    @Override
    public final DataBinder createBinder() {
        return new UserInfoBinder();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment does not run onStart, so switching back to this tab
        // refreshes here; becoming hidden does nothing.
        if (!hidden) {
            refreshUserInfo();
        }
    }

    /**
     * Shows the user when the tab first shows and whenever its screen comes back to the front.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // A hidden tab skips the refresh, and onHiddenChanged covers it once the tab is shown.
        if (!isHidden()) {
            refreshUserInfo();
        }
    }

    @Override
    public final void refreshUserInfo() {
        // Binding only happens when a user instance is returned; with null nothing is bound, so
        // whatever was shown before stays on screen.
        if (UserInfo.getInstanceOrLogin() != null) {
            bind(UserInfo.getInstanceOrLogin());
        }
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        // Registered only once the view is ready, so any CountEvent delivered from here on finds
        // delegate.notifyPointView in place; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        unreadCountManager = UnreadCountManager.getInstance();

        // Hands the app bar to ImmersionBar so the bar is placed below the status bar.
        ImmersionBar.setTitleBar(getActivity(), delegate.findView(R.id.appbar_layout));
        // Each id listed here is dispatched by onClick below; an id added here without a matching
        // case falls into default and does nothing.
        delegate.setClickListeners(this,
                R.id.tv_my_wallet,
                R.id.rl_mt_msg,
                R.id.tv_my_share,
                R.id.tv_my_invite,
                R.id.tv_my_setting,
                R.id.tv_my_faq,
                R.id.tv_my_about,
                R.id.tv_my_deal,
                R.id.tv_my_mining_team);

        //最初 数字初始化
        updateUnreadBadge(unreadCountManager.totalCount);
    }

    @Override
    public final void onClick(View v) {
        // Wallet, invite, mining team, setting and about use plain explicit Intents, while
        // message, deal and FAQ go through their activities' start helpers.
        switch (v.getId()) {
            case R.id.tv_my_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.rl_mt_msg:
                MyMessageActivity.start(getActivity());
                break;
            case R.id.tv_my_invite:
                startActivity(new Intent(getActivity(), MyInviteCodeActivity.class));
                break;
            case R.id.tv_my_deal:
                GroundingTabActivity.start(getActivity());
                break;
            case R.id.tv_my_mining_team:
                startActivity(new Intent(getActivity(), MyTeamActivity.class));
                break;
            case R.id.tv_my_share:
                // Builds a plain-text ACTION_SEND whose text is ShareConfig.shareTextFormat with
                // shareUrl filled in by String.format, then wraps it in a chooser titled 分享 so the
                // user picks the target app.
                final String shareUrl = ShareConfig.shareUrl;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(ShareConfig.shareTextFormat, shareUrl));
                startActivity(Intent.createChooser(shareIntent, "分享"));
                break;
            case R.id.tv_my_setting: //设置
                Intent settingIntent = new Intent(getActivity(), MySettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.tv_my_faq: //常见问题
                //提取局部资源文件 静态网页
                WebViewModel webModel = new WebViewModel();
                webModel.titleResId = R.string.faq_text;
                webModel.url = "file:///android_asset/faq/FAQ.html";
                MyWebActivity.start(getActivity(), webModel);
                break;
            case R.id.tv_my_about://关于
                Intent intent = new Intent(getActivity(), MyAboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 有新消息来了
     *
     * @param event 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(CountEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so the badge view can be touched here
        // even when the event is posted from a background thread.
        updateUnreadBadge(event.count);
    }


    /**
     * 改变消息角标数量
     *
     * @param count 数量
     */
    private void updateUnreadBadge(int count) {
        // Caps the label at 99+: a count of 7 shows "7", while 100 or 250 show "99+"; zero or a
        // negative count hides the badge, and visibility is only changed when it differs from the
        // current state.
        if (count > 0) {
            if (delegate.notifyPointView.getVisibility() == View.GONE) {
                delegate.notifyPointView.setVisibility(View.VISIBLE);
            }
            if (count >= 100) {
                delegate.notifyPointView.setText("99+");
            } else if (count <= 0) {
                delegate.notifyPointView.setVisibility(View.GONE);
            } else {
                delegate.notifyPointView.setText(String.valueOf(count));
            }
        } else {
            if (delegate.notifyPointView.getVisibility() == View.VISIBLE) {
                delegate.notifyPointView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so CountEvents keep updating the badge while the fragment is
        // hidden or stopped.
        EventBus.getDefault().unregister(this);
    }
}
