/*
 * Contract ActivityPresenter drives: createView first, then getRootView and initView in onCreate,
 * getToolbar for titles, which may return null, and onDestroy at teardown.
 */
package com.tm.mvpbase.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tm.common.widget.CommToolbar;

public interface ViewDelegate {
    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    CommToolbar getToolbar();

    View getRootView();

    void initView();

    void onDestroy();
}
