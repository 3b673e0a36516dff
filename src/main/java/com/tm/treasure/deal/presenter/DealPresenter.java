/*
 * Runs the deal tab. It sets the tab_deal view as the title bar through ImmersionBar, maps
 * floating action menu positions to screens, and hides or shows the floating button from
 * StatusEvents. EventBus registration lasts from bindEventListener until onDestroy.
 */
package com.tm.treasure.deal.presenter;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.event.StatusEvent;
import com.tm.treasure.R;
import com.tm.treasure.deal.view.DealDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DealPresenter extends DataBindFragment<DealDelegate> {

  @Override
  public DataBinder createBinder() {
    return null;
  }

  @Override
  protected Class<DealDelegate> getDelegateClass() {
    return DealDelegate.class;
  }

  @Override
  protected void bindEventListener() {
    // Runs before super.bindEventListener and uses the delegate's tab_deal view.
    ImmersionBar.setTitleBar(getActivity(),delegate.findView(R.id.tab_deal));

    super.bindEventListener();
    // 注册事件
    EventBus.getDefault().register(this);

    delegate.actionListener = new DealDelegate.OnActionListener() {
      @Override
      public void onFloatingActionBtnClick(int pos) {
        // Position 0 opens the type 6 list, 1 opens the type 9 list and 2 opens the publish
        // screen. Other positions are ignored.
        switch (pos) {
          case 0:
            CatListActivity.start(getActivity(), 6);
            break;
          case 1:
            CatListActivity.start(getActivity(), 9);
            break;
          case 2:
            // 求购
            PublishBuyActivity.start(getActivity());
            break;
        }
      }
    };
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(StatusEvent event) {
    // Codes 1, 2 and 3 hide the button on success and show it otherwise. All other codes leave it
    // alone.
    switch (event.code) {
      case 2:
      case 1:
      case 3:
        if (event.success) {
          delegate.floatingButton.hide();
        } else {
          delegate.floatingButton.show();
        }
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
