/*
 * Shows the personal cat list, which is fixed to type 4. Page loads call loadCatList(4, ...) with
 * the stored sort option. Each reply carries a system list and a user list, merged into one list
 * with synthetic header and divider rows. Sort header clicks follow the same transitions as the
 * general cat list, with the header UI always updated with true. A StateEvent with code 4 reloads
 * the list.
 */
package com.tm.treasure.deal.presenter;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.tm.common.ireyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.dto.CatListDto;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.deal.net.CatDealRequest;
import com.tm.treasure.deal.sort.SortManager;
import com.tm.treasure.deal.sort.SortManager.SortOption;
import com.tm.treasure.deal.view.DealSaleFragment;
import com.tm.treasure.deal.view.adapter.CatListAdapter;
import com.tm.treasure.game.event.StateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PersonalCatPresenter extends DataBindFragment<DealSaleFragment> implements View
  .OnClickListener, HttpOnNextListener {
  /**
   * Comes from the arguments (always 4 through newInstance) and is used only for SortManager
   * lookups. Requests, transforms and the delegate use the literal 4.
   */
  private int catType;
  private CatDealRequest dataRequest;
  private SortOption sortState;

  public static PersonalCatPresenter newInstance() {
    Bundle bundle = new Bundle();
    bundle.putInt("type", 4);
    PersonalCatPresenter fragment = new PersonalCatPresenter();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public DataBinder createBinder() {
    return null;
  }

  @Override
  protected Class<DealSaleFragment> getDelegateClass() {
    return DealSaleFragment.class;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 个人猫屋
    delegate.catType = 4;
  }

  @Override
  protected void initArguments(Bundle bundle) {
    super.initArguments(bundle);
    catType = bundle.getInt("type");
    // Fetched here, so sortState is normally set before any header click.
    sortState = SortManager.getInstance().getOption(catType);
  }

  @Override
  protected void bindEventListener() {
    super.bindEventListener();

    // 注册事件
    EventBus.getDefault().register(this);

    delegate.setClickListeners(this, R.id.ll_order_star, R.id.ll_order_gen, R.id.ll_order_time, R.id.ll_order_price);

    dataRequest = new CatDealRequest(this, delegate.getActivity());

    // Shows the stored sort state as soon as the headers are bound.
    delegate.updateSortState(sortState, true);

    delegate.listener = new BaseListView.OnPageLoadListener() {
      @Override
      public void onLoadPage(int page, int pageSize) {
        dataRequest.loadCatList(4, page, pageSize, sortState);
      }
    };

    CatListAdapter adapter = (CatListAdapter) delegate.getAdapter();
    adapter.onItemClickListener = new OnItemClickListener() {

      @Override
      public void onItemClick(Object o, int position) {
        CatVo item = (CatVo) o;
        // The office header opens the type 5 list, and the user header does nothing. Other rows
        // open the type 4 detail.
        switch (item.type) {
          case CatVo.TYPE_TITLE_SALE_OFFICE:
            CatListActivity.start(getActivity(), 5);
            break;
          case CatVo.TYPE_TITLE_SALE_USER:
            break;
          default:
            CatDetailActivity.start(delegate.getActivity(), 4, item);
            break;
        }
      }
    };
  }

  @Override
  public void onNext(String result, String method) {
    // The method is ignored, since only one request kind is sent. When the system list is
    // non-empty, the result gets an office header, the system items, and then a divider if the
    // user list is also non-empty. The user part adds its header only when the delegate's page is
    // 0. For example, page 0 with 2 system and 3 user cats gives 8 rows: header, 2, divider,
    // header, 3.
    List<CatVo> data = new ArrayList<>();
    Gson gson = new Gson();
    CatListDto catListDto = gson.fromJson(result, CatListDto.class);
    List<CatListDto.CatDto> system = catListDto.getSystem();

    List<CatListDto.CatDto> cats = catListDto.getUser();
    if (!CollectionUtils.isEmpty(system)) {
      CatVo catHeadVo = new CatVo();
      // 假数据，头
      catHeadVo.type = CatVo.TYPE_TITLE_SALE_OFFICE;
      data.add(catHeadVo);

      int syssize = system.size();
      for (int i = 0; i < syssize; i++) {
        CatVo catVo = system.get(i).transform(4);
        data.add(catVo);
      }

      if (!CollectionUtils.isEmpty(cats)) {
        CatVo divVo = new CatVo();
        divVo.type = CatVo.TYPE_DIVIDER;
        data.add(divVo);
      }

    }

    if (!CollectionUtils.isEmpty(cats)) {
      int pos = 0;
      // 第一页才显示，假数据，头
      boolean isFirstPage = delegate.getPage() == 0;
      if (isFirstPage) {
        CatVo catHeadVo = new CatVo();
        catHeadVo.type = CatVo.TYPE_TITLE_SALE_USER;
        data.add(catHeadVo);
      }

      int size = cats.size();
      for (; pos < size; pos++) {
        CatVo catVo = cats.get(pos).transform(4);
        data.add(catVo);
      }
    }
    // The count is the sum of both lists without the synthetic rows, so the example above reports
    // 5.
    delegate.showPageData(data, (system == null ? 0 : system.size()) + (cats == null ? 0 : cats.size()));
  }

  @Override
  public void onClick(View v) {
    // Uses the same transitions as the general cat list. For example, sortType 4 with order 1 plus
    // a price click gives order -1, and a gen click then gives type 2 with order 1.
    if (sortState == null) {
      sortState = SortManager.getInstance().getOption(catType);
    }
    switch (sortState.sortType) {
      case 0:
        switch (v.getId()) {
          case com.tm.treasure.R.id.ll_order_time:
            sortState.sortType = 1;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_star:
            sortState.sortType = 3;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_gen:
            sortState.sortType = 2;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_price:
            sortState.sortType = 4;
            sortState.sortOrder = 1;
            break;
        }
        break;
      case 3:
        switch (v.getId()) {
          case com.tm.treasure.R.id.ll_order_time:
            sortState.sortType = 1;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_star:
            // 升降序切换
            if (sortState.sortOrder == 1) {
              sortState.sortOrder = -1;
            } else {
              sortState.sortOrder = 1;
            }
            break;
          case com.tm.treasure.R.id.ll_order_gen:
            sortState.sortType = 2;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_price:
            sortState.sortType = 4;
            sortState.sortOrder = 1;
            break;
        }
        break;
      case 2:
        switch (v.getId()) {
          case com.tm.treasure.R.id.ll_order_time:
            sortState.sortType = 1;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_star:
            sortState.sortType = 3;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_gen:
            // 升降序切换
            if (sortState.sortOrder == 1) {
              sortState.sortOrder = -1;
            } else {
              sortState.sortOrder = 1;
            }
            break;
          case com.tm.treasure.R.id.ll_order_price:
            sortState.sortType = 4;
            sortState.sortOrder = 1;
            break;
        }
        break;
      case 1:
        switch (v.getId()) {
          case com.tm.treasure.R.id.ll_order_time:
            // 升降序切换
            if (sortState.sortOrder == 1) {
              sortState.sortOrder = -1;
            } else {
              sortState.sortOrder = 1;
            }
            break;
          case com.tm.treasure.R.id.ll_order_star:
            sortState.sortType = 3;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_gen:
            sortState.sortType = 2;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_price:
            sortState.sortType = 4;
            sortState.sortOrder = 1;
            break;
        }
        break;
      case 4:
        switch (v.getId()) {
          case com.tm.treasure.R.id.ll_order_time:
            sortState.sortType = 1;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_star:
            sortState.sortType = 3;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_gen:
            sortState.sortType = 2;
            sortState.sortOrder = 1;
            break;
          case com.tm.treasure.R.id.ll_order_price:
            // 升降序切换
            if (sortState.sortOrder == 1) {
              sortState.sortOrder = -1;
            } else {
              sortState.sortOrder = 1;
            }
            break;
        }
        break;
    }
    // Unlike the general cat list, this always passes true.
    delegate.updateSortState(sortState, true);

    delegate.autoRefresh();
  }

  @Override
  public void onError(ApiException e, String method) {
    delegate.showError(e);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void needUpdate(StateEvent msg) {
    // Only code 4 reloads, which the general list posts after a successful offline outside type
    // 13.
    if (msg.code == 4) {
      delegate.autoRefresh();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
