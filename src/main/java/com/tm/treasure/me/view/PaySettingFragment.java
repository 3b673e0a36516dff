/*
 * Shows the pay settings layout, with no view lookups or behavior of its own.
 */
package com.tm.treasure.me.view;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class PaySettingFragment extends BaseView {


    @Override
    public void onDestroy() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_setting_layout;
    }
}
