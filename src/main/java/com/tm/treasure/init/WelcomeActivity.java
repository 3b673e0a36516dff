/*
 * Hosts the welcome pages that WelcomeView draws. SplashActivity opens it through start when the
 * current version should show the guide.
 */
package com.tm.treasure.init;

import android.content.Context;
import android.content.Intent;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.init.view.WelcomeView;

public class WelcomeActivity extends ActivityPresenter<WelcomeView> {

    /**
     * The intent carries no extras or flags.
     */
    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, WelcomeActivity.class));
    }

    @Override
    protected void initImmersionBar() {
        // Applies ImmersionBar with its defaults, unlike SplashActivity, which also sets a title
        // bar and a dark status bar font.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected Class getDelegateClass() {
        return WelcomeView.class;
    }

    @Override
    protected void initData() {
        super.initData();
    }
}
