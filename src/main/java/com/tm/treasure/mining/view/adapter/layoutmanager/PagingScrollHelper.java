/*
 * Holds the callback that receives a page index when the page changes.
 */
package com.tm.treasure.mining.view.adapter.layoutmanager;

public final class PagingScrollHelper {
    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
