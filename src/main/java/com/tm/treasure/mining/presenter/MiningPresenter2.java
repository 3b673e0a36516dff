/*
 * Fragment that lists news platforms and passes two of its views to MainActivity as guide targets.
 * initData wires the view: item clicks open NewsActivity with the tapped NewsPlatform, the update
 * label opens AppsUpdateActivity, and each page request calls MiningApi.getNewsPlatforms.
 * MiningApi answers through onNext or onError on this object. onNext parses the JSON, converts
 * each entry to a NewsPlatform and shows the result. One second later it stores a list row and the
 * bottom bar on MainActivity.
 */
package com.tm.treasure.mining.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tm.common.ireyclerview.IRecyclerView;
import com.tm.common.ireyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.tm.common.util.AsyncRunner;
import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.NewsPlatform;
import com.tm.treasure.mining.modle.dto.NewsPlatformDto;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.mining.view.NewsPlatformDelegate;
import com.tm.treasure.mining.view.adapter.NewsPlatformAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MiningPresenter2 extends DataBindFragment<NewsPlatformDelegate>
        implements View.OnClickListener, HttpOnNextListener {
    /**
     * Set in initData with this fragment as the listener; the page-load listener reads it, so it
     * must exist before any load runs.
     */
    private MiningApi netRequest;

    public static MiningPresenter2 newInstance() {
        return new MiningPresenter2();
    }

    @Override
    public final DataBinder createBinder() {
        return null;
    }

    @Override
    protected final Class<NewsPlatformDelegate> getViewClass() {
        return NewsPlatformDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        view.setClickListeners(this, R.id.txt_update, R.id.ll_buttom);
        this.netRequest = new MiningApi(this, this.view.getActivity());
        ((NewsPlatformAdapter) view.getAdapter()).onItemClickListener = new OnItemClickListener() {
            @Override
            public final void onItemClick(Object entry, int position) {
                NewsPlatform newsPlatform = (NewsPlatform) entry;
                NewsActivity.start(MiningPresenter2.this.getActivity(), newsPlatform);
            }
        };
        // Page number and size are ignored: each request fetches the whole platform list, and
        // NewsPlatformDelegate turns load-more off.
        view.listener = new BaseListView.OnPageLoadListener() {
            @Override
            public final void onLoadPage(int pageNo, int pageSize) {
                MiningPresenter2.this.netRequest.getNewsPlatforms();
            }
        };
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_update:
                AppsUpdateActivity.start(getActivity());
                break;
        }
    }

    /**
     * The method name is not checked, so any successful response is parsed as a platform list.
     */
    @Override
    public final void onNext(String result, String method) {
        List<NewsPlatformDto.ListBean> list = new Gson().fromJson(result, NewsPlatformDto.class).getList();
        List<NewsPlatform> platforms = new ArrayList<>();
        // A null or empty list still reaches showData as an empty list, which replaces what was
        // shown.
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); ++i) {
                platforms.add(list.get(i).transform());
            }
        }
        view.showData(platforms);
        // Runs 1000 ms after showData. The activity null check covers the fragment being detached
        // in the meantime.
        AsyncRunner.postDelayed(new Runnable() {
            @Override
            public final void run() {
                IRecyclerView rcView;
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    rcView = view.getRecyclerView();
                    // getChildAt(2) is the third child attached to the RecyclerView, not the third
                    // data item. It yields null when fewer than three children exist.
                    View itemView = view.getAdapter().getDataSize() > 0 ? rcView.getChildAt(2) : null;
                    LinearLayout bottomView = view.bottomLayout;
                    activity.guideShown = true;
                    activity.menuGuideOne = itemView;
                    activity.menuGuideTwo = bottomView;
                }
            }
        }, 1000L);
    }

    @Override
    public final void onError(ApiException e, String method) {
        // isAdded guards getActivity, which is null once the fragment is detached.
        if (this.isAdded()) {
            ((MainActivity) this.getActivity()).dismissLoading();
        }
    }
}
