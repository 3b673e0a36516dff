package com.tm.treasure.me.presenter;

import android.content.DialogInterface;

import com.tm.treasure.deal.data.vo.BuyVo;

/**
 * Confirm button of the offline dialog; stores the item before sending so the success reply can
 * find it.
 */
final class ConfirmOfflineListener implements DialogInterface.OnClickListener {
    /**
     * 外部类实例
     */
    private final WantBuyPresenter presenter;
    private final BuyVo buyVo;

    /**
     * Instantiates a new Confirm offline listener.
     *
     * @param presenter the wantBuyPresenter
     * @param buyVo     the buy vo
     */
    ConfirmOfflineListener(WantBuyPresenter presenter, BuyVo buyVo) {
        this.presenter = presenter;
        this.buyVo = buyVo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        presenter.pendingBuy = buyVo;
        // Sends dealId with 0L and 5.
        presenter.dealApi.offlineCat(presenter.pendingBuy.dealId, 0L, 5);
    }
}
