/*
 * Loads the dividend balances on start and again whenever an Amount event arrives, showing usable
 * and total cash. The withdraw click packs the user and the last usable balance into a
 * PayAccountInfo for the bind screen. One MeApiClient serves both loads, so every reply comes back
 * to onNext.
 */
package com.tm.treasure.me.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.me.model.PayAccountInfo;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.finance.Amount;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.view.DividendFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:   我的分红: the withdrawable dividend and its total; withdrawing starts with binding the
 * payout account.
 */
public class MyDividendActivity extends ActivityPresenter<DividendFragment> implements View.OnClickListener, HttpOnNextListener {
    private MeApiClient apiClient;
    /**
     * Last usableCash from the server: 0 until the first reply, and NaN if a reply lacks the key,
     * because optDouble returns NaN then.
     */
    private double balance;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyDividendActivity.class));
    }

    @Override
    protected final Class<DividendFragment> getDelegateClass() {
        return DividendFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("我的分红");
        apiClient = new MeApiClient(this, this);
        delegate.setClickListeners(this, R.id.txt_extract);
        apiClient.getMyDividend(UserInfo.getInstanceOrLogin().userId);
    }

    @Override
    public void onClick(View v) {
        UserInfo user = UserInfo.getInstanceOrLogin();
        PayAccountInfo info = new PayAccountInfo();
        info.userId = user.userId;
        info.phone = user.mobile;
        // Passes whatever balance was last loaded, so a click before the first reply hands on 0.
        info.surplusBalance = balance;
        PayAccountBindActivity.startBind(this, info);
    }

    @Override
    public void onNext(String resultData, String method) {
        try {
            JSONObject data = new JSONObject(resultData);
            // Both values are read with optDouble, so a missing key shows as NaN rather than
            // failing.
            balance = data.optDouble("usableCash");
            delegate.showBalance(balance, data.optDouble("totalCash"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        delegate.showToast(e.getDisplayMessage());
    }

    /** A withdrawal was made: show the new balance. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Amount event) {
        // Reuses the client built in initData, so the event must not arrive before initData has
        // run.
        apiClient.getMyDividend(UserInfo.getInstanceOrLogin().userId);
    }
}
