/*
 * Replays app start-ups by calling Application.onCreate after installing launchable packages into
 * ShadowPackageManager, then reads LocalAppCache.findAll. The second start, after one package is
 * removed and another added, shows that surviving apps keep their cached index and new ones are
 * numbered after the last.
 */
package com.tm.treasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import com.tm.common.util.Md5Utils;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The app's start-up: the launchable installed apps kept, numbered, in the local app list. */
@RunWith(RobolectricTestRunner.class)
public class TimeApplicationTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

  private void install(String name) throws Exception {
    File apk = new File(app.getCacheDir(), name + ".apk");
    // The APK's bytes are the package name, so its expected MD5 is Md5Utils.md5 of the name.
    Files.write(apk.toPath(), name.getBytes());
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    info.versionCode = 3;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = name;
    info.applicationInfo.sourceDir = apk.getPath();
    packages.installPackage(info);
    // A MAIN/LAUNCHER activity makes the package count as launchable.
    ComponentName main = new ComponentName(name, name + ".Main");
    packages.addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    packages.addIntentFilterForActivity(main, filter);
  }

  private List<LocalAppModel> nextStart() {
    // Each call repeats start-up on the same application and database.
    app.onCreate();
    return LocalAppCache.getInstance().findAll();
  }

  @Test
  public void startKeepsTheLaunchableAppsNumberedInTheLocalAppList() throws Exception {
    install("com.example.a");
    install("com.example.b");
    List<LocalAppModel> apps = nextStart();
    assertEquals(2, apps.size());
    assertEquals("com.example.a", apps.get(0).key);
    // Numbering starts at 0: a gets 0 and b gets 1.
    assertEquals(1, apps.get(1).index);
    assertEquals(3, apps.get(0).verCode);
    // MD5s are computed after start-up returns, so the test waits for b's.
    Net.await(() -> Md5Utils.md5("com.example.b").equals(LocalAppCache.getInstance().findByKey("com.example.b").MD5));

    // Removed apps leave the list, so the second start still lists two.
    packages.deletePackage("com.example.a");
    install("com.example.c");
    apps = nextStart();
    assertEquals(2, apps.size());
    assertEquals("com.example.b", apps.get(0).key);
    assertEquals(1, apps.get(0).index); // kept
    assertEquals("com.example.c", apps.get(1).key);
    assertEquals(2, apps.get(1).index); // after the last cached one
  }
}
