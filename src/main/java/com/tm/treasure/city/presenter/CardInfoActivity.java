/*
 * Screen that shows an investor card's dividend figures for one city and lets the user leave the
 * investment, buy or renew cards, or read the dividend rules. Creation fills the texts with dash
 * placeholders and requests user_info. When user_info answers, onNext fills in the figures and
 * reveals the exit and buy buttons. Buying opens BuyCardActivity in result mode, and a RESULT_OK
 * under request code 1 triggers a fresh user_info load. A confirmed exit sends close_invest, and
 * the screen closes once that succeeds.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.city.net.CityApi;
import com.tm.treasure.city.view.CardInfoView;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.me.presenter.MyWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资卡信息
 */
public class CardInfoActivity extends ActivityPresenter<CardInfoView> implements View.OnClickListener,
        HttpOnNextListener {
    private int cardType;
    private int cardPrice;
    private String cityName;

    private CityApi cityRequest;

    @Override
    protected final Class<CardInfoView> getDelegateClass() {
        return CardInfoView.class;
    }

    public static void start(Context context, int cardType, int cardPrice, String cityName) {
        Intent starter = new Intent(context, CardInfoActivity.class);
        starter.putExtra("cardType", cardType);
        starter.putExtra("cardPrice", cardPrice);
        starter.putExtra("cityName", cityName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardType = getIntent().getIntExtra("cardType", 0);
        cardPrice = getIntent().getIntExtra("cardPrice", 0);
        cityName = getIntent().getStringExtra("cityName");
        // Card type 1, 2 or 3 picks the card image; any other value, including the default 0,
        // leaves the layout's own image. Type 3 also recolors the tip, award message and ID texts.
        switch (cardType) {
            case 1:
                delegate.cardImage.setBackgroundResource(R.mipmap.gold_card_img);
                break;
            case 2:
                delegate.cardImage.setBackgroundResource(R.mipmap.platinum_card_img);
                break;
            case 3:
                delegate.activateTipText.setTextColor(delegate.getColor(R.color.white));
                ((TextView) delegate.findView(R.id.award_msg)).setTextColor(Color.parseColor("#acacac"));
                delegate.userIdText.setTextColor(delegate.getColor(R.color.white));
                delegate.cardImage.setBackgroundResource(R.mipmap.diamonds_card_img);
                break;
            default:
                break;
        }
        delegate.activateTipText.setText("当月激活,次月生效");
        delegate.userIdText.setText("ID：" + UserInfo.getInstanceOrLogin().wid);
        delegate.nextAwardText.setText(Html.fromHtml(String.format(delegate.getString(R.string.next_award_text), "--")));
        delegate.totalAwardText.setText(Html.fromHtml(String.format(delegate.getString(R.string.total_award_text), "--")));
        delegate.surplusAwardText.setText(Html.fromHtml(String.format(delegate.getString(R.string.surplus_award_text), "--")));
        delegate.surplusAwardNumText.setText(Html.fromHtml(String.format(
                delegate.getString(R.string.surplus_award_num_text), "--")));
        delegate.cardTimeText.setText(String.format(delegate.getString(R.string.card_time_text), "--"));
        // Exit is hidden and buy disabled until user_info succeeds, so a failed load leaves
        // neither button usable.
        delegate.findView(R.id.bt_out_card).setVisibility(View.GONE);
        delegate.findView(R.id.bt_buy_card).setEnabled(false);
        // Like BuyCardActivity, this depends on initData, run from super.onCreate, having already
        // created cityRequest.
        cityRequest.loadHeroInfo(cityName);
    }

    @Override
    protected final void initData() {
        super.initData();
        cityRequest = new CityApi(this, this);
        delegate.setClickListeners(this, R.id.bt_out_card, R.id.bt_buy_card, R.id.award_rule, R.id.txt_left_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
            case R.id.bt_out_card:
                // Nothing is sent unless the user confirms, and both buttons dismiss the dialog
                // first.
                DialogHelper.createDialog(this, R.string.tip_text, "退出后将不再获得分红，需要重新使用投资卡激活，是否确定退出?",
                        R.string.cancel_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, R.string.confirm_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cityRequest.closeInvest(cityName);
                            }
                        }).show();
                break;
            case R.id.award_rule:
                WebViewModel webModel = new WebViewModel();
                webModel.title = "分红规则";
                // The page loads from the app's bundled assets, so opening the rules makes no
                // network request.
                webModel.url = "file:///android_asset/share_dividend_rule.html";
                MyWebActivity.start(this, webModel);
                break;
            case R.id.bt_buy_card:
                // Opens the buy screen in result mode with request code 1, the value
                // onActivityResult checks.
                BuyCardActivity.startForResult(this, cardType, cardPrice, cityName);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed purchase reloads the figures; a back press returns RESULT_CANCELED and
        // leaves them as they are.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cityRequest.loadHeroInfo(cityName);
        }
    }

    @Override
    public void onNext(String resultData, String action) {
        switch (action) {
            case "/cityManage/user_info":
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    jsonObject = jsonObject.optJSONObject("info");
                    // The money figures are read as strings and shown exactly as the server
                    // formats them.
                    String nextProfitRmb = jsonObject.optString("nextProfitRmb");
                    String totalAlreadyRmb = jsonObject.optString("totalAlreadyRmb");
                    String totalResidueRmb = jsonObject.optString("totalResidueRmb");
                    // totalResidueCount is an int, while onCreate passed a string to the same
                    // format, so surplus_award_num_text's placeholder must accept both, as %s
                    // does.
                    int totalResidueCount = jsonObject.optInt("totalResidueCount");
                    String validityTime = jsonObject.optString("validityTime");
                    // The buttons change only after parsing succeeds, so a malformed reply leaves
                    // them hidden and disabled.
                    delegate.findView(R.id.bt_out_card).setVisibility(View.VISIBLE);
                    delegate.findView(R.id.bt_buy_card).setEnabled(true);
                    delegate.nextAwardText.setText(Html.fromHtml(String.format(
                            delegate.getString(R.string.next_award_text), nextProfitRmb)));
                    delegate.totalAwardText.setText(Html.fromHtml(String.format(
                            delegate.getString(R.string.total_award_text), totalAlreadyRmb)));
                    delegate.surplusAwardText.setText(Html.fromHtml(String.format(
                            delegate.getString(R.string.surplus_award_text), totalResidueRmb)));
                    delegate.surplusAwardNumText.setText(Html.fromHtml(String.format(
                            delegate.getString(R.string.surplus_award_num_text), totalResidueCount)));
                    delegate.cardTimeText.setText(String.format(delegate.getString(R.string.card_time_text), validityTime));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "/cityManage/close_invest":
                // Leaving the investment ends this screen, and the reply body is not read.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ApiException e, String action) {
        // Errors for both user_info and close_invest only show a toast, so after a failed exit the
        // screen stays open.
        delegate.showToast(e.getDisplayMessage());
    }
}
