package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the ImmersionBar 2.x status-bar library (com.gyf.barlibrary), whose Support-Library
 * release no registry serves. Written from the app's calls only, with the framework's own window
 * calls: the layout is drawn behind a transparent status bar, dark status-bar icons on API 23+ (a
 * translucent dark bar below that), title bars padded by the status bar height, soft-input mode.
 */
public class ImmersionBar {
    /** Each title bar's own top padding, so that a second init() does not pad it twice. */
    private static final Map<View, Integer> paddedViews = new WeakHashMap<>();

    private final Activity activity;
    private final Window window;
    private int titleBarId;
    private boolean darkFont;
    private float darkAlpha;
    private Boolean fitsSystemWindows;
    private int softInputMode = -1;

    private ImmersionBar(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(DialogFragment fragment, Dialog dialog) {
        return new ImmersionBar(fragment.getActivity(), dialog.getWindow());
    }

    /** The view with this id gets the status bar height as extra top padding on init(). */
    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        return statusBarDarkFont(darkFont, 0f);
    }

    /** alpha: darkness of the bar where dark icons are not supported (below API 23). */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.darkAlpha = alpha;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        darkAlpha = 0f;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        softInputMode = enable ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        return this;
    }

    public ImmersionBar keyboardMode(int mode) {
        softInputMode = mode;
        return this;
    }

    public void init() {
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int color = Color.TRANSPARENT;
            if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (darkFont) {
                color = Color.argb((int) (darkAlpha * 255), 0, 0, 0);
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (fitsSystemWindows != null) {
            ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
                content.getChildAt(0).requestApplyInsets();
            }
        }
        if (titleBarId != 0) setTitleBar(activity, window.findViewById(titleBarId));
        if (softInputMode != -1) window.setSoftInputMode(softInputMode);
    }

    /** Nothing is held beyond the activity's own window, so there is nothing to release. */
    public void destroy() {
    }

    /** Pads the view's top (and grows a fixed height) by the status bar height, once per view. */
    public static void setTitleBar(Activity activity, View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || paddedViews.containsKey(view)) return;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        paddedViews.put(view, view.getPaddingTop());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
