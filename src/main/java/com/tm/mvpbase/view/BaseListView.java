/*
 * Base list screen that wires an IRecyclerView, a LoadingTip and a subclass-made adapter for
 * pull-to-refresh and load-more paging. A refresh or load-more request resets or reuses the page
 * offset and calls OnPageLoadListener.onLoadPage; the caller answers through showPageData,
 * showData or showError, which update the spinner, footer, empty or error tip and the adapter
 * contents. The adapter's pageInfo.isRefresh flag ties these together: true means the next result
 * replaces the list, false means a load-more is in flight and results append. Every result path
 * sets it back to true.
 */
package com.tm.mvpbase.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tm.common.ireyclerview.IRecyclerView;
import com.tm.common.ireyclerview.LoadingTip;
import com.tm.common.ireyclerview.OnLoadMoreListener;
import com.tm.common.ireyclerview.OnRefreshListener;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.common.ireyclerview.widget.LoadMoreFooterView;
import com.tm.common.util.CollectionUtils;
import com.tm.common.util.DisplayUtils;
import com.tm.netapi.exception.ApiException;
import com.tm.treasure.R;

import java.util.List;

public abstract class BaseListView extends BaseView implements OnRefreshListener, OnLoadMoreListener {
    public static final String TAG = BaseListView.class.getSimpleName();
    protected View listRoot;
    protected IRecyclerView recyclerView;
    protected LoadingTip loadingTip;
    protected BaseItemAdapter adapter;
    /**
     * Receives each page request; while null, refresh and load-more only change the UI and request
     * nothing.
     */
    public OnPageLoadListener listener;

    /**
     * Offset sent as the page argument; onRefresh resets it to 0 and results advance it, by the
     * caller's offset in showPageData or by the list size in showData.
     */
    protected int page = 0;
    protected int pageSize = 30;

    public BaseListView() {
    }

