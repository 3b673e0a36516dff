/*
 * Wraps whatever adapter is set in a WrapperAdapter and hands it the four frame views built in the
 * constructor: the RefreshHeaderLayout, two vertical row containers and the FrameLayout holding
 * the LoadMoreFooterView. onTouchEvent grows the header as it is dragged, and setRefreshing fixes
 * it at refreshHeight. The refreshing flag then blocks both pulling and load more until
 * setRefreshing(false). Callers report load-more progress with setLoadMoreStatus, and the scroll
 * listener reads that status back to decide whether to ask again.
 */
package com.tm.common.ireyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tm.common.ireyclerview.widget.LoadMoreFooterView;

/**
 * RecyclerView with pull to refresh and load more. Pulling the list down at its top past the
 * header's height and letting go starts a refresh, as does setRefreshing(true); the refresh
 * listener is called from the message queue, so a listener set later in the same pass is called.
 * Load more is asked for when a scroll stops with the list's last row on screen.
 */
public class IRecyclerView extends RecyclerView {
    protected RefreshHeaderLayout refreshHeaderContainer;
    protected LinearLayout headerViewContainer;
    protected LinearLayout footerViewContainer;
    protected FrameLayout loadMoreFooterContainer;
    private final LoadMoreFooterView loadMoreFooterView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    /**
     * -1 means no MOVE has been seen since the last UP or CANCEL, so the first MOVE of a gesture
     * counts as zero travel.
     */
    private float lastTouchY = -1;
    /**
     * Header height from the current drag in pixels, zero when not pulling.
     */
    private int pullHeight;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHeaderContainer = new RefreshHeaderLayout(context);
        headerViewContainer = newRowContainer(context);
        footerViewContainer = newRowContainer(context);
        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterContainer.addView(loadMoreFooterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LoadMoreFooterView.Status status = loadMoreFooterView.getStatus();
                // The status test stops repeat calls: once the caller sets LOADING or THE_END,
                // later scroll stops do nothing until it sets GONE or ERROR again. The listener
                // call never changes the status itself.
                if (newState == SCROLL_STATE_IDLE && isLastRowShown() && loadMoreEnabled && !refreshing
                        && onLoadMoreListener != null
                        && (status == LoadMoreFooterView.Status.GONE || status == LoadMoreFooterView.Status.ERROR)) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Whether the last row of the wrapped adapter is on screen (the footer rows after it are empty
     * unless they show something).
     */
    private boolean isLastRowShown() {
        // Only LinearLayoutManager and its GridLayoutManager subclass are checked. The adapter
        // here is the wrapper, whose last two rows are the footer and load-more rows, so count - 3
        // is the wrapped adapter's last row. With 10 wrapped rows, count is 14 and position 11
        // must be visible.
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager instanceof LinearLayoutManager && getAdapter() != null
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 3;
    }

    private static LinearLayout newRowContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Positions the RecyclerView sees are shifted by the two leading rows, and getAdapter
        // returns the wrapper rather than the adapter given here.
        super.setAdapter(wrapAdapter(adapter));
    }

    protected RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        return new WrapperAdapter(adapter, refreshHeaderContainer, headerViewContainer, footerViewContainer, loadMoreFooterContainer);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // A repeat call with the same value does nothing, so the refresh listener is posted once
        // per refresh.
        if (this.refreshing == refreshing) return;
        this.refreshing = refreshing;
        pullHeight = 0;
        refreshHeaderContainer.setHeaderHeight(refreshing ? refreshHeaderContainer.refreshHeight : 0, refreshing);
        if (refreshing) {
            // The listener is posted rather than called, and the flag is checked again when it
            // runs: a setRefreshing(false) before then drops the call.
            post(new Runnable() {
                @Override
                public void run() {
                    if (IRecyclerView.this.refreshing && onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public void setLoadMoreStatus(LoadMoreFooterView.Status status) {
        loadMoreFooterView.setStatus(status);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && !refreshing) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                float dy = lastTouchY < 0 ? 0 : e.getRawY() - lastTouchY;
                lastTouchY = e.getRawY();
                // canScrollVertically(-1) being false means the list is at its top; the pullHeight
                // test lets an upward move shrink a header that is already pulled out.
                if (!canScrollVertically(-1) && (dy > 0 || pullHeight > 0)) {
                    // Half the finger's travel, so the header follows with some resistance.
                    pullHeight = Math.max(0, pullHeight + (int) (dy / 2));
                    refreshHeaderContainer.setHeaderHeight(pullHeight, false);
                    // Consuming the event keeps the list from scrolling while the header shows; at
                    // zero, the event goes on to the RecyclerView.
                    if (pullHeight > 0) return true;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                lastTouchY = -1;
                // Example at density 3: refreshHeight is 168 px, so the finger must travel about
                // 336 px down; 300 px gives 150 and the header snaps back to 0.
                if (pullHeight >= refreshHeaderContainer.refreshHeight) {
                    setRefreshing(true);
                } else if (pullHeight > 0) {
                    pullHeight = 0;
                    refreshHeaderContainer.setHeaderHeight(0, false);
                }
            }
        }
        return super.onTouchEvent(e);
    }
}
