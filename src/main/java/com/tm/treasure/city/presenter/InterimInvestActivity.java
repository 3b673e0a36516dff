/*
 * Runs a one-off paid investment in a city. initData loads the city's question and answer data
 * through CityApi, and onNext stores the pool flag and price from that reply and fills the view.
 * The pay button checks the pool flag, then opens a pay dialog for tmcMoney; the dialog's start
 * callback sends the lottery request with the selected plans. When the only_invest reply arrives,
 * parsing waits in the dialog's dismiss listener, which builds a LotteryResultModel, opens
 * LotteryActivity and reloads the question data. A missing award or a request error marks the
 * dialog as failed.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.city.model.LotteryResultModel;
import com.tm.treasure.city.net.CityApi;
import com.tm.treasure.city.view.InterimInvestView;
import com.tm.treasure.deal.data.vo.PayInfo;
import com.tm.treasure.deal.dialog.pay.BasePayDialogFragment;
import com.tm.treasure.me.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临时投资
 *
 */
public class InterimInvestActivity extends ActivityPresenter<InterimInvestView> implements View.OnClickListener, HttpOnNextListener {
    /**
     * These are the awardType values from the only_invest reply, compared in onDismiss. A type
     * matching none of them gets no award text and keeps isAward true.
     */
    public static int TYPE_LOSE = 0;//奖励无，即未抽中
    public static int TYPE_NONE = 1;//类型为无
    public static int TYPE_MONEY = 2;//类型为猫粮（奖励现金）
    public static int TYPE_CARD = 3;//类型为卡

    /**
     * Kept as a field so the lottery reply and onError can reach the dialog from the last pay tap.
     * It is null until the first tap.
     */
    private BasePayDialogFragment payDialog;// 支付弹框
    String cityName;// 城市名称
    CityApi cityApi;//网络请求

    /**
     * Stays 0 until the problem reply arrives, so a pay tap before then shows the "full" toast.
     * Any value other than 0 or 2 lets payment go ahead.
     */
    private int pool;//供投资次数奖池，0表示没有，2表示健康度不够
    /**
     * Takes a default of 0 when "tmc" is absent. The same value is both the displayed price and
     * the amount put into PayInfo.
     */
    private double tmcMoney;//临时投资猫粮

    public static void launch(Context context, String cityName) {
        Intent intent = new Intent(context, InterimInvestActivity.class);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }

    @Override
    protected final Class<InterimInvestView> getDelegateClass() {
        return InterimInvestView.class;
    }

    @Override
    protected final void initData() {
        super.initData();

        setTitle("我要投资");
        cityApi = new CityApi(this, this);
        delegate.setClickListeners(this, R.id.bt_random, R.id.bt_pay);
        cityName = getIntent().getStringExtra("cityName");
        // The reply arrives in onNext under "/cityManage/problem".
        cityApi.loadProblem(cityName, true);
    }

