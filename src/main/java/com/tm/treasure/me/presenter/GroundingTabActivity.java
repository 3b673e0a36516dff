package com.tm.treasure.me.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.me.view.CatTabDelegate;

/**
 * Title:   我的交易: the user's sales, rentals and buy requests, one tab each (the tabs are the
 * title bar, with its back button).
 */
public class GroundingTabActivity extends ActivityPresenter<CatTabDelegate> implements View.OnClickListener {

    public static void start(Activity activity) {
        // No extras; the tabs load their own lists.
        activity.startActivity(new Intent(activity, GroundingTabActivity.class));
    }

    @Override
    protected final Class<CatTabDelegate> getDelegateClass() {
        return CatTabDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        // The back icon sits in the tab bar. It is the only click registered, so onClick can
        // finish without checking the view.
        delegate.setClickListeners(this, R.id.ctb_back_iv);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
