/*
 * Template for untitled dialog fragments. onCreate passes non-null arguments to initArgs.
 * onCreateView inflates getLayoutId() into rootView and then runs initViews and initListeners,
 * which can look up views through findViewById. showDialog and dismissDialog check isAdded first,
 * so a repeated show or dismiss does nothing.
 */
package com.tm.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * DialogFragment base: reads its arguments in initArgs, inflates getLayoutId(), then initViews and
 * initListeners.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context context;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            initArgs(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment framework attaches the returned view.
        // rootView must be set before initViews runs, since findViewById reads it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initListeners();
        return rootView;
    }

    protected void initArgs(Bundle bundle) {
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    public View findViewById(int id) {
        // Valid only once onCreateView has run; before that rootView is null.
        return rootView.findViewById(id);
    }

    public void showDialog(FragmentManager manager) {
        if (!isAdded()) {
            // Uses the class's simple name as the fragment tag.
            show(manager, getClass().getSimpleName());
        }
    }

    public void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }
}
