package com.tm.treasure.me.view;

import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.tm.common.ireyclerview.IRecyclerView;
import com.tm.common.ireyclerview.LoadingTip;
import com.tm.common.ireyclerview.OnLoadMoreListener;
import com.tm.common.ireyclerview.OnRefreshListener;
import com.tm.common.ireyclerview.widget.LoadMoreFooterView;
import com.tm.common.util.DateUtil;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.view.adapter.DealListAdapter;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 我的钱包
 */
public class MyWalletDelegate extends BaseView
		implements OnRefreshListener, OnLoadMoreListener {

	protected int pageSize = 10;
	public IRecyclerView recyclerView;
	public LoadingTip loadingTip;
	private LineChartView chart;

	public TextView yesterdayEarnings;
	public TextView balance;
	public TextView totalTmc;
	public TextView surplusBalance;
	public OnStartGetListListener listener;
	public DealListAdapter listAdapter;


	@Override
	public int getLayoutId() {
		return R.layout.my_wallet_layout;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void initView() {
		yesterdayEarnings = findView(R.id.tv_yesterday_earnings);
		balance = findView(R.id.tv_balance);
		totalTmc = findView(R.id.tv_total_tmc);
		surplusBalance = findView(R.id.txt_suplus_balance);
		chart = findView(R.id.chart);
		chart.setViewportCalculationEnabled(false);
		AppBarLayout appBarLayout = findView(R.id.appbar);

		View toolbar = appBarLayout.getChildAt(0);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		// 滚动并吸附
		params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
		toolbar.setLayoutParams(params);

		recyclerView = findView(R.id.deal_list);
		loadingTip=findView(R.id.loadedTip);

		//设置RecyclerView布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		//设置RecyclerView数据适配器
		listAdapter = new DealListAdapter();
		recyclerView.setAdapter(listAdapter);

		//设置下拉刷新事件
		recyclerView.setOnRefreshListener(this);

		//设置加载更多事件
		recyclerView.setOnLoadMoreListener(this);
		recyclerView.setRefreshEnabled(false);
	}

	/**
	 * Draws income history as one line; a null list is treated as empty.
	 */
	public void showChart(ArrayList<UserInfo.TmcInfo.HistoryItem> historyItems) {
		if (historyItems == null) {
			historyItems = new ArrayList<>();
		}

		List<lecho.lib.hellocharts.model.j> lines = new ArrayList<>();
		List<lecho.lib.hellocharts.model.m> values = new ArrayList<>();

		lecho.lib.hellocharts.model.j line;
		lecho.lib.hellocharts.model.m value;
		// Starts at 0, so all-negative incomes still give a top of 0, which is then replaced by
		// 100.
		float maxValue = 0;
		for (int i = 0; i < historyItems.size(); i++) {
			float income = (float) historyItems.get(i).income;
			value = new lecho.lib.hellocharts.model.m(i, income);
			values.add(value);
			if (income > maxValue) {
				maxValue = income;
			}
		}
		line = new lecho.lib.hellocharts.model.j(values);
		int color = getActivity().getResources().getColor(R.color.colorPrimary);
		line.a = color;
		if (line.b_3 == 0) {
			line.c = lecho.lib.hellocharts.g.b.a(color);
		}
		line.a(true);
		line.m = true;
		line.h = true;
		line.g = true;
		line.f = 1;
		line.e = 1;
		lines.add(line);

		lecho.lib.hellocharts.model.k chartData = new lecho.lib.hellocharts.model.k(lines);

		lecho.lib.hellocharts.model.b axisX = new lecho.lib.hellocharts.model.b();
		axisX.h = Color.parseColor("#999999");
		axisX.f = true;
		axisX.a = 9;

		List<lecho.lib.hellocharts.model.c> axisValues = new ArrayList<>();
		for (int i = 0; i < historyItems.size(); i++) {
			lecho.lib.hellocharts.model.c axisValue = new lecho.lib.hellocharts.model.c(i);
			// Dates must be in yyyy-MM-dd form; labels show MM-dd, e.g. "2020-03-05" becomes
			// "03-05".
			axisValue.b = DateUtil.convertFormat("yyyy-MM-dd", "MM-dd", historyItems.get(i).date).toCharArray();
			axisValues.add(axisValue);
		}
		axisX.c = axisValues;
		axisX.e = false;

		lecho.lib.hellocharts.model.b axisY = new lecho.lib.hellocharts.model.b();
		axisY.f = true;
		axisY.f = true;
		axisY.a = 9;
		axisY.h = Color.parseColor("#999999");

		chartData.a(axisX);
		chartData.b(axisY);

		// A negative-infinity value keeps a chart-data threshold below every income.
		chartData.l = Float.NEGATIVE_INFINITY;

		// 最后设置给图表
		this.chart.setLineChartData(chartData);
		this.chart.setInteractive(false);
		this.chart.setScrollEnabled(true);
		this.chart.setValueTouchEnabled(false);
		this.chart.setFocusableInTouchMode(false);
		// Automatic viewport calculation stays off so the fixed viewport set below is not
		// overwritten.
		this.chart.setViewportCalculationEnabled(false);
		this.chart.setContainerScrollEnabled$674aeed0(ContainerScrollType.HORIZONTAL);
		this.chart.a();

		Viewport maximumViewport = new Viewport(this.chart.getMaximumViewport());
		maximumViewport.d = 0;
		// Top of the viewport is the highest income, or 100 when none is above 0, so the chart
		// never has zero height.
		maximumViewport.b = maxValue == 0 ? 100 : maxValue;
		maximumViewport.a = 0;
		// Right edge is the last index, but at least 1: with one point, size-1 would be 0 and the
		// viewport would have no width. With no points it is -1.
		maximumViewport.c = historyItems.size() - 1 == 0 ? 1 : historyItems.size() - 1;
		this.chart.setMaximumViewport(maximumViewport);//设置数据视图最大窗口，这里设置为数据不能移出这个窗口，
		this.chart.setCurrentViewport(maximumViewport);//这里可以设置最小视图窗口
	}

	public int getPageSize() {
		return this.pageSize;
	}

	private void requestList() {
		if (this.listener != null) {
			this.listener.onStartGetList(this.page, this.pageSize);
		}
	}

	/**
	 * totalCount 0 blocks load-more; pendingLoadMore lets only one load-more request through until
	 * the next refresh sets it again.
	 */
	public int totalCount = 0;
	public int page = 0;
	public boolean pendingLoadMore;

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 0 and hides the footer before asking for data.
		page = 0;
		recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
		pendingLoadMore = true;
		recyclerView.setRefreshing(true);
		this.requestList();
	}

	@Override
	public void onLoadMore() {
		if (totalCount != 0) {
			if (pendingLoadMore) {
				recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.LOADING);
				this.requestList();
			}
			// Cleared even when no request was sent, so repeated scroll events do not request
			// again.
			pendingLoadMore = false;
		}
	}

	/**
	 * 要求的数据回调
	 */
	public interface OnStartGetListListener {
		void onStartGetList(int pageIndex, int pageSize);
	}

}
