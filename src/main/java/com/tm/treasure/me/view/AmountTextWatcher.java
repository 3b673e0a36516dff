package com.tm.treasure.me.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Checks each edit of the amount against the delegate's balance and updates the button and tip.
 */
final class AmountTextWatcher implements TextWatcher {
    /**
     * 外部类实例
     */
    private final ExtractCrashDelegate delegate;

    /**
     * Instantiates a new Amount text watcher.
     *
     * @param delegate the delegate
     */
    AmountTextWatcher(ExtractCrashDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A lone "." (or "-") is no amount yet, so it counts as an empty field.
        if (TextUtils.isEmpty(s) || !s.toString().matches(".*\\d.*")) {
            delegate.extractButton.setEnabled(false);
            delegate.showTip(0);
        } else if (Double.valueOf(s.toString()) > delegate.surplusBalance) {
            delegate.extractButton.setEnabled(false);
            delegate.showTip(1);
        } else {
            // An amount equal to the balance is accepted; only a larger one is rejected.
            delegate.extractButton.setEnabled(true);
            delegate.showTip(0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
