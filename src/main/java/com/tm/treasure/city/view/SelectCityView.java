/*
 * Binds the city-selection screen: a header with image, name and description, a vertical list
 * driven by CityAdapter, and an empty view. The fields are public so the caller can fill the
 * header, feed the adapter and toggle emptyView.
 */
package com.tm.treasure.city.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.city.model.CityModel;
import com.tm.treasure.city.view.adapter.CityAdapter;

/**
 * @description 选择投资城市
 */
public class SelectCityView extends BaseView {
    public ImageView cityImage;
    public TextView cityNameText;
    public TextView cityDescText;
    private RecyclerView cityList;
    public CityAdapter cityAdapter;
    /**
     * Nothing in this class assigns cityModel, so it stays null until a caller sets it.
     */
    public CityModel cityModel;
    public View emptyView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public final void initView() {
        super.initView();

        cityImage = findView(R.id.iv_city_img);
        cityNameText = findView(R.id.tv_city_name);
        cityDescText = findView(R.id.tv_city_desc);
        emptyView = findView(R.id.empty_view);
        cityList = findView(R.id.rc_city_list);
        // LinearLayoutManager without an orientation argument lays the list out vertically.
        cityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        cityAdapter = new CityAdapter(getActivity());
        cityList.setAdapter(cityAdapter);
        // These three views are hidden at setup. Showing them again needs another findView by id,
        // since none of them is kept in a field.
        findView(R.id.layout).setVisibility(View.GONE);
        findView(R.id.city_item_line).setVisibility(View.GONE);
        findView(R.id.iv_go).setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {

    }
}
