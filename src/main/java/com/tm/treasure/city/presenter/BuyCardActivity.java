/*
 * Screen that shows how many investment cards of one type a user needs and owns for a city, sells
 * more through a pay dialog, then confirms the user as investor. Creation requests the counts with
 * loadMyInvest. A buy click checks the user's level and health, opens the dialog, and the dialog's
 * onPayStart sends buyCard. Replies arrive in onNext keyed by endpoint path and update needCount,
 * ownedCount and boughtCount. In result mode, used by CardInfoActivity, a successful make_invest
 * returns RESULT_OK instead of opening CardInfoActivity.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.city.net.CityApi;
import com.tm.treasure.city.view.BuyCardView;
import com.tm.treasure.deal.data.vo.PayInfo;
import com.tm.treasure.deal.dialog.pay.BasePayDialogFragment;
import com.tm.treasure.me.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买投资卡
 */
public class BuyCardActivity extends ActivityPresenter<BuyCardView> implements View.OnClickListener, HttpOnNextListener {
    /**
     * Number of cards required, taken from the my_invest reply; needCount minus ownedCount sets
     * the quantity offered in the pay dialog.
     */
    private int needCount;
    private int ownedCount;
    /**
     * Quantity of the purchase in flight. It is set in onPayStart and reset to 0 once buy_card
     * succeeds or fails.
     */
    private int boughtCount;
    private String cityName;
    private int cardType;
    private int cardPrice;
    /**
     * True only when launched through startForResult. It switches the labels to the renewal texts
     * and changes what a successful make_invest does.
     */
    private boolean isNeedResult;

    private BasePayDialogFragment payDialog;
    private CityApi cityRequest;

    @Override
    protected final Class<BuyCardView> getDelegateClass() {
        return BuyCardView.class;
    }

    public static void start(Context context, int cardType, int cardPrice, String cityName) {
        Intent starter = new Intent(context, BuyCardActivity.class);
        starter.putExtra("cardType", cardType);
        starter.putExtra("cardPrice", cardPrice);
        starter.putExtra("cityName", cityName);
        context.startActivity(starter);
    }

