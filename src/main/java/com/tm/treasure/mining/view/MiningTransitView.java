package com.tm.treasure.mining.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * The screen shown while mining starts: the app's icon and computing power over the ad image.
 */
public class MiningTransitView extends BaseView {
    /**
     * Null until initView has run; callers set the icon and text on these directly.
     */
    public ImageView appIcon;
    public TextView multipleText;

    @Override
    public int getLayoutId() {
        return R.layout.mining_transit_layout;
    }

    @Override
    public void initView() {
        appIcon = findView(R.id.iv_app_icon);
        multipleText = findView(R.id.tv_multiple);
    }

    @Override
    public void onDestroy() {
    }
}
