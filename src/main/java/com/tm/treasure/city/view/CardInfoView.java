/*
 * Binds the screen for a card that is already open, holding its labels in public fields for a
 * caller to fill. initView only looks up the views, except for one icon it shows straight away.
 */
package com.tm.treasure.city.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * @description 已开卡
 */
public class CardInfoView extends BaseView {
    public RelativeLayout cardImage;
    public TextView userIdText;
    public TextView priceText;
    public TextView idText;
    public TextView nextAwardText;
    public TextView totalAwardText;
    public TextView surplusAwardText;
    public TextView surplusAwardNumText;
    public TextView activateTipText;
    public TextView cardTimeText;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_card_info;
    }

    @Override
    public final void initView() {
        super.initView();
        cardImage = findView(R.id.card_layout);
        userIdText = findView(R.id.tv_user_id);
        priceText = findView(R.id.tv_price);
        idText = findView(R.id.tv_id);
        // The use-card icon is made visible once at setup and is not kept in a field, so later
        // code has to find it again by id to change it.
        findView(R.id.iv_use_card).setVisibility(View.VISIBLE);

        nextAwardText = findView(R.id.tv_next_award);
        totalAwardText = findView(R.id.tv_total_award);
        surplusAwardText = findView(R.id.tv_surplus_award);
        surplusAwardNumText = findView(R.id.tv_surplus_award_num);
        activateTipText = findView(R.id.tv_activate_tip);
        cardTimeText = findView(R.id.tv_card_time);
    }

    @Override
    public final void onDestroy() {

    }
}
