/*
 * Builds one welcome page around a WelcomePageView. newInstance stores the page index in the
 * arguments bundle under "order". readArguments reads that index back and copies it into the view
 * delegate's pageIndex, so the index must be set through newInstance before the fragment is shown.
 */
package com.tm.treasure.init;

import android.os.Bundle;
import android.view.View;

import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.treasure.init.view.WelcomePageView;

public final class OrderFragment extends DataBindFragment<WelcomePageView> implements View.OnClickListener {
    private int order;

    @Override
    public DataBinder createBinder() {
        return null;
    }

    @Override
    protected Class getViewClass() {
        return WelcomePageView.class;
    }

    /**
     * Keeping the index in the arguments bundle lets Android restore it when it recreates the
     * fragment, which a constructor parameter would not.
     */
    public static OrderFragment newInstance(int order) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order", order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // The key must match the one written in newInstance; if the key is missing, getInt yields
        // 0.
        order = arguments.getInt("order");
        delegate.pageIndex = order;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
}
