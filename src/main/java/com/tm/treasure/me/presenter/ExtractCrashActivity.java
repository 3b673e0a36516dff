/*
 * Sends a withdrawal request for the typed amount: the click reads the field into the account and
 * MeApiClient posts it. A success broadcasts Amount over EventBus before closing. An error only
 * shows its message and leaves the screen open for another try.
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
import com.tm.treasure.me.model.finance.Amount;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.view.ExtractCrashDelegate;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Title:   提现 to the bound payout account (the first of the "pay_accounts" extra); the amount is
 * checked as it is typed (AmountTextWatcher).
 */
public class ExtractCrashActivity extends ActivityPresenter<ExtractCrashDelegate> implements View.OnClickListener, HttpOnNextListener {
    /**
     * Shared between the screen's set-up and every click; each click overwrites its extractNum.
     */
    private PayAccountInfo account;

    public static void start(Context context, ArrayList<PayAccountInfo> accounts) {
        Intent intent = new Intent(context, ExtractCrashActivity.class);
        intent.putExtra("pay_accounts", accounts);
        context.startActivity(intent);
    }

    @Override
    protected final Class<ExtractCrashDelegate> getDelegateClass() {
        return ExtractCrashDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("提现");
        // The caller must pass a non-empty list, since only element 0 is used.
        account = ((ArrayList<PayAccountInfo>) getIntent().getSerializableExtra("pay_accounts")).get(0);
        delegate.bindAccount(account);
        delegate.setClickListeners(this, R.id.txt_extract);
    }

    @Override
    public void onClick(View v) {
        // The text is parsed with Double.valueOf, so "12.5" becomes 12.5 and is sent as the
        // amount.
        account.extractNum = Double.valueOf(delegate.crashAmountEdit.getText().toString());
        // A new client per click, with this activity as both the listener and the activity
        // argument.
        new MeApiClient(this, this).extractCrash(account);
    }

    @Override
    public void onNext(String resultData, String method) {
        // the wallet and dividend screens reload their balances
        EventBus.getDefault().post(new Amount());
        delegate.showToast("提现申请已提交");
        finish();
    }

    @Override
    public void onError(ApiException e, String method) {
        delegate.showToast(e.getDisplayMessage());
    }
}
