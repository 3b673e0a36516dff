/*
 * Shows the wallet screen: header figures from the cached user info, a balance request, and a
 * paged list of deal records. Deal records are requested by item offset, with delegate.page as the
 * start. onNext either replaces the list or appends to it, depending on delegate.pendingLoadMore,
 * and every response and list error sets that flag back to true. The delegate's
 * OnStartGetListListener calls back into requestDealRecords for further pages. An Amount event
 * resets paging and reloads both the balance and the first page.
 */
package com.tm.treasure.me.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tm.common.ireyclerview.LoadingTip;
import com.tm.common.ireyclerview.widget.LoadMoreFooterView;
import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.me.model.DealInfoModel;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.finance.Amount;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.view.MyWalletDelegate;
import com.tm.treasure.timb.presenter.GiveTmcActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:   我的钱包
 */
public class MyWalletActivity extends ActivityPresenter<MyWalletDelegate> implements View.OnClickListener, HttpOnNextListener {

    /**
     * Created in initData; every request in this class goes through it, so it must exist before
     * any load is triggered.
     */
    private MeApiClient apiClient;

    @Override
    protected final Class<MyWalletDelegate> getDelegateClass() {
        return MyWalletDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle(getString(R.string.my_wallet_text), true);
        apiClient = new MeApiClient(this, this);

        delegate.setClickListeners(this, R.id.bt_give, R.id.bt_my_dividend);
        requestDealRecords(delegate.page, delegate.getPageSize());
        // While this is true, the next deal/records response replaces the list and stops the
        // refresh spinner instead of appending.
        delegate.pendingLoadMore = true;// 第一次加载数据，需要刷新
        // The delegate calls this with an offset and page size for each further page, so paging
        // reuses the same request body and the same response handling as the first load.
        delegate.listener = new MyWalletDelegate.OnStartGetListListener() {
            @Override
            public void onStartGetList(int start, int limit) {
                requestDealRecords(start, limit);
            }
        };
        loadWalletInfo();
    }

    private void loadWalletInfo() {
        apiClient.getMyDividend(UserInfo.getInstanceOrLogin().userId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the header shows whatever extra currently holds,
        // with two decimals (12.5 becomes "12.50"). Without extra, the chart is given null.
        UserInfo info = UserInfo.getInstanceOrLogin();
        if (info.extra != null) {
            delegate.totalTmc.setText(String.format("%.2f", info.extra.totalCoin));
            delegate.balance.setText(String.format("%.2f", info.extra.timeCoin));
            delegate.yesterdayEarnings.setText(String.format("%.2f", info.extra.latestTotal));
            delegate.showChart(info.extra.history);
        } else {
            delegate.showChart(null);
        }
    }

    /**
     * Builds a body like {"userId":wid,"start":20,"limit":pageSize}, where start is an item
     * offset, not a page number. On a JSONException the trace is printed and no request is sent.
     */
    private void requestDealRecords(int start, int limit) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", UserInfo.getInstanceOrLogin().wid);
            obj.put("start", start);
            obj.put("limit", limit);
            apiClient.queryDealList(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_give:
                GiveTmcActivity.start(this, null, 0);
                break;
            case R.id.bt_my_dividend:
                MyDividendActivity.start(this);
                break;
        }
    }

    @Override
    public void onNext(String resultData, String method) {
        switch (method) {
            case "deal/records":
                try {
                    int totalCount = 0;
                    JSONObject data = new JSONObject(resultData);
                    JSONArray jsonArray = data.optJSONArray("list");
                    int total = data.optInt("total");
                    ArrayList<DealInfoModel> list = new ArrayList<>();
                    // A missing or empty "list" leaves list empty, which skips the block below and
                    // reaches the empty-result handling.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        totalCount = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DealInfoModel dealInfoModel = new DealInfoModel().parseData(jsonArray.optJSONObject(i));
                            list.add(dealInfoModel);
                        }
                    }
                    if (!CollectionUtils.isEmpty(list)) {
                        delegate.loadingTip.setLoadingTip(LoadingTip.LoadStatus.finish);
                        // page advances by the number of items received: page 0 plus 10 items
                        // gives 10, the start for the next request.
                        delegate.page += totalCount;
                        // The refresh path replaces the adapter contents and restarts totalCount
                        // at 0 before the new count is added below.
                        if (delegate.pendingLoadMore) {
                            delegate.recyclerView.setRefreshing(false);
                            delegate.totalCount = 0;
                            delegate.listAdapter.setDeals(list);
                            delegate.recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                        } else {
                            delegate.recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.GONE);
                            delegate.listAdapter.appendDeals(list);
                        }
                        // Running item count: a refresh of 10 followed by an append of 5 gives 15.
                        delegate.totalCount = totalCount + delegate.totalCount;
                        delegate.pendingLoadMore = true;
                        // Leaves the switch, so the empty-result handling below runs only when
                        // nothing was parsed.
                        break;
                    }
                    // An empty refresh shows the empty tip and clears the adapter; an empty
                    // load-more marks the footer as the end of the list.
                    if (delegate.pendingLoadMore) {
                        delegate.loadingTip.setLoadingTip(LoadingTip.LoadStatus.empty);
                        delegate.recyclerView.setRefreshing(false);
                        delegate.totalCount = 0;
                        delegate.listAdapter.setDeals(list);
                    } else {
                        delegate.recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.THE_END);
                    }
                    delegate.pendingLoadMore = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "/userWithdraw/get_user":
                try {
                    JSONObject data = new JSONObject(resultData);
                    // optDouble returns NaN when the key is absent, and String.format prints that
                    // as "NaN".
                    Double usableCash = data.optDouble("usableCash");
                    delegate.surplusBalance.setText(String.format("%.2f", usableCash));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so the view updates triggered here run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Amount event) {
        loadWalletInfo();
        /** 刷新界面 */
        delegate.page = 0;
        delegate.pendingLoadMore = true;
        // With page reset to 0 and pendingLoadMore true, the response replaces the list starting
        // from the first item.
        requestDealRecords(0, delegate.getPageSize());
    }

    @Override
    public void onError(ApiException e, String method) {
        Toast.makeText(this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        // Only deal/records errors touch the list: a failed refresh shows the network-error tip,
        // and a failed load-more sets the footer to ERROR. Other methods get only the toast.
        if (TextUtils.equals(method, "deal/records")) {
            e.getCode();
            if (delegate.pendingLoadMore) {
                delegate.loadingTip.setLoadingTip(LoadingTip.LoadStatus.netError);
                delegate.recyclerView.setRefreshing(false);
            } else {
                delegate.recyclerView.setLoadMoreStatus(LoadMoreFooterView.Status.ERROR);
            }
            delegate.pendingLoadMore = true;
        }
    }
}
