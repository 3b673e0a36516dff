/*
 * Shows a fixed-size card that reports a finished usage session to the server and then shows the
 * result. The session length in seconds and the package come from the intent extras "time" and
 * "pkg". initView reads these extras and calls reportMining, which builds a JSON report and
 * submits it through MiningApi, switching from the progress layout to the load layout. The reply
 * arrives in onNext or onError under the method key "report/mine": success shows the multiple, the
 * duration and the profit, while an error shows opt_layout, where tv_try sends the report again.
 */
package com.tm.treasure.mining.presenter;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.util.AppUtils;
import com.tm.common.util.DeviceUtils;
import com.tm.common.util.PackageUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.ScanService;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.mining.view.MiningStateView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MiningStateActivity extends ActivityPresenter<MiningStateView> implements View.OnClickListener, HttpOnNextListener {

    private MiningApi request;

    private int seconds;
    private String pkgName;

    @Override
    protected final Class<MiningStateView> getViewClass() {
        return MiningStateView.class;
    }

    @Override
    protected final void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected final void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The 270 by 290 dp size is converted to pixels for the device density, so the card is the
        // same physical size on any screen.
        params.width = DeviceUtils.dpToPx(this, 270.0F);
        params.height = DeviceUtils.dpToPx(this, 290.0F);
        getWindow().setAttributes(params);
        super.initView();
        // This activity is passed as the listener, so the server reply comes back to onNext or
        // onError here.
        request = new MiningApi(this, this);
        view.setOnClickListener(this, R.id.tv_try, R.id.bt_confirm);
        view.showLayout(R.id.progress_layout);
        // A missing "time" extra leaves seconds at -1, and that value then goes into the report,
        // the duration text and the profit.
        seconds = getIntent().getIntExtra("time", -1);
        pkgName = getIntent().getStringExtra("pkg");
        reportMining();
    }

    // 上报矿挖
    private void reportMining() {
        // Any exception while building or sending the report shows the retry layout.
        try {
            JSONObject obj = new JSONObject();
            obj.put("mac", DeviceUtils.getMacAddress());
            obj.put("imei", DeviceUtils.getImei(this));
            obj.put("imsi", DeviceUtils.getImsi(this));
            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);
            obj.put("dpi", DeviceUtils.getDensity(this));
            obj.put("osVerCode", Build.VERSION.SDK_INT);
            obj.put("osVerName", Build.VERSION.RELEASE);
            obj.put("userId", UserInfo.getInstance().userId);
            obj.put("unionID", "adfsdaf45sd4fg5sd4f5");
            obj.put("seconds", seconds);
            obj.put("pkgName", pkgName);
            // Without package info (no such extra, or the app is gone) the report goes without it.
            PackageInfo packageInfo = PackageUtils.findPackageInfo(this, pkgName);
            if (packageInfo != null) {
                obj.put("verCode", packageInfo.versionCode);
            }

            DownInfo info = DownloadInfoStore.getInstance().findByPackage(pkgName);
            if (info != null) {
                obj.put("apkMd5", info.getMD5());
            }

            // ScanService.lastStamp of 0 means no start was recorded, so the current time is sent
            // in its place.
            if (ScanService.lastStamp == 0) {
                obj.put("stamp", System.currentTimeMillis());
            } else {
                obj.put("stamp", ScanService.lastStamp);
            }
            obj.put("clientVer", AppUtils.getClientVersion());
            obj.put("resolution", DeviceUtils.getScreenWidth(this) + "X" + DeviceUtils.getScreenHeight(this));

            // Showing the load layout only after the submit call means a failure while building
            // the report goes straight to opt_layout without passing through it.
            request.submitMiningTime(obj.toString());
            view.showLayout(R.id.load_layout);
        } catch (Exception e) {
            e.printStackTrace();
            view.showLayout(R.id.opt_layout);
        }
    }

    @Override
    public void onClick(View view) {
        // A retry rebuilds the whole report, so the stamp fallback and the package lookups are
        // computed again.
        switch (view.getId()) {
            case R.id.tv_try:
                reportMining();
                break;
            case R.id.bt_confirm:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the card closes only through bt_confirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNext(String result, String method) {
        switch (method) {
            case "report/mine":
                // 获取本次挖矿的倍数
                int multiple;
                // This uses the same store lookup as reportMining, and falls back to a multiple of
                // 1 when the package has no download record.
                DownInfo info = DownloadInfoStore.getInstance().findByPackage(pkgName);
                if (info != null) {
                    multiple = info.multiple;
                } else {
                    multiple = 1;
                }

                view.showLayout(R.id.success_layout);
                view.multipleText.setText(String.format(view.getString(R.string.ml_text), multiple));
                // Formatting the duration as a UTC time of day turns it into clock time: 3725
                // seconds gives 3725000 ms, shown as 01:02:05. Because HH only reaches 23, a
                // duration of a day or more wraps around.
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                view.timeText.setText(String.format(view.getString(R.string.mining_time), timeFormat.format(seconds * 1000L)));
                try {
                    JSONObject object = new JSONObject(result);
                    // If "avg_profit" is missing, optDouble returns NaN, and the computed profit
                    // is then NaN as well.
                    double avgProfit = object.optDouble("avg_profit");
                    // Example: 600 seconds with avg_profit 0.0001 and multiple 2 gives 0.12, shown
                    // with at most 8 fraction digits in the default locale.
                    double profit = seconds * avgProfit * multiple;
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(8);
                    view.profitText.setText(String.format(view.getString(R.string.get_timeb), format.format(profit)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        // Only "report/mine" errors change the screen; errors from other methods are ignored.
        switch (method) {
            case "report/mine":
                view.showLayout(R.id.opt_layout);
                break;
        }
    }

}
