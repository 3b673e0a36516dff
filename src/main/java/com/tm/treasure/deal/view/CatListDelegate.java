/*
 * Supplies only the activity_cat_lsit layout id to BaseView; it binds no views, and its onDestroy
 * does nothing.
 */
package com.tm.treasure.deal.view;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class CatListDelegate extends BaseView {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_cat_lsit;
    }

    @Override
    public final void onDestroy() {

    }
}
