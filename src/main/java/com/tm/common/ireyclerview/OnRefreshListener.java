/*
 * Called by IRecyclerView, from a posted message, when a refresh starts.
 */
package com.tm.common.ireyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