    /**
     * Uses getActivity, so rootView must already be inflated, as it is by the time initView runs.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    public boolean isAutoRefresh() {
        return true;
    }

    public abstract BaseItemAdapter createAdapter();

    public final BaseItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Jumps the list to the top before showing the refresh indicator.
     */
    public final void autoRefresh() {
        recyclerView.smoothScrollToPosition(0);
        recyclerView.setRefreshing(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_list;
    }

    /**
     * The adapter is created and set before refresh is wired, since onRefresh reads
     * adapter.pageInfo. Auto refresh happens only when refresh is enabled and isAutoRefresh
     * returns true.
     */
    @Override
    public void initView() {
        super.initView();
        listRoot = findView(R.id.list_layout);
        recyclerView = findView(R.id.irc);
        recyclerView.setLayoutManager(createLayoutManager());
        loadingTip = findView(R.id.loadedTip);
        // getEmptyText returns null unless overridden; the value is handed to the LoadingTip as
        // is.
        loadingTip.emptyText = getEmptyText();

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        if (isRefreshEnabled()) {
            recyclerView.setRefreshEnabled(true);
            recyclerView.setOnRefreshListener(this);
            if (isAutoRefresh()) {
                autoRefresh();
            }
        } else {
            recyclerView.setRefreshEnabled(false);
            recyclerView.setOnRefreshListener(null);
        }

        if (isLoadMoreEnabled()) {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(this);
        } else {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setOnLoadMoreListener(null);
        }

        recyclerView.addOnScrollListener(new ScrollListener());
    }

    protected String getEmptyText() {
        return null;
    }

    /**
     * Starts over: page 0, footer hidden, and isRefresh true so the answer replaces the list.
     */
    @Override
    public final void onRefresh() {
        page = 0;
        recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
        adapter.pageInfo.isRefresh = true;
        recyclerView.setRefreshing(true);
        requestData();
    }

    /**
     * Runs only with data already shown, and requests only when isRefresh is true, then clears it.
     * Trace: after a refresh result isRefresh is true, so the first load-more requests and sets it
     * false; a second call before the reply sees false and requests nothing; the reply appends and
     * sets it true again.
     */
    @Override
    public final void onLoadMore() {
        if (adapter.getDataSize() != 0) {
            if (adapter.pageInfo.isRefresh) {
                recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
                requestData();//触发加载更多
            }
            adapter.pageInfo.isRefresh = false;
        }
    }

    private void requestData() {
        if (listener != null) {
            listener.onLoadPage(page, pageSize);
        }
    }

    /**
     * 显示分页数据
     *
     * @param datas  datas
     * @param offset offset
     */
    public final void showPageData(List datas, int offset) {
        // Example: page 0 with offset 1 makes the next onLoadPage receive page 1. Data replaces
        // the list after a refresh and is appended after a load-more. An empty list means no more
        // data: after a refresh the empty tip shows and the list is cleared, after a load-more the
        // footer shows THE_END.
        if (!CollectionUtils.isEmpty(datas)) {
            loadingTip.setLoadingTip(LoadingTip.LoadStatus.finish);
            page += offset;
            if (adapter.pageInfo.isRefresh) {//下拉刷新
                recyclerView.setRefreshing(false);
                adapter.replaceAll(datas);
                recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                adapter.addAll(datas);
            }

            adapter.pageInfo.isRefresh = true;
        } else {//没有数据了
            if (adapter.pageInfo.isRefresh) {//下拉刷新，如果没有数据，显示空界面
                loadingTip.setLoadingTip(LoadingTip.LoadStatus.empty);
                recyclerView.setRefreshing(false);
                finishLoading();
            } else {
                recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            adapter.pageInfo.isRefresh = true;
        }
    }

    /**
     * Same flow as showPageData, but the offset advances by the number of items: 30 items move
     * page from 0 to 30, and a later 12 move it to 42.
     */
    public final void showData(List datas) {
        if (!CollectionUtils.isEmpty(datas)) {
            loadingTip.setLoadingTip(LoadingTip.LoadStatus.finish);
            page += datas.size();
            if (adapter.pageInfo.isRefresh) {
                recyclerView.setRefreshing(false);
                adapter.replaceAll(datas);
                recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
            } else {
                recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                adapter.addAll(datas);
            }
            adapter.pageInfo.isRefresh = true;
        } else {

            if (adapter.pageInfo.isRefresh) {
                loadingTip.setLoadingTip(LoadingTip.LoadStatus.empty);
                recyclerView.setRefreshing(false);
                finishLoading();
            } else {
                recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
            }
            adapter.pageInfo.isRefresh = true;
        }
    }

    public final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * After a failed refresh the list is cleared and the network-error tip shown; after a failed
     * load-more the items stay and the footer shows ERROR.
     */
    public final void showError(ApiException error) {
        new StringBuilder("错误： ").append(error.toString());
        error.getCode();
        if (adapter.pageInfo.isRefresh) {
            finishLoading();
            loadingTip.setLoadingTip(LoadingTip.LoadStatus.netError);
            recyclerView.setRefreshing(false);
        } else {
            recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
        }
        adapter.pageInfo.isRefresh = true;
    }


    /**
     * 停止下拉刷新
     */
    private void finishLoading() {
        // Every caller reaches this with isRefresh true, so the spinner stops; clear then empties
        // the items so only the empty or error tip remains.
        if (adapter.pageInfo.isRefresh) {
            recyclerView.setRefreshing(false);
        }
        adapter.clear();
    }

    public final void removeItem(Object item) {
        // Shows the empty state once the list is empty.
        adapter.remove(item);

        if (adapter.getDataSize() <= 0) {
            loadingTip.setLoadingTip(LoadingTip.LoadStatus.empty);
        }
    }

    /**
     * Nothing to release here; the ViewDelegate hook is left empty for subclasses.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * Hooks called by ScrollListener; they do nothing unless a subclass overrides them.
     */
    protected void onScrolledUp() {

    }

    protected void onScrolledDown() {

    }

    /**
     * 滚动监听
     */
    final class ScrollListener extends RecyclerView.OnScrollListener {

        // 最小移动距离判断
        private int threshold = DisplayUtils.dp2px(1);

        /**
         * Ignores moves of threshold pixels or less. Positive dy means the list scrolled toward
         * its end and calls onScrolledDown; negative dy calls onScrolledUp. With a threshold of 3,
         * dy 2 does nothing and dy -5 calls onScrolledUp.
         */
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 最小移动值
            boolean isSignificantDelta = Math.abs(dy) > threshold;
            if (isSignificantDelta) {
                if (dy > 0) {
                    onScrolledDown();
                } else {
                    onScrolledUp();
                }
            }
        }
    }

    public final int getPage() {
        return page;
    }

    public final IRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The paging flag returns to true only through showPageData, showData or showError, so each
     * request needs one of them as its answer or later load-more calls request nothing.
     */
    public interface OnPageLoadListener {
        void onLoadPage(int page, int pageSize);
    }
}
