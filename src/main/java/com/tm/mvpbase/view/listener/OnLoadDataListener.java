package com.tm.mvpbase.view.listener;

/**
 * Asks the presenter for a page of data of the given type.
 */
public interface OnLoadDataListener {
    /**
     * Both values reach the implementer unchanged; this interface sets no range for them.
     */
    void onLoadData(int type, int page);
}
