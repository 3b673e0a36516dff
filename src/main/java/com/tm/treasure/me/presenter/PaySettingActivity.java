/*
 * Hosts PaySettingFragment as its view delegate and adds no behaviour of its own.
 */
package com.tm.treasure.me.presenter;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.me.view.PaySettingFragment;

public class PaySettingActivity extends ActivityPresenter<PaySettingFragment> {
    @Override
    protected final Class<PaySettingFragment> getDelegateClass() {
        return PaySettingFragment.class;
    }


}
