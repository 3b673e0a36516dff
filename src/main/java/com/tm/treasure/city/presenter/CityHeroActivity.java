/*
 * Shows one city's investment page. initData reads the city name from the launching intent, puts
 * it in the title and wires three buttons. onStart asks CityApi for the city's start_invest data
 * each time the screen becomes visible. onNext parses that reply, hands the figures to the view
 * and keeps investType, which decides where the fixed-investment button leads: to CardInfoActivity
 * when a type is already held, otherwise to FixedInvestActivity to choose a card. Request errors
 * only show a toast.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.city.net.CityApi;
import com.tm.treasure.city.view.CityHeroView;

import org.json.JSONException;
import org.json.JSONObject;

public class CityHeroActivity extends ActivityPresenter<CityHeroView> implements View.OnClickListener, HttpOnNextListener {


    /* 城市名*/
    private String cityName;
    /* 网络请求*/
    private CityApi cityApi;
    /*投资类型*/
    private int investType;

    /**
     * Passes the city under the "cityName" extra, which initData reads back.
     */
    public static void launch(Context context, String cityName) {
        Intent intent = new Intent(context, CityHeroActivity.class);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }

    @Override
    protected final Class<CityHeroView> getDelegateClass() {
        return CityHeroView.class;
    }

    @Override
    protected final void initData() {
        super.initData();

        cityName = getIntent().getStringExtra("cityName");
        delegate.titleText.setText(cityName);
        /*只有罗马显示定投入口*/
        delegate.fixedInvestButton.setVisibility("罗马".equals(cityName) ? View.VISIBLE : View.GONE);

        // The activity is both the context and the result listener, so replies come back through
        // onNext and onError below.
        cityApi = new CityApi(this, this);
        delegate.setClickListeners(this, R.id.bt_interim_invest, R.id.bt_fixed_invest, R.id.txt_left_title);
    }

    /**
     * 更新数据
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, so the data is fetched again whenever the user
        // comes back from a page launched here. It relies on cityApi, which initData has already
        // created.
        cityApi.startInvest(cityName);
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
            case R.id.bt_interim_invest://临时投资
                InterimInvestActivity.launch(this, cityName);
                break;
            case R.id.bt_fixed_invest://零花钱定投
                // Types 1, 2 and 3 map to prices 10, 50 and 100, the same table ToBuyCardActivity
                // uses. Any other positive type matches no case in the inner switch and passes a
                // price of 0.
                if (investType > 0) {
                    int cardPrice = 0;
                    switch (investType) {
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
                    CardInfoActivity.start(this, investType, cardPrice, cityName);
                } else {
                    FixedInvestActivity.launch(this, cityName);
                }
                break;
        }
    }


    /**
     * 网络请求成功
     */
    @Override
    public void onNext(String result, String method) {
        switch (method) {
            case "/cityManage/start_invest"://进入信息
                try {
                    // Only a reply that is not valid JSON throws here. The exception is logged and
                    // the screen keeps its previous values.
                    JSONObject object = new JSONObject(result);
                    JSONObject info = object.optJSONObject("info");
                    long period = info.optLong("periods");
                    String totalMoney = info.optString("totalMoney");
                    String residueMoney = info.optString("residueMoney");
                    int residueCount = info.optInt("residueCount");
                    investType = info.optInt("investType");//投资类型
                    int status = info.optInt("status");
                    // investType is already stored when the view is updated, so the next
                    // fixed-investment tap routes by the new value.
                    delegate.setHeroAward(period, totalMoney, residueMoney, residueCount,investType, status,cityName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 错误提示
     */
    @Override
    public void onError(ApiException exception, String method) {
        delegate.showToast(exception.getDisplayMessage());
    }

}
