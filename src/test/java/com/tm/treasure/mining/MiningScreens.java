package com.tm.treasure.mining;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.tm.treasure.MainActivity;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import com.tm.treasure.mining.presenter.MiningPresenter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** The mining tests' device: installed apps, the local app list, permissions, the mining tab. */
public final class MiningScreens {
  /**
   * Only static helpers; no instances are made.
   */
  private MiningScreens() {}

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** Installs a package, with a launcher page when launchable. */
  public static void install(String pkg, int versionCode, boolean launchable) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionCode = versionCode;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    // Only the package is registered here; without the launcher activity below it is installed but
    // cannot be opened from a launcher page.
    shadowOf(app().getPackageManager()).installPackage(info);
    // A package without a MAIN/LAUNCHER filter is refused by the mining tab with a toast, and no
    // service starts.
    if (launchable) {
      ComponentName main = new ComponentName(pkg, pkg + ".Main");
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LAUNCHER);
      shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
      shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
  }

  /** An installed app in the local app list, as the app start's scan keeps it. */
  public static LocalAppModel localApp(String pkg, String name, int index, int versionCode, String md5) {
    // Saved before returning, so a screen opened afterwards finds it. The index is its place in
    // the local list, 0 first.
    LocalAppModel model = new LocalAppModel(pkg, index, name, null, 1, md5, versionCode, 0, null);
    LocalAppCache.getInstance().save(model);
    return model;
  }

  /** Usage access and the float window allowed, as the user does in the settings. */
  public static void allowMining(boolean usage, boolean overlay) {
    // Both answers are written explicitly. A denial is set as MODE_IGNORED rather than left to the
    // default.
    shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
        usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    ShadowSettings.setCanDrawOverlays(overlay);
  }

  /** A phone, not an emulator (ScanService divides an emulator's time by 100). */
  public static void realDevice() {
    shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE))
        .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
    // SERIAL is a static final field of Build, so it can only be set by reflection.
    ReflectionHelpers.setStaticField(Build.class, "SERIAL", "8F3A21C0");
  }

  /** The main screen, on its first tab: the mining tab, once its first check has answered. */
  public static MiningPresenter openMiningTab() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The fragment is added after setup returns, so its presence is awaited before the cast reads
    // it.
    Net.await(() -> main.getFragmentManager().findFragmentById(R.id.content) != null);
    return (MiningPresenter) main.getFragmentManager().findFragmentById(R.id.content);
  }

  /** A finger put on the middle of this view and moved by (dx, dy) px, as the screen gets it. */
  public static void swipe(View on, int dx, int dy) {
    int[] at = new int[2];
    on.getLocationInWindow(at);
    // All three events share one down time, so they form one gesture.
    long down = SystemClock.uptimeMillis();
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < 3; i++) {
      // The pointer is at the start on DOWN, halfway on MOVE and at the end on UP. With dx 120, x
      // moves by 0, 60 and 120.
      MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i],
          at[0] + on.getWidth() / 2 + dx * i / 2, at[1] + on.getHeight() / 2 + dy * i / 2, 0);
      // Sent to the root view, so parents can intercept the gesture as they would with a real
      // touch.
      on.getRootView().dispatchTouchEvent(event);
      event.recycle();
    }
    // Runs whatever the gesture posted, such as a fling or a screen start, before the caller
    // asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
