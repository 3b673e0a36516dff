package com.tm.common.ireyclerview.universaladapter.recyclerview;

/**
 * Tells a MultiItemTypeAdapter each item's row type and each type's layout.
 */
public interface MultiItemTypeSupport {
    int getItemViewType(Object item);

    /**
     * Must return a layout for every type getItemViewType can return.
     */
    int getLayoutId(int viewType);
}
