/*
 * Builds the interim-investment screen with two grids, an issue grid and a selectable plan grid,
 * plus award and cost texts. setCityInfo swaps the background and both adapters' data for a city.
 * The PlanAdapter reports selection counts back through selectChange, which drives the
 * random/clear label and whether pay is enabled. initView has to run before setCityInfo, because
 * setCityInfo uses the adapters and views created there.
 */
package com.tm.treasure.city.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tm.common.ireyclerview.decoration.DividerItemDecoration;
import com.tm.common.ireyclerview.decoration.GridSpacingItemDecoration;
import com.tm.common.util.DisplayUtils;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.city.view.adapter.IssueAdapter;
import com.tm.treasure.city.view.adapter.PlanAdapter;

import java.util.ArrayList;

/**
 * @description 临时投资
 */
public class InterimInvestView extends BaseView implements PlanAdapter.SelectChangeCallBack {

    private RecyclerView issueList;
    private TextView awardText;
    private TextView randomButton;
    public PlanAdapter planAdapter;
    private RecyclerView planList;
    private IssueAdapter issueAdapter;
    private TextView spendText;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_interim_invest;
    }

    @Override
    public final void initView() {
        super.initView();
        issueList = findView(R.id.rc_issue);
        // Nested scrolling is turned off, so this grid does not scroll on its own inside a
        // scrolling parent.
        issueList.setNestedScrollingEnabled(false);
        GridLayoutManager issueLayoutManager = new GridLayoutManager(getActivity(), 3);
        // In three columns, positions 1 and 8 take two cells. Row 0 is position 0 plus the wide
        // position 1, rows 1 and 2 hold positions 2 to 7, and row 3 is the wide position 8 plus
        // position 9.
        issueLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (position == 1 || position == 8) {
                    return 2;
                }
                return 1;
            }
        });
        issueList.addItemDecoration(new DividerItemDecoration(getActivity()));
        issueList.setLayoutManager(issueLayoutManager);
        issueAdapter = new IssueAdapter(getActivity());
        issueList.setAdapter(issueAdapter);
        awardText = findView(R.id.tv_award);


        planList = findView(R.id.rc_plan);
        planList.setNestedScrollingEnabled(false);
        GridLayoutManager planLayoutManager = new GridLayoutManager(getActivity(), 2);
        planList.setLayoutManager(planLayoutManager);
        // The spacing uses the same span count, 2, as the layout manager, and 8 dp is converted to
        // pixels for the current screen.
        planList.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(8)));
        // Passing this as the callback means selection changes in the plan grid arrive at
        // selectChange.
        planAdapter = new PlanAdapter(getActivity(), this);
        planList.setAdapter(planAdapter);
        spendText = findView(R.id.tv_spend);

        randomButton = findView(R.id.bt_random);

        // Placeholder state: a Rome background, no lists and "--" texts. A null plan list also
        // hides the random button.
        setCityInfo("罗马", null, null, "--", "--");

    }

    @Override
    public final void onDestroy() {
    }

    public final void setCityInfo(String cityName, ArrayList<String> issueList, ArrayList<String> planList, String needTmcCoin, String surplusAward) {

        // A switch on a String throws NullPointerException for a null cityName. A name not listed
        // here keeps whatever background was set before.
        switch (cityName) {
            case "罗马":
                this.issueList.setBackgroundResource(R.mipmap.luoma_bg);
                break;
            case "威尼斯":
                this.issueList.setBackgroundResource(R.mipmap.wls_bg);
                break;
            case "摩纳哥":
                this.issueList.setBackgroundResource(R.mipmap.mlg_bg);
                break;
            case "拉斯维加斯":
                this.issueList.setBackgroundResource(R.mipmap.lswjs_bg);
                break;
        }
        // The random button is shown only when a plan list is supplied.
        randomButton.setVisibility(planList == null ? View.GONE : View.VISIBLE);
        planAdapter.setData(planList);
        issueAdapter.setData(issueList);
        awardText.setText(Html.fromHtml(String.format(getResourceString(R.string.surplus_rmb_award), cityName, surplusAward)));
        spendText.setText(Html.fromHtml(String.format(getResourceString(R.string.need_tmc_num), needTmcCoin)));
    }

    /**
     * Zero selected shows the random label and disables pay. One to four shows the clear label
     * with pay still disabled. For example, 3 keeps pay off and 5 or more turns it on.
     */
    @Override
    public void selectChange(int selected) {
        if (selected > 0) {
            randomButton.setText("清除");

            if (selected >= 5) {
                findView(R.id.bt_pay).setEnabled(true);
            } else {
                findView(R.id.bt_pay).setEnabled(false);
            }

        } else {
            randomButton.setText("随机选择");
            findView(R.id.bt_pay).setEnabled(false);
        }
    }
}
