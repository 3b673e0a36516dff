/*
 * Shows a list of CityModel rows, each with its name, an HTML-rendered description and an image
 * chosen by city code. A row tap goes to CityHeroActivity only after three checks pass in turn:
 * the city's award flag, the user's level against the city's teamType, and the user's isHealthy
 * flag. The base adapter supplies the items and calls bindData for each row. Each bind replaces
 * the click listener, so it always reads the model now shown in that recycled row.
 */
package com.tm.treasure.city.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.common.util.ToastUtils;
import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;
import com.tm.treasure.city.model.CityModel;
import com.tm.treasure.city.presenter.CityHeroActivity;
import com.tm.treasure.me.model.UserInfo;

public final class CityAdapter extends com.tm.common.ireyclerview.adapter.BaseRecyclerAdapter {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        // The holder inflates select_city_item itself from the layout id, so the view type
        // argument is ignored and every row shares one layout.
        return new CityViewHolder(parent, parent.getContext());
    }

    final class CityViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView descView;
        private ImageView imageView;

        public CityViewHolder(ViewGroup parent, Context context) {
            super(R.layout.select_city_item, parent, context);
            nameView = itemView.findViewById(R.id.tv_city_name);
            descView = itemView.findViewById(R.id.tv_city_desc);
            imageView = itemView.findViewById(R.id.iv_city_img);
        }

        @Override
        public final void bindData(Object data, int position) {
            // Items in the base adapter's list must be CityModel, or this cast throws
            // ClassCastException.
            final CityModel model = (CityModel) data;
            nameView.setText(model.cityName);
            // cityDesc is parsed as HTML, so tags in it become styling rather than visible text.
            descView.setText(Html.fromHtml(model.cityDesc));
            // Only city codes 2, 3 and 4 have an image here; other codes clear the one a
            // recycled row may still hold.
            switch (model.cityCode) {
                case 2:
                    imageView.setImageResource(R.mipmap.wls_img);
                    break;
                case 3:
                    imageView.setImageResource(R.mipmap.mlg_img);
                    break;
                case 4:
                    imageView.setImageResource(R.mipmap.lswjs_img);
                    break;
                default:
                    imageView.setImageDrawable(null);
                    break;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // An award of zero blocks entry to every city, whatever the user's level, with
                    // a not-started toast.
                    if (model.award == 0) {
                        ToastUtils.showToast(v.getContext(), v.getContext().getString(R.string.city_hero_award_not_start_info_text));
                        return;
                    }
                    // Below teamType 3 the level must match exactly; from 3 up, any equal or
                    // higher level is accepted. For example, a level 3 user is refused a teamType
                    // 2 city but admitted to a teamType 3 city, provided isHealthy is true.
                    if (model.teamType < 3) {
                        if (UserInfo.getInstanceOrLogin().level == model.teamType) {
                            // Health is checked only after the level passes, so a user failing
                            // both checks sees only the level message.
                            if (UserInfo.getInstanceOrLogin().isHealthy) {
                                CityHeroActivity.launch(v.getContext(), model.cityName);
                            } else {
                                ToastUtils.showToast(v.getContext(), "矿队健康度不足，无法投资当前城市");
                            }
                        } else {
                            ToastUtils.showToast(v.getContext(), "当前队长等级不能进入" + model.cityName);
                        }
                    } else {
                        if (UserInfo.getInstanceOrLogin().level >= model.teamType) {
                            if (UserInfo.getInstanceOrLogin().isHealthy) {
                                CityHeroActivity.launch(v.getContext(), model.cityName);
                            } else {
                                ToastUtils.showToast(v.getContext(), "矿队健康度不足，无法投资当前城市");
                            }
                        } else {
                            ToastUtils.showToast(v.getContext(), "当前队长等级不能进入" + model.cityName);
                        }
                    }
                }
            });
        }
    }
}
