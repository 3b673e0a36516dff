/*
 * Backs a paged list of buy requests shown by a BuyListFragment delegate. Page loads go to
 * CatDealRequest.loadBuyCatList, and each JSON reply comes back through onNext as BuyListDto
 * entries, which are turned into BuyVo items for the delegate. Adapter callbacks open a detail
 * screen or a private chat for an item. The presenter is subscribed to the EventBus from
 * bindEventListener until onDestroy, and a StateEvent with code 1003 reloads the list.
 */
package com.tm.treasure.deal.presenter;

import com.google.gson.Gson;
import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.deal.data.dto.BuyListDto;
import com.tm.treasure.deal.data.vo.BuyVo;
import com.tm.treasure.deal.net.CatDealRequest;
import com.tm.treasure.deal.view.BuyListFragment;
import com.tm.treasure.deal.view.adapter.BuyListAdapter;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.game.event.StateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BuyListPresenter extends DataBindFragment<BuyListFragment> implements HttpOnNextListener {
  private CatDealRequest dataRequest;

  @Override
  public DataBinder createBinder() {
    return null;
  }

  @Override
  protected Class<BuyListFragment> getDelegateClass() {
    return BuyListFragment.class;
  }

  @Override
  protected void bindEventListener() {
    // 注册事件
    EventBus.getDefault().register(this);
    super.bindEventListener();
    // The request reports back to this presenter as its HttpOnNextListener, so replies land in
    // onNext or onError. It must exist before the page listener below fires.
    dataRequest = new CatDealRequest(this, delegate.getActivity());
    delegate.listener = new BaseListView.OnPageLoadListener() {
      @Override
      public void onLoadPage(int page, int pageSize) {
        dataRequest.loadBuyCatList(page, pageSize);
      }
    };
    // The cast assumes the delegate always supplies a BuyListAdapter.
    BuyListAdapter adapter = (BuyListAdapter) delegate.getAdapter();

    adapter.actionListener = new BuyListAdapter.OnActionListener() {
      @Override
      public void onItemClick(BuyVo vo) {
        BuyDetailActivity.start(getActivity(), vo);
      }

      @Override
      public void onBtnChatClick(BuyVo vo) {
        // The same userId is passed as both arguments of startPrivateChat.
        ImManager.startPrivateChat(delegate.getActivity(), vo.userId, vo.userId);
      }
    };
  }

  @Override
  public void onNext(String resultJson, String method) {
    // Every reply is parsed as BuyListDto whatever the method, because this presenter sends only
    // one kind of request. A null or empty list still reaches showData as an empty result.
    List<BuyVo> result = new ArrayList<>();
    Gson gson = new Gson();
    BuyListDto buyListDto = gson.fromJson(resultJson, BuyListDto.class);

    List<BuyListDto.ListBean> data = buyListDto.getList();
    if (!CollectionUtils.isEmpty(data)) {
      for (int i = 0; i < data.size(); i++) {
        BuyVo buyVo = data.get(i).transform();
        result.add(buyVo);
      }
    }
    delegate.showData(result);
  }

  @Override
  public void onError(ApiException e, String method) {
    delegate.showError(e);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void needUpdate(StateEvent msg) {
    // Only code 1003 refreshes. Delivery runs on the main thread, so the delegate can be touched
    // directly.
    if (msg.code == 1003) {
      delegate.autoRefresh();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in bindEventListener.
    EventBus.getDefault().unregister(this);
  }
}
