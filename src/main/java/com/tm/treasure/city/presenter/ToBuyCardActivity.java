/*
 * Shows the card chosen in FixedInvestActivity. onCreate reads the card type and city from the
 * intent, maps the type to a price and to card art, and shows the user's wid. The buy button
 * passes the type, price and city on to BuyCardActivity and closes this page.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.city.view.ToBuyCardView;
import com.tm.treasure.me.model.UserInfo;

/**
 * 零花钱定投时点击的什么卡，进入目的地的页面
 */
public class ToBuyCardActivity extends ActivityPresenter<ToBuyCardView> implements View.OnClickListener {

    /**
     * cardType is expected to be 1, 2 or 3, the values FixedInvestActivity sends.
     */
    public static void launch(Context context, int cardType, String cityName) {
        Intent intent = new Intent(context, ToBuyCardActivity.class);
        intent.putExtra("cardType", cardType);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }


    @Override
    protected final Class<ToBuyCardView> getDelegateClass() {
        return ToBuyCardView.class;
    }

    /*卡的种类*/
    private int cardType;
    /*卡价*/
    private int cardPrice;
    /*城市名称*/
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives type 0, which matches no case below, so the price stays 0 and no
        // card art is set.
        cardType = getIntent().getIntExtra("cardType", 0);
        cityName = getIntent().getStringExtra("cityName");
        // Types 1, 2 and 3 cost 10, 50 and 100, the same table as in CityHeroActivity, so keep
        // both in step.
        switch (cardType) {
            case 1:
                cardPrice = 10;
                break;
            case 2:
                cardPrice = 50;
                break;
            case 3:
                cardPrice = 100;
                break;
        }

        switch (cardType) {
            case 1:
                delegate.cardView.setBackgroundResource(R.mipmap.gold_card_img);
                delegate.cardPriceImage.setImageResource(R.mipmap.gold_card_price_img);
                break;
            case 2:
                delegate.cardView.setBackgroundResource(R.mipmap.platinum_card_img);
                delegate.cardPriceImage.setImageResource(R.mipmap.platinum_card_price_img);
                break;
            case 3:
                // Only the diamond card also changes the colours of the ID text and the award
                // message.
                delegate.userIdText.setTextColor(delegate.getColor(R.color.white));
                ((TextView) delegate.findView(R.id.award_msg)).setTextColor(Color.parseColor("#acacac"));
                delegate.cardView.setBackgroundResource(R.mipmap.diamonds_card_img);
                delegate.cardPriceImage.setImageResource(R.mipmap.diamonds_card_price_img);
                break;
        }
        delegate.userIdText.setText("ID:" + UserInfo.getInstanceOrLogin().wid);

    }

    @Override
    protected final void initData() {
        super.initData();

        delegate.setClickListeners(this, R.id.bt_goto_buy, R.id.txt_left_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
            case R.id.bt_goto_buy://买卡
                // The finish() after starting the purchase keeps this page off the back stack, so
                // going back from the purchase skips it.
                BuyCardActivity.start(this, cardType, cardPrice, cityName);
                finish();
                break;
        }
    }


}
