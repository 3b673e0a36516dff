/*
 * Screen where the user pairs a male and a female cat and pays to breed them. Each incoming cat,
 * from the launch intent or a later one, goes through onNewIntent, which fills the slot for its
 * sex, records prices and enables the birth button once both slots are set. Tapping a slot opens a
 * cat list for the other parent. Tapping the birth button opens a pay dialog whose start callback
 * sends the breed request. onNext builds the new cat from the reply and starts the hatching
 * animation, and finish then posts a state event and returns to the main screen.
 */
package com.tm.treasure.game.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.deal.data.vo.PayInfo;
import com.tm.treasure.deal.dialog.pay.BasePayDialogFragment;
import com.tm.treasure.deal.net.CatDealRequest;
import com.tm.treasure.deal.presenter.CatTabListActivity;
import com.tm.treasure.game.event.StateEvent;
import com.tm.treasure.game.view.CatBirthView;
import com.tm.treasure.me.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CatBirthActivity extends ActivityPresenter<CatBirthView> implements View.OnClickListener, HttpOnNextListener {
    //父猫m
    private CatVo maleCat;
    //母猫f
    private CatVo femaleCat;
    //繁殖后的猫的数据
    private CatVo newCat;

    //子猫所有者id
    private long ownerId;
    //其中当前用户为所有者时为0，其他用户为支付金额
    private double rentPrice;
    //燃料费
    private double fuelFee;
    //球粉gas
    private double qfPrice;
    private CatDealRequest birthApi;
    private BasePayDialogFragment payDialog;

    @Override
    protected final Class<CatBirthView> getDelegateClass() {
        return CatBirthView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent goes through the same handler as later intents, so the first cat
        // passed in fills its slot before the screen is used.
        onNewIntent(getIntent());
        birthApi = new CatDealRequest(this, this);
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle(getString(R.string.birth_cat_text));
        delegate.setClickListeners(this, R.id.boy_layout, R.id.girl_layout, R.id.birth_opt);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CatVo cat = (CatVo) intent.getSerializableExtra("birthCat");
        if (cat != null) {
            // Sex 1 fills the male slot, and only the male cat decides rent and ownership. If the
            // current user owns it, the rent is 0; otherwise the rent is its price. An ownId of 0
            // makes the current user the owner of the offspring.
            if (cat.sex == 1) {
                maleCat = cat;
                if (cat.ownId == UserInfo.getInstanceOrLogin().userId) {
                    rentPrice = 0;
                } else {
                    rentPrice = cat.price;
                }
                if (cat.ownId == 0) {
                    ownerId = UserInfo.getInstanceOrLogin().userId;
                } else {
                    ownerId = cat.ownId;
                }
                delegate.setBoyInfo(maleCat);
            } else {
                femaleCat = cat;
                delegate.setGirlInfo(femaleCat);
            }
            // The fuel fee is overwritten by whichever cat arrived last. qfPrice is only replaced
            // by a positive value, so a cat reporting 0 keeps the earlier price.
            fuelFee = cat.fuelFee;
            if (cat.qfPrice > 0) {
                qfPrice = cat.qfPrice;
            }
            // Breeding is enabled only when both slots are filled. qfPrice is passed as text for
            // the gas label, for example 0.5 becomes "0.5".
            delegate.enableBirth(maleCat != null && femaleCat != null, String.valueOf(qfPrice));
        }
    }

    @Override
    public void onNext(String resultJson, String method) {
        try {
            JSONObject object = new JSONObject(resultJson);
            JSONObject cObj = object.optJSONObject("cat");
            if (cObj != null) {
                newCat = new CatVo();
                newCat.catId = cObj.optLong("id");
                newCat.name = cObj.optString("catName");
                newCat.url = cObj.optString("imageUrl");
                newCat.background = Color.parseColor("#" + cObj.optString("backColor"));
                newCat.state = cObj.optInt("catStatus");
                newCat.sex = cObj.optInt("catSex");
                newCat.remainingTime = 0;
//        the cats reproduction hour
                newCat.cycle = cObj.optDouble("attr1") * 1.0f / 60f;
                // catLevel is halved as a float, so level 3 gives rarity 1.5.
                newCat.rarity = cObj.optInt("catLevel") * 1.f / 2;
                newCat.generations = cObj.optInt("catEra");
                // The animation runs only when a pay dialog exists. It is delayed 500 ms so the
                // dialog can show its success state first.
                if (payDialog != null) {
                    payDialog.onPaySuccess();
                    delegate.getRootView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delegate.startAnim(newCat.url);
                        }
                    }, 500);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        delegate.showToast(e.getDisplayMessage());
        if (payDialog != null) {
            payDialog.markFailed();
        }
        // Error code 1001 also posts state event 2 to subscribers.
        if (e.getCode() == 1001) {
            StateEvent.post(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boy_layout:
                // Each slot opens the list with the owner of the cat already in the other slot, or
                // 0 when that slot is empty. The boy slot passes 1 and the girl slot passes 0.
                CatTabListActivity.start(CatBirthActivity.this, femaleCat != null ? femaleCat.ownId : 0, 1);
                break;
            case R.id.girl_layout:
                CatTabListActivity.start(CatBirthActivity.this, maleCat != null ? maleCat.ownId : 0, 0);
                break;
            case R.id.birth_opt: {
                PayInfo info;
                // With the box checked, the gas price is added to the fuel cost: fuelFee 2 and
                // qfPrice 0.5 give 2.5.
                if (delegate.qfCheckBox.isChecked()) {
                    double price = fuelFee + qfPrice;
                    info = new PayInfo(rentPrice, price, PayInfo.TYPE_PAY_RENT);
                } else {
                    info = new PayInfo(rentPrice, fuelFee, PayInfo.TYPE_PAY_RENT);
                }
                payDialog = BasePayDialogFragment.create(info);
                payDialog.show(getSupportFragmentManager(), "rentcat");
                // The breed request is sent only for rent-type payments. Setting paying stops the
                // view's bubble loop. Both cat ids are read here, and the button that opens this
                // dialog is enabled only when both slots are filled.
                payDialog.payListener = new BasePayDialogFragment.OnPayListener() {
                    @Override
                    public void onPayStart(PayInfo payInfo) {
                        if (payInfo.payType == PayInfo.TYPE_PAY_RENT) {
                            delegate.paying = true;
                            birthApi.breedCat(maleCat.catId, femaleCat.catId, rentPrice, payInfo.fuelCost, UserInfo.getInstanceOrLogin().userId, ownerId);
                        }
                    }
                };
            }
            break;
        }
    }

    @Override
    public void finish() {
        // The event and the return to the main screen happen only when a new cat was parsed from a
        // reply.
        super.finish();
        if (newCat != null) {
            StateEvent.post(1);
            MainActivity.startMain(CatBirthActivity.this);
        }
    }
}
