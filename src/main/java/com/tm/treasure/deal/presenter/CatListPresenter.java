/*
 * Serves many cat list variants from one presenter fragment, chosen by the integer catType in its
 * arguments. initArguments reads the type, an optional id and the SortOption kept by SortManager
 * for that type. bindEventListener then routes page loads to one of three CatDealRequest calls by
 * type, routes sort header clicks to onClick, and wires an offline action behind a confirm dialog.
 * onNext handles both the offline reply and list replies, filtering items per type before they
 * reach the delegate. StateEvents matching catType trigger reloads, and onDestroy stores a 0/0
 * SortOption for the type.
 */
package com.tm.treasure.deal.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.tm.common.ireyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.tm.common.util.CollectionUtils;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.dto.CatListDto;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.deal.net.CatDealRequest;
import com.tm.treasure.deal.sort.SortManager;
import com.tm.treasure.deal.sort.SortManager.SortOption;
import com.tm.treasure.deal.view.CatListFragment;
import com.tm.treasure.deal.view.adapter.CatListAdapter;
import com.tm.treasure.game.event.StateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CatListPresenter extends DataBindFragment<CatListFragment> implements View.OnClickListener, HttpOnNextListener {
    /**
     * Drives which request is sent, how replies are filtered, whether item clicks open details,
     * and which StateEvent codes reload the list.
     */
    private int catType;
    /**
     * Only set through newInstanceWithData; it is used by the market pair requests for types 8, 10
     * and 11.
     */
    private long dataId;
    private CatListAdapter adapter;
    CatDealRequest dataRequest;
    /**
     * Holds one item between confirming the offline dialog and the reply. A later confirm replaces
     * it before the earlier reply arrives.
     */
    CatVo pendingVo;
    /**
     * Stays null for types 12 and 13 until a sort header is clicked, so their requests carry a
     * null option until then.
     */
    private SortOption sortState;

    /**
     * No "data" entry is put here, so initArguments reads dataId as 0.
     */
    public static CatListPresenter newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        CatListPresenter fragment = new CatListPresenter();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CatListPresenter newInstanceWithData(long id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // 额外数据
        bundle.putSerializable("data", id);
        CatListPresenter fragment = new CatListPresenter();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public DataBinder createBinder() {
        return null;
    }

    @Override
    protected Class<CatListFragment> getDelegateClass() {
        return CatListFragment.class;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        catType = bundle.getInt("type");
        // Bundle.getLong returns 0 when the "data" entry is absent.
        dataId = bundle.getLong("data");

        // 这里只有Type不为12和13时才需要排序
        if (catType != 12 && catType != 13) {
            sortState = SortManager.getInstance().getOption(catType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
        // 设置猫类型
        delegate.catType = catType;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();

        // Does nothing while sortState is null.
        refreshSortState(catType);

        dataRequest = new CatDealRequest(this, delegate.getActivity());
        // All four sort headers go to this presenter's onClick.
        delegate.setClickListeners(this, R.id.ll_order_star, R.id.ll_order_gen, R.id.ll_order_time, R.id.ll_order_price);

        // 分页加载监听
        delegate.listener = new BaseListView.OnPageLoadListener() {
            @Override
            public void onLoadPage(int page, int pageSize) {
                // Types 8, 10 and 11 load market pairs for dataId with the int pairs (1,2), (1,1)
                // and (0,1). Types 12 and 13 load the deal list with 2 and 3. Every other type
                // loads the cat list by its own catType. For example, type 6 calls loadCatList(6,
                // page, pageSize, sortState).
                switch (catType) {
                    case 8:
                        dataRequest.loadMarketPairs(dataId, 1, 2, page, pageSize, sortState);
                        break;
                    case 10:
                        dataRequest.loadMarketPairs(dataId, 1, 1, page, pageSize, sortState);
                        break;
                    case 11:
                        dataRequest.loadMarketPairs(dataId, 0, 1, page, pageSize, sortState);
                        break;
                    case 12:
                        dataRequest.loadDealList(page, pageSize, 2, sortState);
                        break;
                    case 13:
                        dataRequest.loadDealList(page, pageSize, 3, sortState);
                        break;
                    default:
                        // 其他
                        dataRequest.loadCatList(catType, page, pageSize, sortState);
                        break;
                }
            }
        };

        adapter = (CatListAdapter) delegate.getAdapter();
        adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                CatVo item = (CatVo) o;
                // Items in types 12 and 13 open no detail screen.
                if (catType != 12 && catType != 13) {
                    CatDetailActivity.start(delegate.getActivity(), catType, item);
                }
            }
        };

        adapter.actionListener = new CatListAdapter.OnActionListener() {
            @Override
            public void onOfflineBtnClick(final CatVo vo, int position) {
                // The cancel button only dismisses; the sure button records the item and sends
                // offlineCat.
                String text = "确定下架" + vo.name + "?";
                CustomDialog dialog = DialogHelper.createDialog(getActivity(), R.string.tip_text, text, R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, R.string.sure_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 暂存
                        pendingVo = vo;
                        dataRequest.offlineCat(0L,
                                vo.catId,
                                vo.dealType);
                    }
                }
                );
                dialog.setCancelable(true);
                dialog.show();
            }
        };
    }

    /**
     * Types 1, 6, 9, 10 and 11 pass false as the second argument of updateSortState, and all other
     * types pass true. Nothing happens while sortState is null.
     */
    private void refreshSortState(int type) {
        if (sortState != null) {
            switch (type) {
                case 1:
                case 6:
                case 9:
                case 10:
                case 11:
                    // 更新UI
                    delegate.updateSortState(sortState, false);
                    break;
                default:
                    // 更新UI
                    delegate.updateSortState(sortState, true);
                    break;
            }
        }
    }

    @Override
    public void onNext(String result, String method) {
        Gson gson = new Gson();
        if (method == "cat/offline") {
            // Type 13 posts code 2, and every other type posts 4; code 1 is then posted in all
            // cases. These codes line up with needUpdate checks on catType, so, for example, an
            // offline in a type 12 list posts 4 and 1.
            if (catType == 13) {
                StateEvent.post(2);
            } else {
                StateEvent.post(4);
            }

            StateEvent.post(1);

            // The null check skips the row removal and toast when no item is pending.
            if (pendingVo != null) {
                // 下架成功
                delegate.removeItem(pendingVo);
                delegate.showToast("您已将" + pendingVo.name + "下架");
                pendingVo = null;
            }
        } else {
            CatListDto catListDto = gson.fromJson(result, CatListDto.class);
            List<CatVo> data = new ArrayList<>();

            List<CatListDto.CatDto> cats = null;
            // Only "market/index/system" reads getSystem; every other method reads getList. The
            // default label coming first does not change this.
            switch (method) {
                default:
                    cats = catListDto.getList();
                    break;
                case "market/index/system":
                    cats = catListDto.getSystem();
                    break;
            }

            if (!CollectionUtils.isEmpty(cats)) {
                int size = cats.size();
                for (int i = 0; i < size; i++) {
                    CatVo catVo = cats.get(i).transform(catType);

                    // Type 9 keeps items with a nonzero sex whose state is not rent, hang sale or
                    // appoint sale. Type 6 applies the same state filter without the sex check.
                    // Types 12 and 13 keep only hang sale items, and other types keep everything.
                    if (catType == 9) {
                        if (catVo.sex != 0 && catVo.state != CatVo.STATE_RENT && catVo.state != CatVo.STATE_HANG_SALE &&
                                catVo.state != CatVo.STATE_APPOINT_SALE) {
                            data.add(catVo);
                        }
                    } else if (catType == 6) {
                        if (catVo.state != CatVo.STATE_RENT && catVo.state != CatVo.STATE_HANG_SALE &&
                                catVo.state != CatVo.STATE_APPOINT_SALE) {
                            data.add(catVo);
                        }
                    } else if (catType == 12 || catType == 13) {
                        if (catVo.state == CatVo.STATE_HANG_SALE) {
                            data.add(catVo);
                        }
                    } else {
                        data.add(catVo);
                    }
                }
            }
            // The count passed is the unfiltered size. If 20 cats arrive and 5 are filtered out,
            // 15 rows are shown but 20 is reported.
            delegate.showPageData(data, cats == null ? 0 : cats.size());

            // Checked after showPageData against the adapter's total item count, so rows from
            // earlier pages count too. The empty view's click opens the main tab.
            if (catType == 1) {
                if (delegate.getAdapter().getItemCount() == 0) {
                    delegate.toggleEmptyView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.startMainTab(getActivity());
                        }
                    }, true);
                } else {
                    delegate.toggleEmptyView(null, false);
                }
            }
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        // Only "cat/offline" gets special handling. For error code 1002, a type 12 list shows a
        // toast, and code 1 is posted for every type. Other codes show the error's display
        // message. showError runs afterwards for every method.
        switch (method) {
            case "cat/offline":
                if (e.getCode() == 1002) {
                    if (catType == 12) {
                        delegate.showToast("您的猫咪已被购买");
                    }
                    StateEvent.post(1);
                } else {
                    delegate.showToast(e.getDisplayMessage());
                }
                break;
        }
        delegate.showError(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needUpdate(StateEvent msg) {
        // A list reloads when the event code equals its catType. A type 1 list also reloads for
        // 1001 and 1002.
        if (msg.code == catType) {
            delegate.autoRefresh();
        }
        if (catType == 1) {
            if (msg.code == 1001 || msg.code == 1002) {
                delegate.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Replaces the stored option for this type with sortType 0 and sortOrder 0 before
        // unregistering.
        SortOption defalutOption = new SortOption();
        defalutOption.sortType = 0;
        defalutOption.sortOrder = 0;
        SortManager.getInstance().sortOptions.put(catType, defalutOption);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Types 12 and 13 fetch their option lazily on the first click.
        if (sortState == null) {
            sortState = SortManager.getInstance().getOption(catType);
        }
        // Clicking the header of the current sortType flips sortOrder between 1 and -1, and any
        // other value becomes 1. Clicking another header sets its sortType (time 1, gen 2, star 3,
        // price 4) with sortOrder 1. For example, sortType 3 with order 1 plus a star click gives
        // order -1, and a time click then gives type 1 with order 1. A sortType outside 0 to 4 is
        // left unchanged.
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
        // The header UI is updated first, and the reload then reads the changed sortState in
        // onLoadPage.
        refreshSortState(catType);

        delegate.autoRefresh();
    }
}
