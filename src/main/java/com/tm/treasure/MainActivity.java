/*
 * Main screen that hosts five tab fragments, switched by a bottom navigation bar, and also handles
 * update checks, unread badges, back-to-exit, an upward-swipe shortcut and first-run guides. Each
 * tab's presenter is created on first selection and after that only hidden and shown, so its state
 * survives tab changes. currentPresenter tracks the visible tab, and much of the behaviour checks
 * whether it is the mining tab. initData shows the mining tab first and attaches the navigation
 * listener; intent extras from startMain and startMainTab later pick tabs by menu position. The
 * guides chain: dismissing the menu guide schedules the mining guide.
 */
package com.tm.treasure;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.util.AsyncRunner;
import com.tm.common.util.CollectionUtils;
import com.tm.common.util.CommonPrefs;
import com.tm.common.util.DisplayUtils;
import com.tm.common.util.SpUtils;
import com.tm.common.view.guide.GuideDialog;
import com.tm.common.widget.DialogHolder;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.treasure.deal.presenter.CatListPresenter;
import com.tm.treasure.deal.presenter.DealPresenter;
import com.tm.treasure.discuss.data.event.CountEvent;
import com.tm.treasure.discuss.data.event.GroupUnreadEvent;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.discuss.presenter.DiscussPresenter;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.me.presenter.MeFragment;
import com.tm.treasure.mining.presenter.AppsUpdateActivity;
import com.tm.treasure.mining.presenter.MiningPresenter;
import com.tm.treasure.mining.view.widget.scrollview.ScrollLayout;
import com.tm.update.UpdateBean;
import com.tm.update.UpdateDialog;
import com.tm.update.UpdateManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ActivityPresenter<MainActivity2> implements UserInfo.TmcUpdateCallBack {

    /**
     * The tab fragment now visible; it is hidden before the next one is shown, and told it is
     * visible again in onStart.
     */
    FragmentPresenter currentPresenter;
    private FragmentManager fragmentManager;
    MiningPresenter miningPresenter;
    private CatListPresenter petPresenter;
    private DiscussPresenter talkPresenter;
    private MeFragment mePresenter;

    private DealPresenter dealPresenter;
    /**
     * Time of the last back press that showed the exit toast, compared against backExitInterval in
     * milliseconds.
     */
    private long lastBackPressTime;
    long backExitInterval = 2000;
    private boolean fromLogin;
    private UserInfoEngine userInfoEngine;
    private DialogHolder loadingDialog;

    /**
     * Starts false; while it is false, neither the guides nor the upward-swipe shortcut run.
     */
    public boolean guideEnabled = false;
    public boolean guideShown = false;
    /**
     * Anchor views for the guide items; each null one is left out of its dialog.
     */
    public View menuGuideOne;
    public View menuGuideTwo;
    public View miningGuideOne;
    public View miningGuideTwo;
    public View miningGuideThree;

    /**
     * onNewIntent reads go_main=1 and selects menu position 1.
     */
    public static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("go_main", 1);
        context.startActivity(intent);
    }

    /**
     * onNewIntent reads go_main=2 and selects menu position 3.
     */
    public static void startMainTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("go_main", 2);
        context.startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The value is -1 when the extra is absent, which leaves the current tab in place.
        int value = intent.getIntExtra("go_main", -1);
        if (value == 1) {
            // Setting the selected id fires navigationListener, so the switch goes through the
            // same path as a tap.
            delegate.bottomNavigation.setSelectedItemId(delegate.bottomNavigation.getMenu().getItem(1).getItemId());
        } else if (value == 2) {
            delegate.bottomNavigation.setSelectedItemId(delegate.bottomNavigation.getMenu().getItem(3).getItemId());
        }
    }

    @Override
    protected final void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /**
     * Hides the current tab, creates the chosen tab's presenter on first use and shows it, all in
     * one transaction. Returning true marks the item as selected; an unknown id returns false and
     * leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Null only before initData has set the first tab.
                    if (currentPresenter != null) {
                        fragmentTransaction.hide(currentPresenter);
                    }

                    switch (item.getItemId()) {
                        case R.id.navigation_mining:
                            if (miningPresenter == null) {
                                miningPresenter = new MiningPresenter();
                            }
                            currentPresenter = miningPresenter;
                            showCurrentFragment(fragmentTransaction);
                            return true;
                        case R.id.navigation_pet:
                            if (petPresenter == null) {
                                petPresenter = CatListPresenter.newInstance(1);
                            }
                            currentPresenter = petPresenter;
                            showCurrentFragment(fragmentTransaction);
                            return true;
                        case R.id.navigation_talk:
                            if (talkPresenter == null) {
                                talkPresenter = new DiscussPresenter();
                            }
                            currentPresenter = talkPresenter;
                            showCurrentFragment(fragmentTransaction);
                            return true;
                        case R.id.navigation_deal:

                            if (dealPresenter == null) {
                                dealPresenter = new DealPresenter();
                            }
                            currentPresenter = dealPresenter;
                            showCurrentFragment(fragmentTransaction);
                            return true;
                        case R.id.navigation_me:
                            if (mePresenter == null) {
                                mePresenter = new MeFragment();
                            }
                            currentPresenter = mePresenter;
                            showCurrentFragment(fragmentTransaction);
                            return true;
                    }
                    return false;
                }
            };

    @Override
    protected final Class<MainActivity2> getDelegateClass() {
        return MainActivity2.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        // True when the activity was reached from login; the mining tab then shows its open-mining
        // hint.
        fromLogin = getIntent().getBooleanExtra("fromLogin", false);
        userInfoEngine = UserInfoEngine.getInstance();
        // Extra info is requested only when a user instance exists, and this activity receives the
        // result through tmcUpdate.
        if (UserInfo.getInstanceOrLogin() != null) {
            UserInfo.getInstanceOrLogin().requestExtraInfo(this);
        }

        UpdateManager.getInstance().checkUpdate(this, new UpdateManager.UpdateCallback() {
            @Override
            public void onCheckFailed() {
            }

            @Override
            public void onResult(UpdateBean updateBean, boolean notify) {
                // The dialog appears only when notify is true and the activity is not finishing,
                // because the callback can arrive while it is closing.
                if (notify && (!isFinishing())) {
                    UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
                    updateDialog.setUpdateBean(updateBean);
                    updateDialog.showUpdate();
                }
            }
        });

        fragmentManager = getFragmentManager();
        // The mining tab is shown before the navigation listener is attached, so no selection
        // event fires for it.
        if (miningPresenter == null) {
            miningPresenter = new MiningPresenter();
        }
        miningPresenter.showOpenMiningHint = fromLogin;
        currentPresenter = miningPresenter;
        showCurrentFragment(fragmentManager.beginTransaction());
        delegate.bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        MainActivity2.fixShiftingMode(delegate.bottomNavigation);
        // With no cached groups only a dot shows; otherwise the engine's total unread count is
        // shown, the same rule the GroupUnreadEvent handler follows.
        if (CollectionUtils.isEmpty(userInfoEngine.getCachedGroups())) {
            delegate.setMessageDotVisible(true);
        } else {
            int count = UserInfoEngine.getInstance().totalUnreadCount;
            delegate.setMessageCount(count);
        }
        int count = UnreadCountManager.getInstance().totalCount;
        delegate.setContactCount(count);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.remove(FRAGMENTS_TAG);
        }
    }

    private static final String FRAGMENTS_TAG = "android:support:fragments";

    @Override
    public void onBackPressed() {
        // Back first closes the mining drawer. Otherwise the first press shows a toast, and a
        // second press within 2000 ms finishes the activity. For example, presses at t=0 and
        // t=1500 exit, while presses at t=0 and t=2500 only show the toast again.
        if (currentPresenter == miningPresenter && miningPresenter.isDrawerOpen()) {
            miningPresenter.closeDrawer();
        } else if (System.currentTimeMillis() - lastBackPressTime > backExitInterval) {
            lastBackPressTime = System.currentTimeMillis();
            delegate.showToast(getString(R.string.more_back_once_to_exit));
        } else {
            finish();
        }
    }

    /**
     * Static flag that is true between onStart and onStop, readable from elsewhere.
     */
    public static boolean isForeground;

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        if (currentPresenter != null) {
            // The shown tab hears it is visible again, so it refreshes.
            currentPresenter.onHiddenChanged(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * Selects menu position 2 through navigationListener, as a tap would.
     */
    public final void selectTalkTab() {
        delegate.bottomNavigation.setSelectedItemId(delegate.bottomNavigation.getMenu().getItem(2).getItemId());
    }

    /**
     * Commits the caller's transaction, which may already hold a hide of the previous tab, then
     * resets the status bar to transparent with dark text. On the mining tab, the menu guide is
     * then scheduled if guides are enabled, the first anchor is set and the guide is not yet
     * marked as shown.
     */
    private void showCurrentFragment(FragmentTransaction transaction) {
        // Adding a fragment that is already added would throw, so a presenter added earlier is
        // only shown.
        if (!currentPresenter.isAdded()) {
            transaction
                    .add(R.id.content, currentPresenter)
                    .show(currentPresenter)
                    .commit();
        } else {
            transaction
                    .show(currentPresenter)
                    .commit();
        }
        immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init();

        if (currentPresenter == miningPresenter
                && miningPresenter.delegate != null
                && !CommonPrefs.isMenuGuideShown() && guideEnabled && menuGuideOne != null) {
            miningPresenter.refreshContent();
            // showGuide checks the tab and the preference again when the 300 ms delay ends, since
            // either may have changed.
            AsyncRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 300);
        }
    }

    /**
     * MAIN thread mode lets the handler update views; the event value becomes the message badge
     * unless there are no cached groups, in which case only the dot shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GroupUnreadEvent event) {
        if (CollectionUtils.isEmpty(userInfoEngine.getCachedGroups())) {
            delegate.setMessageDotVisible(true);
        } else {
            delegate.setMessageCount(event.value);
        }
    }

    /**
     * Replaces the contact badge with the posted count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountEvent event) {
        delegate.setContactCount(event.count);
    }

    @Override
    public void tmcUpdate(boolean success) {
        // Only a successful update refreshes the visible tab's data.
        if (success && currentPresenter != null) {
            currentPresenter.refreshData();
        }

    }

    /**
     * Raw coordinates of the last ACTION_DOWN, used to measure the swipe at ACTION_UP.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, as the up event's are compared below.
                touchDownX = (int) ev.getRawX();
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A negative dy means the finger moved up. For example, on a 1080 px wide screen
                // the threshold is 1080 / 6 = 180 px, so a lift 200 px above the press with 50 px
                // of sideways movement opens the screen, while a lift of 150 px does not.
                float dx = ev.getRawX() - touchDownX;
                float dy = ev.getRawY() - touchDownY;
                // an upward swipe on the mining tab opens the app update screen
                if (dy < 0 && Math.abs(dy) > DisplayUtils.getScreenWidth() / 6 && Math.abs(dy) > Math.abs(dx)
                        && currentPresenter == miningPresenter
                        && miningPresenter.getScrollMode() != ScrollLayout.STATUS_OPENED
                        && miningPresenter.getScrollMode() != ScrollLayout.STATUS_EXIT
                        && guideEnabled && !miningPresenter.isDrawerOpen()) {
                    // Returning true consumes the up event without passing it on to the views
                    // below.
                    AppsUpdateActivity.start(this);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);

    }


    public final void hideDot() {
        delegate.setMessageDotVisible(false);
    }

    /**
     * Does nothing when no loading dialog exists.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dialog.dismiss();
        }
    }

    /**
     * Runs from the delayed post in showCurrentFragment; it checks the preference and the current
     * tab again because either may have changed during the delay.
     */
    public final void showGuide() {
        dismissLoading();
        if (CommonPrefs.isMenuGuideShown() || currentPresenter != miningPresenter)
            return;
        // With neither menu anchor there is nothing to point at, so no dialog is shown and no
        // preference is written.
        if (menuGuideOne == null && menuGuideTwo == null) return;

        GuideDialog guideDialog = new GuideDialog(this);
        if (menuGuideOne != null) {
            GuideDialog.GuideItem one = new GuideDialog.GuideItem(R.mipmap.ic_menu_guid_one, new View[]{menuGuideOne});
            one.setOffset(DisplayUtils.dp2px(25), 0);
            guideDialog.addItem(one);
        }
        if (menuGuideTwo != null) {
            GuideDialog.GuideItem two = new GuideDialog.GuideItem(R.mipmap.ic_menu_guid_two, Gravity.LEFT | Gravity.TOP, new View[]{menuGuideTwo});
            two.setOffset(DisplayUtils.dp2px(25), -DisplayUtils.dp2px(18));
            guideDialog.addItem(two);
        }

        guideDialog.show();
        // Written as soon as the dialog opens, before it is dismissed.
        SpUtils.putBoolean(TimeApplication.getAppContext(), "pref_common",
                "is_menu_guide_show", true);

        // Dismissing the menu guide closes the drawer and, if guides are enabled, schedules the
        // mining guide for 500 ms later.
        guideDialog.dismissListener = new GuideDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                miningPresenter.closeDrawer();
                if (guideEnabled) {
                    AsyncRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the delay ends: the mining guide shows only if it
                            // is not yet marked as shown, the mining tab is still visible, its
                            // drawer is closed, and at least one of the three anchors exists.
                            if (!SpUtils.getBoolean(TimeApplication.getAppContext(), "pref_common", "is_minning_guide_show")
                                    && currentPresenter == miningPresenter
                                    && !miningPresenter.isDrawerOpen() &&
                                    (miningGuideOne != null || miningGuideTwo != null || miningGuideThree != null)) {
                                GuideDialog guideDialog = new GuideDialog(MainActivity.this);
                                if (miningGuideOne != null) {
                                    GuideDialog.GuideItem one = new GuideDialog.GuideItem(R.mipmap.ic_minning_guid_one, Gravity.BOTTOM | Gravity.LEFT, new View[]{miningGuideOne});
                                    one.setOffset(DisplayUtils.dp2px(8), DisplayUtils.dp2px(10));
                                    guideDialog.addItem(one);
                                }
                                if (miningGuideTwo != null) {
                                    GuideDialog.GuideItem two = new GuideDialog.GuideItem(R.mipmap.ic_minning_guid_two, new View[]{miningGuideTwo});
                                    two.setOffset(-DisplayUtils.dp2px(37), DisplayUtils.dp2px(10));
                                    guideDialog.addItem(two);
                                }
                                if (miningGuideThree != null) {
                                    GuideDialog.GuideItem three = new GuideDialog.GuideItem(R.mipmap.ic_minning_guid_three, Gravity.TOP | Gravity.CENTER_HORIZONTAL, new View[]{miningGuideThree});
                                    three.setOffset(0, DisplayUtils.dp2px(30));
                                    guideDialog.addItem(three);
                                }
                                guideDialog.show();
                                guideDialog.dismissListener = new GuideDialog.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Closing the mining guide hides the apps-update indicator
                                        // and refreshes the mining content.
                                        miningPresenter.delegate.setAppsUpdateIndicatorVisible(false);
                                        miningPresenter.refreshContent();

                                    }
                                };
                                // Sets the same key the check above reads, so the mining guide is
                                // not offered again.
                                SpUtils.putBoolean(TimeApplication.getAppContext(), "pref_common", "is_minning_guide_show", true);
                            }
                        }
                    }, 500);
                }
            }
        };
    }
}
