/*
 * Template for dialogs. The constructor removes the title bar and sets cancelability. onCreate
 * inflates getLayoutId() and then runs initViews, bindData with the constructor's data, and
 * initListeners, in that order, so views exist before data or listeners touch them. showDialog
 * shows the dialog and then sizes its window.
 */
package com.tm.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tm.common.util.DisplayUtils;

/**
 * Dialog base: inflates getLayoutId(), then initViews, bindData(data) and initListeners.
 * Subclasses bind data in either bindData or onBindData.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    private final Object data;

    public BaseDialog(Context context, boolean cancelable) {
        this(context, cancelable, null);
    }

    public BaseDialog(Context context, boolean cancelable, Object data) {
        super(context);
        this.context = context;
        this.data = data;
        // Done in the constructor because a window feature must be requested before content is
        // set, which happens in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // The default bindData forwards to onBindData, so a bindData override that does not call
        // super skips onBindData.
        bindData(data);
        initListeners();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void bindData(Object data) {
        onBindData(data);
    }

    protected void onBindData(Object data) {
    }

    protected void initListeners() {
    }

    /**
     * Subclasses override this to give a fixed pixel height; WRAP_CONTENT fits the window to its
     * content.
     */
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Shows the dialog at 85% of the screen width and getDialogHeight() high.
     */
    public void showDialog() {
        show();
        // Runs after show(), which triggers onCreate on first show, so the window already has its
        // content when it is resized. On a 1080 px wide screen the width is 918 px.
        getWindow().setLayout((int) (DisplayUtils.getScreenWidth() * 0.85), getDialogHeight());
    }
}
