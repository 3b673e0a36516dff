/*
 * Runs the want-buy list page. onViewReady creates the deal request object, sends page loads to
 * loadDealList with type 5, and gives each row a recover action that opens a confirm dialog.
 * Confirming stores the row in pendingBuy and asks the server to take that deal offline. Server
 * replies come back through onNext and onError, which branch on the method string. onViewReady
 * must run before any page load or confirm, because both use dealApi.
 */
package com.tm.treasure.me.presenter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.tm.common.util.CollectionUtils;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.dto.BuyListDto;
import com.tm.treasure.deal.data.vo.BuyVo;
import com.tm.treasure.deal.net.CatDealRequest;
import com.tm.treasure.deal.view.adapter.WantBuyInfoListAdapter;
import com.tm.treasure.game.event.StateEvent;
import com.tm.treasure.me.view.WantBuyInfoListFragment;

import java.util.ArrayList;
import java.util.List;

public final class WantBuyPresenter extends DataBindFragment<WantBuyInfoListFragment>
		implements HttpOnNextListener {

	/**
	 * The row waiting for the server to accept the offline request. ConfirmOfflineListener sets it
	 * and the "cat/offline" success branch clears it. It is package-private so the listener can
	 * write it.
	 */
	BuyVo pendingBuy;

	/**
	 * Created in onViewReady. It is package-private so ConfirmOfflineListener can send the offline
	 * request through it.
	 */
	CatDealRequest dealApi;

	public static WantBuyPresenter newInstance() {
		WantBuyPresenter myWantBuyFragment = new WantBuyPresenter();
		Bundle args = new Bundle();
		myWantBuyFragment.setArguments(args);
		return myWantBuyFragment;
	}

	@Override
	public DataBinder createBinder() {
		return null;
	}

	@Override
	protected void onViewReady() {
		super.onViewReady();

		// Passing this as the listener sends every reply from this request object to onNext and
		// onError below.
		dealApi = new CatDealRequest(this, this.view.getActivity());

		this.view.listener = new BaseListView.OnPageLoadListener() {
			@Override
			public void onLoadPage(int pageIndex, int pageSize) {
				dealApi.loadDealList(pageIndex, pageSize, 5, null);
			}
		};

		((WantBuyInfoListAdapter) this.view.getAdapter()).actionListener = new WantBuyInfoListAdapter.OnActionListener() {
			@Override
			public void onBtnRecoverClick(final BuyVo buyVo) {
				String message = "确定下架该求购信息?";
				CustomDialog dialog = DialogHelper.createDialog(
						getActivity(), R.string.tip_text, message,
						R.string.cancel_text, new DismissDialogListener(WantBuyPresenter.this),
						R.string.sure_text, new ConfirmOfflineListener(WantBuyPresenter.this, buyVo)
				);
				dialog.setCancelable(true);
				dialog.show();
			}
		};
	}

	@Override
	protected Class<WantBuyInfoListFragment> getViewClass() {
		return WantBuyInfoListFragment.class;
	}

	@Override
	public void onNext(String result, String method) {
		switch (method) {
			case "cat/deal":
				List<BuyVo> listVo = new ArrayList<>();
				Gson gson = new Gson();
				BuyListDto listDto = gson.fromJson(result, BuyListDto.class);
				// Only rows whose transformed state is 2 are shown, but showPageData gets the size
				// of the raw list. Example: a reply of 3 rows with states 2, 1, 2 shows 2 rows and
				// reports a page size of 3, so paging still counts the filtered rows.
				List<BuyListDto.ListBean> list = listDto.getList();

				if (!CollectionUtils.isEmpty(list)) {
					BuyListDto.ListBean bean;
					for (int i = 0; i < list.size(); i++) {
						bean = list.get(i);
						BuyVo buy = bean.transform();
						int state = buy.state;
						if (state == 2) {
							listVo.add(buy);
						}
					}
				}

				// A reply with a null list counts as an empty page.
				this.view.showPageData(listVo, list == null ? 0 : list.size());
				break;
			case "cat/offline":
				if (pendingBuy != null) {
					// The confirmed item leaves the view (removeItem) only after the server
					// accepts the request; on error pendingBuy keeps its value until the next
					// confirm overwrites it.
					view.removeItem(pendingBuy);
					pendingBuy = null;
				}
				this.view.showToast("已下架");
				// After a successful offline request, posts state event code 1003 so other
				// listeners can react.
				StateEvent.post(1003);
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(ApiException e, String method) {
		// List-load errors go to the view's error display. Offline errors only show a toast and
		// leave the row in place.
		switch (method) {
			case "cat/deal":
				this.view.showError(e);
				break;
			case "cat/offline":
				this.view.showToast(e.getDisplayMessage());
				break;
			default:
				break;
		}
	}
}
