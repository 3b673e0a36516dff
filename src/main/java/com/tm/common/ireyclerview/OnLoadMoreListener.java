/*
 * Called by IRecyclerView when a settled scroll shows the last row.
 */
package com.tm.common.ireyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
