/*
 * Shows one deal record. bindDeal fills the title, time, order number and state, then makes three
 * passes over the data. The first picks the amount's sign, format and color from isIncome and
 * source. The second picks the icon from source. The third decides from source whether the user-ID
 * row and the goods row are shown. initView must run before bindDeal because it finds every view
 * the binding writes to.
 */
package com.tm.treasure.me.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.DealInfoModel;

public class DealDetailsDelegate extends BaseView {
	private ImageView dealIcon;
	private TextView titleView;
	private TextView moneyView;
	private TextView stateView;
	private TextView goodsView;
	private TextView payTimeView;
	private TextView dealNumView;
	private RelativeLayout userIdLayout;
	private RelativeLayout goodsLayout;
	private TextView userRoleView;
	private TextView idView;

	@Override
	public void onDestroy() {
	}

	@Override
	public void initView() {
		dealIcon = findView(R.id.deal_icon);
		titleView = findView(R.id.tv_title);
		moneyView = findView(R.id.tv_money_num);
		stateView = findView(R.id.tv_state);
		goodsView = findView(R.id.tv_goods);
		payTimeView = findView(R.id.tv_pay_time);
		dealNumView = findView(R.id.tv_deal_num);
		userIdLayout = findView(R.id.user_id_layout);
		userRoleView = findView(R.id.txt_user_role);
		idView = findView(R.id.txt_id);
		goodsLayout = findView(R.id.goodes_layout);
	}

	@Override
	public int getLayoutId() {
		return R.layout.deal_details_layout;
	}

