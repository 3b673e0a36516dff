/*
 * Binds the screen shown before a card is bought, exposing the card layout, user ID text and price
 * image as public fields. It only looks up the views and leaves their content to the caller.
 */
package com.tm.treasure.city.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * @description 未达到开卡条件
 */
public class ToBuyCardView extends BaseView {
    public RelativeLayout cardView;
    public TextView userIdText;
    public ImageView cardPriceImage;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_to_buy_card;
    }

    @Override
    public final void initView() {
        super.initView();
        cardView = findView(R.id.card_layout);
        userIdText = findView(R.id.tv_user_id);
        cardPriceImage = findView(R.id.iv_chart);
    }

    @Override
    public final void onDestroy() {

    }
}