    /**
     * Request code 1 is the value CardInfoActivity.onActivityResult checks before it reloads.
     */
    public static void startForResult(ActivityPresenter context, int cardType, int cardPrice, String cityName) {
        Intent starter = new Intent(context, BuyCardActivity.class);
        starter.putExtra("isNeedResult", true);
        starter.putExtra("cardType", cardType);
        starter.putExtra("cardPrice", cardPrice);
        starter.putExtra("cityName", cityName);
        context.startActivityForResult(starter, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int extras default to 0, which no switch here handles, so the default image
        // stays and a buy click runs no level check.
        cardType = getIntent().getIntExtra("cardType", 0);
        cardPrice = getIntent().getIntExtra("cardPrice", 0);
        cityName = getIntent().getStringExtra("cityName");
        isNeedResult = getIntent().getBooleanExtra("isNeedResult", false);
        switch (cardType) {
            case 1:
                delegate.cardImage.setBackgroundResource(R.mipmap.gold_card_img);
                break;
            case 2:
                delegate.cardImage.setBackgroundResource(R.mipmap.platinum_card_img);
                break;
            case 3:
                delegate.userIdText.setTextColor(delegate.getColor(R.color.white));
                ((TextView) delegate.findView(R.id.award_msg)).setTextColor(Color.parseColor("#acacac"));
                delegate.cardImage.setBackgroundResource(R.mipmap.diamonds_card_img);
                break;
            default:
                break;
        }
        delegate.userIdText.setText("ID:" + UserInfo.getInstanceOrLogin().wid);
        // The counts show a dash placeholder until my_invest answers, and the formatted resource
        // is rendered as HTML.
        delegate.needNumText.setText(Html.fromHtml(String.format(
                delegate.getString(isNeedResult ? R.string.upgrade_num_text : R.string.need_num_text), "--")));
        delegate.haveNumText.setText(Html.fromHtml(String.format(delegate.getString(R.string.have_num_text), "--")));
        delegate.totalNumText.setText(Html.fromHtml(String.format(
                delegate.getString(isNeedResult ? R.string.upgrade_total_num_text : R.string.total_num_text), "--")));
        // Buy is hidden and submit disabled before any counts are known, and this class never
        // turns them back on directly.
        delegate.findView(R.id.bt_buy).setVisibility(View.GONE);
        delegate.submitButton.setEnabled(false);
        delegate.submitButton.setText(isNeedResult ? "确定续费" : "确定成为投资者");
        // cityRequest is assigned only in initData, so this call relies on super.onCreate having
        // already run initData.
        cityRequest.loadMyInvest(cityName, cardType);
    }

    @Override
    protected final void initData() {
        super.initData();
        cityRequest = new CityApi(this, this);
        delegate.setClickListeners(this, R.id.bt_buy, R.id.bt_submit, R.id.txt_left_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
            case R.id.bt_buy:
                // each card type requires a minimum team level
                boolean canBuy = true;
                // An unhealthy team counts as one level lower. At level 2 an unhealthy user is
                // refused platinum, while level 3 passes; at level 3 an unhealthy user is refused
                // diamond, while level 4 passes. Gold needs level 1 and ignores health.
                switch (cardType) {
                    case 1:
                        if (UserInfo.getInstanceOrLogin().level <= 0) {
                            canBuy = false;
                            delegate.showMessage("青铜及以上队长才能购买黄金VIP卡", false);
                        }
                        break;
                    case 2:
                        if (UserInfo.getInstanceOrLogin().level < 2) {
                            canBuy = false;
                            delegate.showMessage("白银及以上队长才能购买白金VIP卡", false);
                        } else if (!UserInfo.getInstanceOrLogin().isHealthy) {
                            if (UserInfo.getInstanceOrLogin().level - 1 < 2) {
                                canBuy = false;
                                delegate.showMessage("矿队健康度不足，无法购买当前投资卡", false);
                            }
                        }
                        break;
                    case 3:
                        if (UserInfo.getInstanceOrLogin().level < 3) {
                            canBuy = false;
                            delegate.showMessage("黄金及以上队长才能购买钻石VIP卡", false);
                        } else if (!UserInfo.getInstanceOrLogin().isHealthy) {
                            if (UserInfo.getInstanceOrLogin().level - 1 < 3) {
                                canBuy = false;
                                delegate.showMessage("矿队健康度不足，无法购买当前投资卡", false);
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (canBuy) {
                    // The dialog offers needCount minus ownedCount cards at cardPrice each; for
                    // example, need 5 and own 2 offers 3.
                    payDialog = BasePayDialogFragment.create(new PayInfo(cardPrice, 0.0, PayInfo.TYPE_PAY_CARD, needCount - ownedCount));
                    payDialog.showOnce(getSupportFragmentManager());
                    payDialog.payListener = new BasePayDialogFragment.OnPayListener() {
                        @Override
                        public void onPayStart(PayInfo payInfo) {
                            if (payInfo.payType == PayInfo.TYPE_PAY_CARD) {
                                // The count comes back from the dialog's total by truncating
                                // division: totalCost 300 at price 100 gives 3, and 250 at price
                                // 100 gives 2.
                                boughtCount = (int) (payInfo.totalCost / payInfo.price);
                                cityRequest.buyCard(cityName, boughtCount, cardType);
                            }
                        }
                    };
                }
                break;
            case R.id.bt_submit:
                cityRequest.makeInvest(cityName, cardType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNext(String resultData, String action) {
        // The action is the endpoint path, matching the method string CityApi sets before each
        // request.
        switch (action) {
            case "/cityManage/my_invest":
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    jsonObject = jsonObject.optJSONObject("info");
                    // The server's totalCount becomes ownedCount, and both values replace the
                    // local ones outright.
                    needCount = jsonObject.optInt("needCount");
                    ownedCount = jsonObject.optInt("totalCount");
                    delegate.refreshCardNum(needCount, ownedCount, isNeedResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "/cityManage/buy_card":
                // The owned count goes up locally by the purchase size instead of re-querying
                // my_invest, and the reply body is not read.
                ownedCount += boughtCount;
                delegate.refreshCardNum(needCount, ownedCount, isNeedResult);
                if (payDialog != null) {
                    payDialog.onPaySuccess();
                }
                boughtCount = 0;
                break;
            case "/cityManage/make_invest":
                // Result mode hands control back to the caller, which reloads on RESULT_OK;
                // otherwise the card info screen opens for the new card.
                if (isNeedResult) {
                    setResult(RESULT_OK);
                } else {
                    CardInfoActivity.start(this, cardType, cardPrice, cityName);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ApiException e, String action) {
        switch (action) {
            case "/cityManage/buy_card":
                // A failed purchase discards the pending quantity and notifies the dialog, while
                // ownedCount stays as it was.
                boughtCount = 0;
                if (payDialog != null) {
                    payDialog.markFailed();
                }
                break;
            default:
                break;
        }
        // Failures for every action, including my_invest and make_invest, show a toast.
        delegate.showToast(e.getDisplayMessage());
    }
}
