/*
 * Shows a transit screen with the icon and reward multiple of the app named by the "pkg" extra
 * while an ad is requested. It then plays an exit animation, launches that app, starts ScanService
 * for it and finishes. The launch comes no sooner than three seconds after initView: onNext
 * launches at once or posts the remaining delay, and onError waits a full three seconds. The
 * stopped flag, set in onStop, cancels any pending delayed launch, and onStart launches right away
 * when the user returns. Back is consumed so the screen cannot be dismissed early.
 */
package com.tm.treasure.mining.presenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.util.PackageUtils;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.mining.ScanService;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.mining.view.MiningTransitView;

public class MiningTransitActivity extends ActivityPresenter<MiningTransitView> implements View.OnClickListener, HttpOnNextListener {

    /**
     * startTime is the moment initView ran, and the three-second minimum is measured from it.
     */
    private long startTime;
    private String pkgName;
    /**
     * stopped becomes true the first time the activity goes to the background and is never
     * cleared.
     */
    private boolean stopped;

    @Override
    protected final Class<MiningTransitView> getViewClass() {
        return MiningTransitView.class;
    }

    @Override
    protected final void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected final void initView() {
        super.initView();
        view.setOnClickListener(this, R.id.iv_ad_img);

        startTime = System.currentTimeMillis();
        pkgName = getIntent().getStringExtra("pkg");
        // The precondition is that the package is installed, because info is used without a null
        // check.
        PackageInfo info = PackageUtils.findPackageInfo(this, pkgName);
        view.appIcon.setImageDrawable(info.applicationInfo.loadIcon(getPackageManager()));

        DownInfo down = DownloadInfoStore.getInstance().findByPackage(pkgName);
        int multiple = 1;
        if (down != null) {
            multiple = down.multiple;
        }
        view.multipleText.setText(getString(R.string.transit_sl_text, multiple));
        // The ad reply, whether success or error, is what starts the countdown to the launch.
        new MiningApi(this, this).requestAd();
    }

    /**
     * The app launch and the ScanService start happen only when the exit animation on the root
     * view ends. If the package has no launch intent, a toast is shown instead, and the activity
     * finishes in both cases.
     */
    public final void launchApp(final String pkg) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {

            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    startActivity(intent);
                    // ScanService gets the same package name, so it knows which app's session to
                    // track.
                    Intent mIntent = new Intent(getApplicationContext(), ScanService.class);
                    mIntent.putExtra("pkg", pkg);
                    startService(mIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "此应用无启动页无法挖矿", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {

            }
        });
        view.getRootView().startAnimation(anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This flag makes any delayed launch posted in onNext or onError do nothing, and it makes
        // the next onStart launch the app.
        stopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // stopped stays set after this launch, so a delayed launch still pending skips its own.
        if (stopped) {
            launchApp(pkgName);
        }
    }

    @Override
    public void onNext(String result, String method) {
        long curTime = System.currentTimeMillis();
        // 间隔时间超过3秒，那么直接打开不等待
        if ((curTime - startTime) > 3000) {
            launchApp(pkgName);
        } else {
            // 延时打开App
            view.getRootView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // stopped is checked when the delay runs, not when it is posted, so leaving
                    // during the wait drops this launch and onStart handles it instead.
                    if (!stopped) {
                        launchApp(pkgName);
                    }
                }
            }, 3000 - (curTime - startTime));
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        // On error the time already elapsed is ignored, and the launch waits a full 3000 ms from
        // the error.
        view.getRootView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                new StringBuilder("requestAd jump ").append(stopped);
                // 延时打开app
                if (!stopped) {
                    launchApp(pkgName);
                }
            }
        }, 3000);
    }


}
