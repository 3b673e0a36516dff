/*
 * View for the app update screen: a four-column grid of AppInfoAdapter items built in initView,
 * plus a ProgressDialog that callers show and dismiss through the public field.
 */
package com.tm.treasure.mining.view;

import android.app.ProgressDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tm.common.util.CollectionUtils;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.AppInfoModel;
import com.tm.treasure.mining.view.adapter.AppInfoAdapter;

import java.util.List;

public class AppsUpdateDelegate extends BaseView {
    public ProgressDialog progressDialog;
    private RecyclerView appListView;
    private AppInfoAdapter appAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_apps_update;
    }

    @Override
    public final void initView() {
        super.initView();
        this.progressDialog = new ProgressDialog(this.context, R.style.Dialog_Style);
        this.appListView = (RecyclerView) this.findView(R.id.rv_app_list);
        this.appAdapter = new AppInfoAdapter(this.getActivity(), R.layout.mining_app_item2);
        this.appListView.setAdapter(this.appAdapter);
        this.appListView.setLayoutManager(new GridLayoutManager(this.getActivity(), 4));
    }

    @Override
    public final void onDestroy() {
    }

    /**
     * A null or empty list produces a toast, yet setModels is called in both cases, so the adapter
     * is handed the list either way.
     */
    public final void showApps(List<AppInfoModel> appInfoModels) {
        if (CollectionUtils.isEmpty(appInfoModels)) {
            showToast("暂时没有可以更新的应用");
        }
        this.appAdapter.setModels(appInfoModels);
    }
}
