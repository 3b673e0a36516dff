/*
 * Lists the cities returned by CityApi. The list is requested in onStart, so it is refreshed every
 * time the screen comes back into view. onNext turns each entry of the "list" array into a
 * CityModel, puts the first one in a header and hands the rest to the adapter. Tapping the header
 * opens CityHeroActivity for that city, and errors only show a toast.
 */
package com.tm.treasure.city.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.city.model.CityModel;
import com.tm.treasure.city.net.CityApi;
import com.tm.treasure.city.view.SelectCityView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表页面
 */
public class SelectCityActivity extends ActivityPresenter<SelectCityView> implements View.OnClickListener, HttpOnNextListener {
    /*网络请求*/
    private CityApi cityApi;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final Class<SelectCityView> getDelegateClass() {
        return SelectCityView.class;
    }

    @Override
    protected final void initData() {
        super.initData();

        delegate.setClickListeners(this, R.id.txt_left_title, R.id.city_heard);
        // cityApi is created here and first used in onStart, so initData must run before the first
        // onStart.
        cityApi = new CityApi(this, this);
    }

    /**
     * 请求网络数据
     */
    @Override
    protected void onStart() {
        super.onStart();
        cityApi.loadCityList();
    }

    /**
     * 客户端调用服务器端接口地址请求成功
     *
     * @param result 服务器端返回的消息
     * @param method 接口地址
     */
    @Override
    public void onNext(String result, String method) {
        switch (method) {
            case "/cityManage/city_list"://返回城市列表
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    // A missing or empty list changes nothing: the header layout is not shown by
                    // this code and the empty view is not hidden.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<CityModel> cityList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CityModel cityModel = new CityModel();
                            // Each entry is parsed by CityModel itself, so the JSON field names
                            // are kept there.
                            cityModel.parseData(jsonArray.optJSONObject(i));
                            cityList.add(cityModel);
                        }
                        // 第一个城市显示在头部，其余进入列表
                        delegate.findView(R.id.layout).setVisibility(View.VISIBLE);
                        // remove(0) takes the header city out of the list. With three cities, one
                        // goes to the header and two go to the adapter; a single city leaves the
                        // adapter an empty list.
                        delegate.cityModel = cityList.remove(0);
                        delegate.cityNameText.setText(delegate.cityModel.cityName);
                        delegate.emptyView.setVisibility(View.GONE);
                        // The header image is the same resource whichever city comes first.
                        delegate.cityImage.setImageResource(R.mipmap.luoma_img);
                        delegate.cityAdapter.setData(cityList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 客户端调用服务器端接口地址失败
     *
     * @param e      错误信息
     * @param method 接口地址
     */
    @Override
    public void onError(ApiException e, String method) {
        delegate.showToast(e.getDisplayMessage());
    }

    /**
     * 控件点击回调
     *
     * @param view 控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
            case R.id.city_heard://头部城市界面
                // Uses the header model stored by onNext, so this opens the first city of the last
                // loaded list.
                CityHeroActivity.launch(this, delegate.cityModel.cityName);
                break;
        }
    }

}
