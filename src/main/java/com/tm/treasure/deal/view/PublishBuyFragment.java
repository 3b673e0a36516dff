/*
 * Binds the edt_title and edt_content views into public fields in initView for other code to read
 * or fill; the title and content strings are public fields that nothing here sets or reads.
 */
package com.tm.treasure.deal.view;

import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * 发布求购信息
 */
public class PublishBuyFragment extends BaseView {

    public TextView titleView;
    public TextView contentView;
    public String title;
    public String content;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pulish_buy;
    }

    @Override
    public final void initView() {
        super.initView();
        titleView = (TextView) findView(R.id.edt_title);
        contentView = (TextView) findView(R.id.edt_content);
    }

    @Override
    public final void onDestroy() {

    }

}
