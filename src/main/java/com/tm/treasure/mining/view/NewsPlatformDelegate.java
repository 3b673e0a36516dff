/*
 * List view for MiningPresenter2: a NewsPlatformAdapter list with pull-to-refresh and no
 * load-more, plus an update label and a bottom bar found in initView. MiningPresenter2 hands the
 * public bottom bar to MainActivity as a guide target and registers clicks on both the label and
 * the bar.
 */
package com.tm.treasure.mining.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.R;
import com.tm.treasure.mining.view.adapter.NewsPlatformAdapter;

public class NewsPlatformDelegate extends BaseListView {
    public TextView updateInfoText;
    private TextView updateText;

    public LinearLayout bottomLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_news_platform;
    }

    @Override
    public final BaseItemAdapter createAdapter() {
        return new NewsPlatformAdapter(this.context);
    }

    @Override
    public final void initView() {
        super.initView();
        this.updateInfoText = (TextView) this.findView(R.id.txt_update_info);
        this.updateText = (TextView) this.findView(R.id.txt_update);
        this.bottomLayout = (LinearLayout) this.findView(R.id.ll_buttom);
    }

    @Override
    protected final boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected final boolean isLoadMoreEnabled() {
        return false;
    }
}
