package com.tm.treasure.me.presenter;

import android.app.Activity;
import android.content.Intent;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.me.view.CatTabDelegate;

/**
 * Title:   我的交易: the user's sales, rentals and buy requests, one tab each.
 */
public class GroundingTabActivity extends ActivityPresenter<CatTabDelegate> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GroundingTabActivity.class));
    }

    @Override
    protected final Class<CatTabDelegate> getDelegateClass() {
        return CatTabDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("我的交易");
    }
}
