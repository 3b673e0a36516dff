/*
 * Binds the screen shown after placing a bet, exposing the award image and its texts as public
 * fields for a caller to fill. No content is set here.
 */
package com.tm.treasure.city.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * 下注后看到的界面
 */
public class LotteryView extends BaseView {
    public ImageView awardImage;
    public TextView awardText;
    public TextView awardExplainText;
    public TextView sucSurplusNumText;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lottery;
    }

    @Override
    public final void initView() {
        super.initView();
        awardImage = findView(R.id.iv_award_img);
        awardText = findView(R.id.tv_award);
        awardExplainText = findView(R.id.tv_award_explain);
        sucSurplusNumText = findView(R.id.tv_suc_surplus_num);
    }

    @Override
    public final void onDestroy() {

    }
}
