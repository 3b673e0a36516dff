/*
 * Main mining screen, set inside a DrawerLayout whose menu holds a MiningPresenter2 fragment.
 * Installed apps show in a paged 4 by 4 ScrollLayout with a page indicator and home icon. Apps
 * from the server run in a horizontal list that follows page changes through onPage2Other. The
 * delegate also switches between six mutually exclusive panels, shows an amount counter and an
 * award marquee, and runs two indicator animations on timers. ScrollLayout reports page adds, page
 * changes and left swipes through the listener methods here, which keep the indicator and drawer
 * in step.
 */
package com.tm.treasure.mining.view;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.common.widget.MarqueeTextView;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.AppListResult;
import com.tm.treasure.mining.presenter.MiningPresenter2;
import com.tm.treasure.mining.view.adapter.AppInfoAdapter;
import com.tm.treasure.mining.view.adapter.InviteChannelAdapter;
import com.tm.treasure.mining.view.widget.PageIndicatorView;
import com.tm.treasure.mining.view.widget.RiseNumberTextView;
import com.tm.treasure.mining.view.widget.scrollview.ScrollAdapter;
import com.tm.treasure.mining.view.widget.scrollview.ScrollLayout;

public class MiningDelegate extends BaseView implements ScrollLayout.OnAddOrDeletePage,
		ScrollLayout.OnEditModeListener, ScrollLayout.OnPageChangedListener {
    private RiseNumberTextView riseNumberView;
    private TextView noticeText;
    /**
     * Starts locked closed at the end of initView; onPageToLeft opens it only after
     * setDrawerLocked(false).
     */
    public DrawerLayout drawerLayout;
    private View appListLayout;
    public ScrollLayout localAppList;
    /**
     * Adapter of the ScrollLayout; showAppInfo writes its appModels directly and then calls
     * refreshView on localAppList.
     */
    public ScrollAdapter localAppAdapter;
    private PageIndicatorView pageIndicator;
    private ImageView homeIcon;
    private RecyclerView serverAppList;
    private AppInfoAdapter serverAppAdapter;
    private View inviteCodeLayout;
    public EditText inviteEdit;
    public RecyclerView inviteChannelList;
    public TextView inTip;
    public TextView nextTip;
    public InviteChannelAdapter inviteChannelAdapter;
    private View tryLayout;
    private TextView tryText;
    private View loadLayout;
    private View cleanLayout;
    private View permissionLayout;
    public Button appUsePermButton;
    public Button popPermButton;
    private ImageView newsIndicator;
    private ImageView appsUpdateIndicator;
    private AnimationDrawable newsAnimation;
    private AnimationDrawable appsUpdateAnimation;
    /**
     * Container into which showAppInfo inflates a fresh marquee each time awards arrive.
     */
    LinearLayout marqueeLayout;
    MarqueeTextView marqueeView;
    /**
     * Plain indicator switched by setAppsUpdateIndicatorVisible, separate from the animated
     * appsUpdateIndicator.
     */
    public ImageView appsUpdateIndicator2;
    public View startLayout;
    /**
     * Holds the same instance that initView commits into R.id.menue.
     */
    public MiningPresenter2 menuPresenter;

    @Override
    public final int getLayoutId() {
        return R.layout.mining_fragment_layout;
    }

    @Override
    public final void initView() {
        this.startLayout = this.findView(R.id.start_layout);
        this.noticeText = (TextView) this.findView(R.id.tv_notice);
        this.riseNumberView = (RiseNumberTextView) this.findView(R.id.tv_timeb);
        this.drawerLayout = (DrawerLayout) this.findView(R.id.drawer_layout);
        // A scrim color of 0 is fully transparent, so an open drawer does not dim the content
        // behind it.
        this.drawerLayout.setScrimColor(0);
        this.appListLayout = this.findView(R.id.app_list_layout);
        this.pageIndicator = (PageIndicatorView) this.findView(R.id.indicator);
        // Stays invisible until showAppInfo loads the local apps.
        this.pageIndicator.setVisibility(View.INVISIBLE);
        this.homeIcon = (ImageView) this.findView(R.id.iv_home_icon);
        this.marqueeLayout = (LinearLayout) this.findView(R.id.marquee_layout);
        this.localAppList = (ScrollLayout) this.findView(R.id.rc_local_app_list);
        this.localAppAdapter = new ScrollAdapter(this.getActivity());
        // Listeners and adapter are set before refreshView runs, so any callbacks from that first
        // refresh reach this delegate.
        this.localAppList.setOnAddPage(this);
        this.localAppList.setOnPageChangedListener(this);
        this.localAppList.setOnEditModeListener(this);
        this.localAppList.setSaAdapter(this.localAppAdapter);
        // Four columns by four rows puts at most 16 apps on each page.
        this.localAppList.setColCount(4);
        this.localAppList.setRowCount(4);
        this.localAppList.refreshView();
        this.serverAppList = (RecyclerView) this.findView(R.id.rc_server_app_list);
        LinearLayoutManager serverManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        // With nested scrolling off, the horizontal list does not pass its scrolls on to an
        // enclosing scrolling parent.
        this.serverAppList.setNestedScrollingEnabled(false);
        this.serverAppList.setLayoutManager(serverManager);
        this.serverAppAdapter = new AppInfoAdapter(this.getActivity(), R.layout.mining_app_item);
        this.serverAppList.setAdapter(this.serverAppAdapter);
        this.inviteCodeLayout = this.findView(R.id.invite_code_layout);
        this.inviteEdit = (EditText) this.findView(R.id.et_invite);
        this.inviteChannelList = (RecyclerView) this.findView(R.id.invite_channel);
        this.inTip = (TextView) this.findView(R.id.in_tip);
        this.nextTip = (TextView) this.findView(R.id.next_tip);
        LinearLayoutManager channeManager = new LinearLayoutManager(this.getActivity());
        this.inviteChannelList.setLayoutManager(channeManager);
        this.inviteChannelAdapter = new InviteChannelAdapter();
        this.inviteChannelList.setAdapter(this.inviteChannelAdapter);
        this.tryLayout = this.findView(R.id.try_layout);
        this.tryText = (TextView) this.findView(R.id.tv_try);
        this.loadLayout = this.findView(R.id.load_layout);
        this.cleanLayout = this.findView(R.id.clean_layout);
        this.permissionLayout = this.findView(R.id.permission_layout);
        this.appUsePermButton = (Button) this.findView(R.id.app_use_perm);
        this.popPermButton = (Button) this.findView(R.id.pop_perm);
        this.newsIndicator = (ImageView) this.findView(R.id.news_indicate);
        // The background of news_indicate must be an AnimationDrawable or this cast throws; the
        // same holds for apps_update_indicate below.
        this.newsAnimation = (AnimationDrawable) this.newsIndicator.getBackground();
        this.appsUpdateIndicator2 = (ImageView) this.findView(R.id.apps_update_indicate2);
        // Hidden until setAppsUpdateIndicatorVisible(true) is called.
        this.appsUpdateIndicator2.setVisibility(View.GONE);
        this.appsUpdateIndicator = (ImageView) this.findView(R.id.apps_update_indicate);
        this.appsUpdateAnimation = (AnimationDrawable) this.appsUpdateIndicator.getBackground();
        this.menuPresenter = MiningPresenter2.newInstance();
        // Uses the activity's platform FragmentManager. replace drops any fragment already in
        // R.id.menue, and commit applies the transaction asynchronously.
        this.getActivity().getFragmentManager().beginTransaction().replace(R.id.menue, menuPresenter).commit();
        // Locks the drawer closed, so neither a swipe nor onPageToLeft opens it until it is
        // unlocked.
        this.setDrawerLocked(true);
    }

    public final void showAppInfo(AppListResult appList) {
        // The two branches are exclusive: with marqueeOnly set, only the marquee is updated and the
        // app lists stay unchanged.
        if (appList.marqueeOnly) {
            String[] strs = appList.awards;
            // With null or empty awards nothing is touched, and the marquee layout keeps its
            // current state.
            if (strs != null && strs.length > 0) {
                this.marqueeLayout.setVisibility(View.VISIBLE);
                // Earlier marquee views are removed first, so repeated calls do not stack
                // marquees.
                this.marqueeLayout.removeAllViews();
                // The inflated marquee fills its container.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                View marqueeContainer = LayoutInflater.from(this.context).inflate(R.layout.popup_award_layout, null);
                this.marqueeLayout.addView(marqueeContainer, params);
                // Looked up after the add, so it finds the marqueeTv of the layout just inflated.
                this.marqueeView = (MarqueeTextView) this.marqueeLayout.findViewById(R.id.marqueeTv);
                this.marqueeView.setTextArrays(strs);
                this.marqueeView.setCompleteListener(new MarqueeTextView.OnCompleteListener() {
                    @Override
                    public final void onComplete() {
                        // On completion the layout turns INVISIBLE, keeping its space, and the
                        // marquee is released with onDestory.
                        marqueeLayout.setVisibility(View.INVISIBLE);
                        if (marqueeView != null) {
                            marqueeView.onDestory();
                        }
                    }
                });
            }
        } else { 
        		// Assigning the field does not notify the ScrollLayout; the refreshView call that
        		// follows redraws the pages.
        		this.localAppAdapter.appModels = appList.localApps;
        		this.localAppList.refreshView();
        		// The indicator first becomes visible here, once local apps are loaded.
        		this.pageIndicator.setVisibility(View.VISIBLE);
        		this.serverAppAdapter.setModels(appList.remoteApps);
        }
    }

    /**
     * With animation the RiseNumberTextView is given amount as a float and a 1500 ms duration,
     * then started. Without it the text is set at once with two decimals in the default locale,
     * e.g. 3.14159 shows as 3.14 and 7 as 7.00.
     */
    public final void setAmount(double amount, boolean needAnimate) {
        if (needAnimate) {
            this.riseNumberView.withNumber((float) amount);
            this.riseNumberView.setDuration(1500L);
            this.riseNumberView.start();
        } else {
            this.riseNumberView.setText(String.format("%.2f", amount));
        }
    }

    /**
     * Shows only the panel whose id is given and hides the other five. An id outside the six cases
     * leaves every panel as it was. A new panel needs its own case and a GONE line in each
     * existing case.
     */
    public final void switchLayout(int layoutId) {
        switch (layoutId) {
            case R.id.app_list_layout:
                this.appListLayout.setVisibility(View.VISIBLE);
                this.inviteCodeLayout.setVisibility(View.GONE);
                this.tryLayout.setVisibility(View.GONE);
                this.loadLayout.setVisibility(View.GONE);
                this.permissionLayout.setVisibility(View.GONE);
                this.cleanLayout.setVisibility(View.GONE);
                break;
            case R.id.permission_layout:
                this.appListLayout.setVisibility(View.GONE);
                this.inviteCodeLayout.setVisibility(View.GONE);
                this.tryLayout.setVisibility(View.GONE);
                this.loadLayout.setVisibility(View.GONE);
                this.permissionLayout.setVisibility(View.VISIBLE);
                this.cleanLayout.setVisibility(View.GONE);
                break;
            case R.id.invite_code_layout:
                this.appListLayout.setVisibility(View.GONE);
                this.inviteCodeLayout.setVisibility(View.VISIBLE);
                this.tryLayout.setVisibility(View.GONE);
                this.loadLayout.setVisibility(View.GONE);
                this.permissionLayout.setVisibility(View.GONE);
                this.cleanLayout.setVisibility(View.GONE);
                break;
            case R.id.clean_layout:
                this.appListLayout.setVisibility(View.GONE);
                this.inviteCodeLayout.setVisibility(View.GONE);
                this.tryLayout.setVisibility(View.GONE);
                this.loadLayout.setVisibility(View.GONE);
                this.permissionLayout.setVisibility(View.GONE);
                this.cleanLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.try_layout:
                this.appListLayout.setVisibility(View.GONE);
                this.inviteCodeLayout.setVisibility(View.GONE);
                this.tryLayout.setVisibility(View.VISIBLE);
                this.loadLayout.setVisibility(View.GONE);
                this.permissionLayout.setVisibility(View.GONE);
                this.cleanLayout.setVisibility(View.GONE);
                break;
            case R.id.load_layout:
                this.appListLayout.setVisibility(View.GONE);
                this.inviteCodeLayout.setVisibility(View.GONE);
                this.tryLayout.setVisibility(View.GONE);
                this.loadLayout.setVisibility(View.VISIBLE);
                this.permissionLayout.setVisibility(View.GONE);
                this.cleanLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the raw text of the invite field, untrimmed; an empty field gives an empty string.
     */
    public final String getInviteCode() {
        return this.inviteEdit.getText().toString();
    }

    @Override
    public final void onDestroy() {
    }

	/**
	 * Makes the home icon visible and sets one more dot than size, e.g. size 3 gives 4 dots.
	 */
	@Override
	public void onAddOrDeletePage(int size, boolean add) {
		this.homeIcon.setVisibility(View.VISIBLE);
		this.pageIndicator.setPageCounts(size + 1);
	}

	@Override
	public void onEdit() {
	}

	/**
	 * Each page maps to a block of four server apps. Moving forward scrolls to the block's last
	 * item, moving back scrolls to its first. Going from page 1 to 2 targets 2*4+3 = 11, and going
	 * from 2 to 1 targets 1*4 = 4.
	 */
	@Override
	public void onPage2Other(int oldPosition, int position) {
		if (oldPosition < position) {
			this.serverAppList.smoothScrollToPosition(position * 4 + 3);
		} else {
			this.serverAppList.smoothScrollToPosition(position * 4);
		}
		this.pageIndicator.setSelectedPage(position);
	}

	/**
	 * Selects the home icon and clears the dots, then opens the drawer unless it is locked closed,
	 * as it is after initView.
	 */
	@Override
	public void onPageToLeft() {
		this.updatePageIndicator(true);
		if (this.drawerLayout.getDrawerLockMode(Gravity.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
			this.openDrawer();
		}
	}

    /**
     * Does nothing when the drawer is null or already open on the start side.
     */
    public final void openDrawer() {
        if (this.drawerLayout != null && !this.drawerLayout.isDrawerOpen(Gravity.START)) {
        	this.drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * No gravity is passed, so the lock mode applies to every drawer edge.
     */
    public final void setDrawerLocked(boolean locked) {
        if (this.drawerLayout != null) {
            if (locked) {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
            	this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /**
     * isHome sets the home icon's selected state. Leaving home selects again the dot the indicator
     * still holds as current, read through getCurSelecdIndex.
     */
    public final void updatePageIndicator(boolean isHome) {
        this.homeIcon.setSelected(isHome);
        if (isHome) {
            // Show every page dot as unselected while the home page is active
            PageIndicatorView indicator = this.pageIndicator;
            for (int i = 0; i < indicator.indicatorViews.size(); i++) {
                indicator.indicatorViews.get(i).setBackgroundResource(R.drawable.indicator_def);
            }
        } else {
            this.pageIndicator.setSelectedPage(this.pageIndicator
                    .getCurSelecdIndex());
        }
    }

    /**
     * Each call posts one follow-up call, so a single call starts a repeating cycle: shown and
     * animating for 5 s, then stopped and hidden for 20 s. The cycle continues until the guard
     * fails, for example once the activity is finishing.
     */
    public final void animateNewsIndicator(boolean start) {
        if (!this.getActivity().isFinishing() && this.newsAnimation != null && this.newsIndicator != null) {
            if (start) {
                this.newsAnimation.start();
                this.getRootView().postDelayed(new Runnable() {
					@Override
					public final void run() {
						animateNewsIndicator(false);
					}
				}, 1000L * 5L);
            } else {
                this.newsAnimation.stop();
                this.getRootView().postDelayed(new Runnable() {
					@Override
					public final void run() {
						animateNewsIndicator(true);
					}
				}, 1000L * 20L);
            }

            this.newsIndicator.setVisibility(start ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same 5 s on, 20 s off cycle as animateNewsIndicator, applied to the animated apps update
     * indicator.
     */
    public final void animateAppsUpdateIndicator(boolean start) {
        if (!this.getActivity().isFinishing() && this.appsUpdateAnimation != null && this.appsUpdateIndicator != null) {
            if (start) {
                this.appsUpdateAnimation.start();
                this.getRootView().postDelayed(new Runnable() {
					@Override
					public final void run() {
						animateAppsUpdateIndicator(false);
					}
				}, 1000L * 5L);
            } else {
                this.appsUpdateAnimation.stop();
                this.getRootView().postDelayed(new Runnable() {
					@Override
					public final void run() {
						animateAppsUpdateIndicator(true);
					}
				}, 1000L * 20L);
            }

            this.appsUpdateIndicator.setVisibility(start ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Affects only the static second indicator; the animated one's visibility is driven by
     * animateAppsUpdateIndicator.
     */
    public final void setAppsUpdateIndicatorVisible(boolean visible) {
        if (this.appsUpdateIndicator2 != null) {
            if (visible) {
            	this.appsUpdateIndicator2.setVisibility(View.VISIBLE);
            } else {
            	this.appsUpdateIndicator2.setVisibility(View.GONE);
            }
        }
    }
}
