package com.tm.treasure.mining.view;

import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * The result dialog of a mining session: sending (progress/load), the result, or a retry.
 */
public class MiningStateView extends BaseView {
    /**
     * The sections showLayout switches between; an id not in this list hides all four.
     */
    private static final int[] LAYOUTS = {R.id.progress_layout, R.id.load_layout, R.id.success_layout, R.id.opt_layout};
    public TextView multipleText;
    public TextView timeText;
    public TextView profitText;

    @Override
    public int getLayoutId() {
        return R.layout.mining_state_layout;
    }

    @Override
    public void initView() {
        multipleText = findView(R.id.tv_multiple);
        timeText = findView(R.id.tv_time);
        profitText = findView(R.id.tv_profit);
    }

    /**
     * Shows the section with this id and hides the others.
     */
    public void showLayout(int id) {
        for (int layout : LAYOUTS) {
            findView(layout).setVisibility(layout == id ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    @Override
    public void onDestroy() {
    }
}
