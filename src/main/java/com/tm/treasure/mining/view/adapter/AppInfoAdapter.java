/*
 * Shows a list of app tiles, each a quarter of the screen wide, and binds each through
 * AppInfoViewHolder. setModels replaces the list, redraws every item, then reports an exposure for
 * every non-null model whose type is 2 through YybReporter. Null entries keep their slot but their
 * view is invisible. The context given to the constructor is used both to measure the screen and
 * to build each holder.
 */
package com.tm.treasure.mining.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tm.common.util.DeviceUtils;
import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.mining.modle.AppInfoModel;
import com.tm.treasure.mining.view.adapter.holder.AppInfoViewHolder;
import com.tm.treasure.yyb.ADAppInfo;
import com.tm.treasure.yyb.YybReporter;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoAdapter extends RecyclerView.Adapter {

    /**
     * Layout resource inflated for every item, fixed at construction.
     */
    private int itemLayoutId;
    private Context context;
    /**
     * Null until setModels is called, and getItemCount then reports zero. The caller's list is
     * kept by reference.
     */
    private List<AppInfoModel> models;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);

        // Four items fit across the screen width
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Integer division drops any remainder: a 1080 px wide screen gives 270 px per item.
        layoutParams.width = DeviceUtils.getScreenWidth(context) / 4;
        itemView.setLayoutParams(layoutParams);
        return new AppInfoViewHolder(itemView, context);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes AppInfoViewHolder, which extends
        // BaseViewHolder.
        BaseViewHolder adInfoHolder = (BaseViewHolder) holder;
        AppInfoModel model = models.get(position);
        // Null entries keep their slot but are not bound; their recycled view is hidden.
        adInfoHolder.itemView.setVisibility(model != null ? View.VISIBLE : View.INVISIBLE);
        if (model != null) {
            adInfoHolder.bind(model, position);
        }

    }

    @Override
    public final int getItemCount() {
        return models == null ? 0 : models.size();
    }

    public AppInfoAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    public final void setModels(List<AppInfoModel> models) {
        this.models = models;
        // Passing null clears the list and skips the exposure report entirely.
        notifyDataSetChanged();

        if (models != null) {
            ArrayList<ADAppInfo> appInfos = new ArrayList<>();
            for (AppInfoModel model : models) {
                // Null entries are skipped, as onBindViewHolder skips them.
                if (model != null && model.type == 2) {
                    // AppInfoModel is added to an ADAppInfo list, so each model is reportable as
                    // it is. Every setModels call reports again, even with the same list.
                    appInfos.add(model);
                }
            }
            YybReporter.reportExposure(appInfos);
        }
    }
}
