/*
 * Shows one deal passed in by the caller: the Serializable "data" extra is cast to DealInfoModel
 * and handed to the delegate to fill the view.
 */
package com.tm.treasure.me.presenter;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.me.model.DealInfoModel;
import com.tm.treasure.me.view.DealDetailsDelegate;

/**
 * Title:   交易详情 (a wallet ledger entry, given as the "data" extra)
 */
public class DealDetailsActivity extends ActivityPresenter<DealDetailsDelegate> {

    @Override
    protected final Class<DealDetailsDelegate> getDelegateClass() {
        return DealDetailsDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("交易详情");
        // A missing extra reaches bindDeal as null.
        delegate.bindDeal((DealInfoModel) getIntent().getSerializableExtra("data"));
    }
}
