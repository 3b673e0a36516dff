/*
 * Shows the outcome of one interim investment from a LotteryResultModel, passed as a serializable
 * intent extra together with the city name. onCreate picks the win or loss image from isAward,
 * fills the award and explanation texts when they are non-empty, and writes the remaining amount.
 * Every button simply closes the page.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.city.model.LotteryResultModel;
import com.tm.treasure.city.view.LotteryView;

/**
 * 临时投资抽奖结果页面
 */
public class LotteryActivity extends ActivityPresenter<LotteryView> implements View.OnClickListener {

    private LotteryResultModel resultModel;//结果对象
    private String cityName;    //城市名

    /**
     * The model goes into the intent as a Serializable extra, and onCreate casts it back from the
     * "model" extra.
     */
    public static void launch(Context context, LotteryResultModel resultModel, String cityName) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("model", resultModel);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }

    @Override
    protected final Class<LotteryView> getDelegateClass() {
        return LotteryView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read after super.onCreate, since the delegate's views are filled later in
        // this same method.
        resultModel = (LotteryResultModel) getIntent().getSerializableExtra("model");
        cityName = getIntent().getStringExtra("cityName");
        if (resultModel.isAward) {
            delegate.awardImage.setImageResource(R.mipmap.lotteryresult_suc);
        } else {
            delegate.awardImage.setImageResource(R.mipmap.lotteryresult_loss);
        }
        // A null or empty text keeps whatever the layout already shows instead of clearing it.
        if (resultModel.award != null && !resultModel.award.isEmpty()) {
            delegate.awardText.setText(resultModel.award);
        }
        if (resultModel.awardExplain != null && !resultModel.awardExplain.isEmpty()) {
            delegate.awardExplainText.setText(resultModel.awardExplain);
        }
        // The format string gets the city name, then residueMoney as a double. A NaN from a
        // missing field is formatted as it is.
        delegate.sucSurplusNumText.setText(String.format(delegate.getString(R.string.surplus_num_text), cityName, resultModel.residueMoney));
    }

    @Override
    protected final void initData() {
        super.initData();
        delegate.setClickListeners(this, R.id.bt_lose_pay_again, R.id.bt_suc_pay_again, R.id.iv_left_title);
    }

    @Override
    protected final void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // Marks the title layout as the status-bar area and asks for dark status-bar text.
        immersionBar.titleBar(R.id.lottery_title_layout).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // All three buttons, including both "pay again" ones, just close this page and return
            // to the screen below it.
            case R.id.bt_lose_pay_again:
            case R.id.iv_left_title:
            case R.id.bt_suc_pay_again:
                finish();
                break;
        }

    }
}
