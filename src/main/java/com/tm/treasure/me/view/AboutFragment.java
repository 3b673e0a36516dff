/*
 * Shows the about screen: it inflates the about layout and, after the base view setup, fills the
 * version text view with a fixed version label.
 */
package com.tm.treasure.me.view;

import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class AboutFragment extends BaseView {

    private TextView versionView;

    @Override
    public int getLayoutId() {
        return R.layout.about_layout;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {
        super.initView();
        versionView = findView(R.id.tv_version);
        versionView.setText("V3.5.0");
    }
}