	/**
	 * amount goes through Float.parseFloat, so a non-numeric amount throws NumberFormatException
	 * and a null amount throws NullPointerException.
	 */
	public void bindDeal(@NonNull DealInfoModel dealInfoModel) {
		titleView.setText(dealInfoModel.fromName);
		payTimeView.setText(dealInfoModel.dealTime);
		dealNumView.setText(dealInfoModel.orderNo);
		stateView.setText(dealInfoModel.stateName);
		// isIncome 1 adds "+" and isIncome 2 adds "-"; any other value leaves the money text
		// unchanged. Example: isIncome 1, source 16, amount "12.5" gives "+12.50RMB". Other
		// sources use the deal_timb_num format instead.
		switch (dealInfoModel.isIncome) {
			case 1:
				if (dealInfoModel.source == 16 || dealInfoModel.source == 20) {
					moneyView.setText("+" + String.format("%.2fRMB", Float.parseFloat(dealInfoModel.amount)));
				} else {
					moneyView.setText("+" + String.format(context.getString(R.string.deal_timb_num), Float.parseFloat(dealInfoModel.amount)));
				}
				moneyView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				break;
			case 2:
				if (dealInfoModel.source == 17 || dealInfoModel.source == 18 || dealInfoModel.source == 22) {
					moneyView.setText("-" + String.format("%.2fRMB", Float.parseFloat(dealInfoModel.amount)));
				} else {
					moneyView.setText("-" + String.format(context.getString(R.string.deal_timb_num), Float.parseFloat(dealInfoModel.amount)));
				}
				moneyView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				break;
		}

		// Sources not listed here leave the icon as it was.
		switch (dealInfoModel.source) {
			case 1://测试
			case 15://挖矿
				dealIcon.setImageResource(R.mipmap.deal_mining_icon);
				break;
			case 2://购物
			case 11://官方商城购物
				dealIcon.setImageResource(R.mipmap.deal_goods_icon);
				break;
			case 3://转赠
			case 8://圈子付款
			case 10://买货币
				dealIcon.setImageResource(R.mipmap.deal_pay_icon);
				break;
			case 4://时光机
			case 7://交易收款
			case 9://出售货币
				dealIcon.setImageResource(R.mipmap.deal_income_icon);
				break;
			case 5://充值
			case 6://提现
			case 12://交易服务费
			case 13://货币交易手续费
			case 14://虚拟章鱼手续费
			case 19://转赠手续费
			case 21://积分类收益货币提现手续费
				dealIcon.setImageResource(R.mipmap.deal_oundage_icon);
				break;
			case 16://支付宝充值
			case 17://支付宝提现
			case 18://银行卡提现
			case 20://微信充值
			case 22://微信提现
				dealIcon.setImageResource(R.mipmap.rmb_icon);
				break;
		}
		// This switch runs after the icon switch, so the icon that case 6 sets here replaces the
		// one chosen above. Sources not listed leave both rows as they were.
		switch (dealInfoModel.source) {
			//测试,挖矿,支付宝充值,支付宝提现,积分类收益货币提现手续费
			case 1:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				//计算类图标，都不需要任何东西
				userIdLayout.setVisibility(View.GONE);
				goodsLayout.setVisibility(View.GONE);
				break;
			case 2://购物
				userIdLayout.setVisibility(View.GONE);
				goodsLayout.setVisibility(View.VISIBLE);
				goodsView.setText(dealInfoModel.goodsName);
				break;
			case 3://转赠——用id但不用goods
				userIdLayout.setVisibility(View.VISIBLE);
				// Cases 3, 5, 8 and 10 show dealToId as the receiver. Cases 4, 7 and 9 show
				// dealFromId. Case 11 shows fixed text instead of an ID.
				userRoleView.setText("收款方");
				idView.setText("ID:" + dealInfoModel.dealToId);
				goodsLayout.setVisibility(View.GONE);
				break;
			case 8://圈子付款
			case 10://买货币
				userIdLayout.setVisibility(View.VISIBLE);
				userRoleView.setText("收款方");
				idView.setText("ID:" + dealInfoModel.dealToId);
				goodsView.setText(dealInfoModel.goodsName);
				goodsLayout.setVisibility(View.VISIBLE);
				goodsView.setText(dealInfoModel.goodsName);
				break;
			case 4://时光机
				userIdLayout.setVisibility(View.VISIBLE);
				userRoleView.setText("来自");
				idView.setText("ID:" + dealInfoModel.dealFromId);
				goodsLayout.setVisibility(View.GONE);
				break;
			case 5://充值
				userIdLayout.setVisibility(View.VISIBLE);
				userRoleView.setText("收款方");
				idView.setText("ID:" + dealInfoModel.dealToId);
				goodsLayout.setVisibility(View.GONE);
				break;
			case 6://提现服务费
				dealIcon.setImageResource(R.mipmap.deal_pay_icon);
				userIdLayout.setVisibility(View.GONE);
				goodsLayout.setVisibility(View.GONE);
				break;
			case 7://交易收款
				userIdLayout.setVisibility(View.VISIBLE);
				userRoleView.setText("来自");
				idView.setText("ID:" + dealInfoModel.dealFromId);
				goodsLayout.setVisibility(View.VISIBLE);
				goodsView.setText(dealInfoModel.goodsName);
				break;
			case 9://出售货币
				userIdLayout.setVisibility(View.VISIBLE);
				userRoleView.setText("付款方");
				idView.setText("ID:" + dealInfoModel.dealFromId);
				goodsLayout.setVisibility(View.VISIBLE);
				goodsView.setText(dealInfoModel.goodsName);
				break;
			case 11://官方商城购物
				userIdLayout.setVisibility(View.VISIBLE);
				userRoleView.setText("付款方");
				idView.setText("官方商城");
				goodsLayout.setVisibility(View.VISIBLE);
				goodsView.setText(dealInfoModel.goodsName);
				break;
			case 12://交易服务费——用goods，但不用id
			case 13://货币交易手续费——同上
			case 14://虚拟章鱼手续费——同上
				userIdLayout.setVisibility(View.GONE);
				goodsLayout.setVisibility(View.VISIBLE);
				goodsView.setText(dealInfoModel.goodsName);
				break;
		}

	}
}
