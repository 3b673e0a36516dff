/*
 * Screen that gives TMC to a member passed in the launching intent, using GiveTimView for input
 * and GiveTimRequest for the network call. initData reads the member, seeds the view's fee rate,
 * unit quantity and count, shows the first charges, then wires the three buttons. onClick adjusts
 * the count or validates and posts the transfer. The reply comes back through onNext or onError,
 * since this activity is the request's listener.
 */
package com.tm.treasure.timb.presenter;

import android.view.View;

import com.tm.mvpbase.databind.DataBindActivity;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.timb.net.GiveTimRequest;
import com.tm.treasure.timb.view.GiveTimView;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveTimCoinsActivity extends DataBindActivity<GiveTimView>
		implements View.OnClickListener, HttpOnNextListener {

    private final static String TAG = GiveTimCoinsActivity.class.getSimpleName();

    private MemberInfo member;

    private GiveTimRequest request;

    @Override
    protected final Class<GiveTimView> getDelegateClass() {
        return GiveTimView.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        this.request = new GiveTimRequest(this, this);
        setTitle(getString(R.string.title_give_tim));
        // The cast expects a MemberInfo under the key memberInfo; bindMember and the transfer body
        // both read its fields.
        member = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
        this.delegate.bindMember(member);
        // feeRate and quantity must be set before refreshCharge, which works out count × quantity
        // and then the fee; with count 1 this shows a fee of 0.1 and a total of 1.1.
        this.delegate.feeRate = 0.1f;
        this.delegate.quantity = 1;
        // The box already holds "1", because GiveTimView.initView sets it before the listener is
        // attached, so the count is read here by hand.
        this.delegate.count = Integer.valueOf(this.delegate.timNumInput.getText().toString());
        this.delegate.refreshCharge();

        this.delegate.setClickListeners(this, R.id.imbtn_decrease, R.id.imbtn_increase, R.id.txt_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_decrease:
                // changeNum(1) subtracts one with a floor of 1, and changeNum(0) adds one; both
                // rewrite the box, so onTextChanged updates the count and the charges.
                this.delegate.changeNum(1);
                break;
            case R.id.imbtn_increase:
                this.delegate.changeNum(0);
                break;
            case R.id.txt_confirm:
                GiveTimView view = this.delegate;
                boolean isAvailable;
                // The count is checked first, then the balance against totalAmount, which includes
                // the fee; missing extra info counts as a balance of 0.
                if (view.count <= 0) {
                    view.showToast("请至少赠送一个TMC");
                    isAvailable = false;
                } else if ((UserInfo.getInstanceOrLogin().extra != null
                        ? UserInfo.getInstanceOrLogin().extra.timeCoin : 0.0) < view.totalAmount) {
                    view.showToast("余额不足");
                    // Confirm stays disabled until the next edit of the count, because
                    // onTextChanged re-enables it.
                    view.setConfirmEnabled(false);
                    isAvailable = false;
                } else {
                    isAvailable = true;
                }
                if (isAvailable) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("userId", UserInfo.getInstanceOrLogin().userId);
                        // The amount sent is totalAmount, so the fee is part of it.
                        obj.put("amount", delegate.totalAmount);
                        obj.put("dealTo", member.memberId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.giveTim(obj.toString());
                }
                break;
        }
    }

    @Override
    public void onNext(String result, String method) {
        switch (method) {
            // Only the deal/give tag is acted on; any other tag is ignored.
            case "deal/give":
                delegate.showToast("赠送成功");
                break;
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        new StringBuilder("赠送失败，e=").append(e.getMessage()).append(", method=").append(method);
        delegate.showToast(e.getDisplayMessage());
    }
}
