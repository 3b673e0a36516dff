/*
 * Lets the user pick one of three cards for fixed investment in the city named by the intent. It
 * then opens ToBuyCardActivity with type 1, 2 or 3 and closes itself, so going back from the card
 * page skips this picker.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.city.view.FixedInvestView;

public class FixedInvestActivity extends ActivityPresenter<FixedInvestView> implements View.OnClickListener {

    /*城市名字*/
    private String cityName;

    /**
     * 零花钱定投
     */
    public static void launch(Context context, String cityName) {
        Intent intent = new Intent(context, FixedInvestActivity.class);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }

    @Override
    protected final Class<FixedInvestView> getDelegateClass() {
        return FixedInvestView.class;
    }

    @Override
    protected final void initData() {
        super.initData();

        cityName = getIntent().getStringExtra("cityName");
        // Only these four views react to taps, and each is routed through onClick below.
        delegate.setClickListeners(this, R.id.gold_card_layout, R.id.platinum_card_layout,
                R.id.diamonds_card_layout, R.id.txt_left_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
            // The type numbers 1, 2 and 3 must match the price and image switches in
            // ToBuyCardActivity. The finish() right after each launch keeps this picker off the
            // back stack.
            case R.id.gold_card_layout://金卡
                ToBuyCardActivity.launch(this, 1, cityName);
                finish();
                break;
            case R.id.platinum_card_layout://白金卡
                ToBuyCardActivity.launch(this, 2, cityName);
                finish();
                break;
            case R.id.diamonds_card_layout://钻石卡
                ToBuyCardActivity.launch(this, 3, cityName);
                finish();
                break;
        }
    }

}