    /**
     * 控件点击
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_random:
                // An empty selection asks for a fresh random pick, otherwise the button reads
                // "清除" and clears the pick.
                if (delegate.planAdapter.selected.size() == 0) {
                    delegate.planAdapter.selectRandom();
                } else {
                    delegate.planAdapter.resetSelection();
                }
                break;
            case R.id.bt_pay://支付按钮
                // Both pool checks run before any dialog is created, so a blocked city never
                // starts a payment.
                if (pool == 0) {
                    delegate.showToast("当期城市的投资机会已满,无法投资,请等待下期投资");
                    return;
                }
                if (pool == 2) {
                    delegate.showToast("您的账户健康度过低，无法投资，请多多使用时间链");
                    return;
                }
                // Each tap makes a new dialog and replaces the field, so later replies and errors
                // act on the newest one.
                payDialog = BasePayDialogFragment.create(new PayInfo(0, tmcMoney, PayInfo.TYPE_PAY_LOTTERY));
                payDialog.showOnce(getSupportFragmentManager());
                payDialog.payListener = new BasePayDialogFragment.OnPayListener() {
                    @Override
                    public final void onPayStart(PayInfo payInfo) {
                        // Only a lottery-type pay sends the request. The cost is turned into text
                        // by concatenation, and the selected plans are read from the adapter when
                        // payment starts, not when the button was tapped.
                        if (payInfo.payType == PayInfo.TYPE_PAY_LOTTERY)// 调用服务器的投资接口
                            cityApi.lottery(cityName, payInfo.totalCost + "", UserInfo.getInstanceOrLogin().userId, delegate.planAdapter.getSelectedPlans());
                    }
                };
                break;
        }
    }

    /**
     * 网络请求成功
     */
    @Override
    public void onNext(String result, String method) {
        switch (method) {
            case "/cityManage/problem"://进入信息
                try {
                    JSONObject object = new JSONObject(result);
                    pool = object.optInt("isPool");//是否有奖池
                    tmcMoney = object.optDouble("tmc", 0);//临时投资猫粮

                    String sumCash = object.optString("sumCash");//今日账户收入

                    ArrayList<String> questionCon = new ArrayList<>();
                    JSONArray question = object.optJSONArray("problem");
                    // A missing or empty "problem" array leaves the list empty rather than
                    // failing, and answers below are handled the same way.
                    if (question != null && question.length() > 0) {
                        for (int i = 0; i < question.length(); i++) {
                            questionCon.add(question.optString(i));
                        }
                    }

                    ArrayList<String> answerCon = new ArrayList<>();
                    JSONArray answer = object.optJSONArray("answer");
                    if (answer != null && answer.length() > 0) {
                        for (int i = 0; i < answer.length(); i++) {
                            answerCon.add(answer.optString(i));
                        }
                    }
                    // tmcMoney is passed as text by concatenation, so for example 5.0 becomes
                    // "5.0".
                    delegate.setCityInfo(cityName, questionCon,answerCon, tmcMoney + "", sumCash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "/cityManage/only_invest"://临时投资抽奖，并且把结果传入抽奖页面
                try {
                    JSONObject object = new JSONObject(result);
                    // With no dialog the reply is dropped. Otherwise the parsing waits in the
                    // dismiss listener, which is set before onPaySuccess is called so it is
                    // already in place.
                    if (payDialog != null) {
                        payDialog.dismissListener = new BasePayDialogFragment.OnDismissListener() {
                            @Override
                            public final void onDismiss() {
                                // isAward starts true and only the losing branches set it to
                                // false, so a TYPE_NONE award shows the success image with no
                                // award text.
                                LotteryResultModel resultModel = new LotteryResultModel();
                                resultModel.isAward = true;
                                JSONObject awardObject = object.optJSONObject("award");
                                if (awardObject != null) {
                                    resultModel.awardType = awardObject.optInt("type");
                                    if (TYPE_NONE == resultModel.awardType) {
                                        resultModel.isAward = true;
                                    } else if (TYPE_MONEY == resultModel.awardType) {
                                        // A cash award of 0 or less, or a missing "money" (NaN),
                                        // is shown as a loss; NaN fails the > test, so it is taken
                                        // as a loss too.
                                        if (!(awardObject.optDouble("money") > 0)) {
                                            resultModel.award = getResources().getString(R.string.lottery_lose);
                                            resultModel.isAward = false;
                                        } else {
                                            resultModel.award = String.format(getResources().getString(R.string.city_lottery_award_rmb), awardObject.optDouble("money"));
                                            resultModel.isAward = true;
                                        }
                                    } else if (TYPE_CARD == resultModel.awardType) {
                                        // The card count is formatted into the resource string and
                                        // the card name is appended. For example, cardNumber 2
                                        // with cardType 3 gets the diamond name added, while an
                                        // unknown cardType appends nothing.
                                        resultModel.award = String.format(getResources().getString(R.string.city_lottery_award_card), awardObject.optInt("cardNumber"));
                                        int cardType = awardObject.optInt("cardType");
                                        if (1 == cardType) {
                                            resultModel.award += getResources().getString(R.string.card_gold);
                                        } else if (2 == cardType) {
                                            resultModel.award += getResources().getString(R.string.card_platinum);
                                        } else if (3 == cardType) {
                                            resultModel.award += getResources().getString(R.string.card_diamonds);
                                        }
                                        resultModel.isAward = true;
                                    } else if (TYPE_LOSE == resultModel.awardType) {
                                        resultModel.award = getResources().getString(R.string.lottery_lose);
                                        resultModel.isAward = false;
                                    }
                                    // optDouble gives NaN when "residueMoney" is absent, and that
                                    // NaN is carried to the remaining-amount text on the result
                                    // page.
                                    resultModel.residueMoney = awardObject.optDouble("residueMoney");
                                    resultModel.awardExplain = awardObject.optString("message");
                                    // The result page opens first and the question data is
                                    // reloaded after it, so this screen is refreshed for the next
                                    // investment when the user comes back.
                                    LotteryActivity.launch(InterimInvestActivity.this, resultModel, cityName);
                                    //重新获取数据
                                    cityApi.loadProblem(cityName, false);
                                } else
                                    onError(new ApiException(0, "投资失败"), "/cityManage/only_invest");
                            }
                        };
                        payDialog.onPaySuccess();
                    }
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
        switch (method) {
            case "/cityManage/only_invest":
                // Only a failed lottery request touches the dialog. A failed problem load just
                // shows the toast.
                if (payDialog != null)
                    payDialog.markFailed();
                break;
        }
    }
}
