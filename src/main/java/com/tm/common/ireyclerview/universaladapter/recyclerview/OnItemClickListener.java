/*
 * Gets the tapped row's item and its index in the adapter's data.
 */
package com.tm.common.ireyclerview.universaladapter.recyclerview;

public interface OnItemClickListener {
    void onItemClick(Object item, int position);
}
