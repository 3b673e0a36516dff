/*
 * Base ViewDelegate that inflates a subclass layout without attaching it and keeps the root and
 * its activity context. Views are looked up through a per-id cache, and the toast, string and
 * color helpers all read from the root view's context, so createView must run before any of them.
 * getActivity casts that context to ActivityPresenter, the kind of host this delegate expects.
 */
package com.tm.mvpbase.view;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tm.common.widget.CommToolbar;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;

public abstract class BaseView implements ViewDelegate {
    /**
     * Maps view id to the view found for it; a null result is stored too, so a missing id is
     * looked up again on every call.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();
    protected View rootView;
    protected Context context;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the host adds the root itself, as ActivityPresenter does with
        // setContentView.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The inflater's context must be an ActivityPresenter, or the cast in getActivity fails.
        context = getActivity();
    }

    public abstract int getLayoutId();

    @Override
    public void initView() {
    }

    /**
     * Returns null when the layout has no R.id.toolbar; ActivityPresenter.setTitle checks for
     * that.
     */
    @Override
    public final CommToolbar getToolbar() {
        return findView(R.id.toolbar);
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException where the
     * result is assigned.
     */
    public final <T extends View> T findView(int id) {
        T view = (T) viewCache.get(id);
        if (view == null) {
            view = (T) rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final View getRootView() {
        return rootView;
    }

    public final int getResourceColor(int id) {
        return rootView.getContext().getResources().getColor(id);
    }

    public final int getColor(int id) {
        return getResourceColor(id);
    }

    /**
     * 派发监听事件
     *
     * @param listener
     * @param ids
     */

    public final void setClickListeners(View.OnClickListener listener, int... ids) {
        // Each id must exist in the layout; a missing one makes findView return null and the call
        // fails.
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }

    public final void setOnClickListeners(View.OnClickListener listener, int... ids) {
        setClickListeners(listener, ids);
    }

    public final void setOnClickListener(View.OnClickListener listener, int... ids) {
        setClickListeners(listener, ids);
    }

    public final void showToast(CharSequence msg) {
        showToast(msg, true);
    }

    public final void showToast(CharSequence msg, boolean isShort) {
        // Uses the application context, so the toast holds no reference to the activity.
        Toast.makeText(rootView.getContext().getApplicationContext(), msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public final void showMessage(CharSequence msg, boolean isShort) {
        showToast(msg, isShort);
    }

    public final <T extends ActivityPresenter> T getActivity() {
        return (T) rootView.getContext();
    }

    public final String getResourceString(int id) {
        return rootView.getContext().getString(id);
    }

    public final String getString(int id) {
        return getResourceString(id);
    }

    public final String getResString(int id) {
        return getResourceString(id);
    }
}
