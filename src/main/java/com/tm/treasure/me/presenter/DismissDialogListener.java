package com.tm.treasure.me.presenter;

import android.content.DialogInterface;

/**
 * Cancel button of the offline dialog; it only dismisses, and the presenter reference is never
 * read.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * 外部类实例
     */
    private final WantBuyPresenter presenter;

    /**
     * Instantiates a new Dismiss dialog listener.
     *
     * @param presenter the wantBuyPresenter
     */
    DismissDialogListener(WantBuyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
