/*
 * Simulates package installs and removals: it registers packages with ShadowPackageManager and
 * hands the package intents to whichever receivers the manifest declares for them. It then checks
 * LocalAppCache, DownloadInfoStore, files in the download directory and the FloatMenuEvents posted
 * on the default EventBus. An Events subscriber is registered before each test and unregistered
 * after it, collecting events into a list. Net.await polls that list until an event of the wanted
 * type arrives.
 */
package com.tm.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import com.tm.common.util.FileUtils;
import com.tm.common.util.Md5Utils;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Package events keep the local app list and the download records in step with the device. */
@RunWith(RobolectricTestRunner.class)
public class AppStateReceiverTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Read by last while the receiver's work may still post events, so every access locks the list
   * itself.
   */
  private final List<FloatMenuEvent> events = new ArrayList<>();

  public static final class Events {
    final List<FloatMenuEvent> seen;

    Events(List<FloatMenuEvent> seen) {
      this.seen = seen;
    }

    @Subscribe
    public void on(FloatMenuEvent event) {
      synchronized (seen) {
        seen.add(event);
      }
    }
  }

  private final Events subscriber = new Events(events);

  @Before
  public void setUp() {
    EventBus.getDefault().register(subscriber);
  }

  @After
  public void tearDown() {
    // The default EventBus is one JVM-wide instance; without unregistering, a later test's events
    // would still reach this test's list.
    EventBus.getDefault().unregister(subscriber);
  }

  /** Installs a package whose APK holds these bytes, and tells the app as the system does. */
  private File install(String pkg, String apk) throws Exception {
    // The APK's content is exactly the given string, so Md5Utils.md5File on the returned file
    // gives the MD5 the receiver should record.
    File file = new File(app.getCacheDir(), pkg + ".apk");
    Files.write(file.toPath(), apk.getBytes("UTF-8"));
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.sourceDir = file.getPath();
    shadowOf(app.getPackageManager()).installPackage(info);
    // The broadcast goes out only after the package manager knows the package, as on a device.
    broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
    return file;
  }

  /** The system's package broadcast, handed to the receivers the manifest registers for it. */
  private void broadcast(String action, String pkg) {
    Intent intent = new Intent(action, Uri.parse("package:" + pkg));
    // Calls onReceive directly on each matching manifest receiver, then idles the main looper so
    // anything the receivers posted there also runs before the caller's assertions.
    for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
      receiver.onReceive(app, intent);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private FloatMenuEvent awaitEvent(int type) throws InterruptedException {
    // Events may be posted after the broadcast returns, so this polls until one of the type exists
    // and returns the newest.
    Net.await(() -> last(type) != null);
    return last(type);
  }

  private FloatMenuEvent last(int type) {
    synchronized (events) {
      // Scans from the end so the most recent event of the type wins.
      for (int i = events.size() - 1; i >= 0; i--) {
        if (events.get(i).type == type) return events.get(i);
      }
    }
    return null;
  }

  @Test
  public void anInstalledAppJoinsTheListAndKeepsItsIndexWhenReinstalled() throws Exception {
    // A cached app with index 4: the newly installed app is numbered one past it, 5.
    LocalAppCache.getInstance().save(new LocalAppModel("com.example.first", 4, "第一", null, 1, null, 1, 0, null));
    File apk = install("com.example.game", "game apk");
    assertEquals("com.example.game", awaitEvent(6).pkg);
    assertEquals(5, LocalAppCache.getInstance().findByKey("com.example.game").index);
    // The MD5 is filled in after the install event, so the test waits for it to match the APK's.
    Net.await(() -> Md5Utils.md5File(apk).equals(LocalAppCache.getInstance().findByKey("com.example.game").MD5));

    // A download record for the package; the removal broadcast must delete it.
    DownloadInfoStore.getInstance().save(new DownInfo("com.example.game", apk.getPath(), 8, 8, 60, 0, "http://x/a.apk", "m", 2));
    broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");
    assertNull(DownloadInfoStore.getInstance().findByPackage("com.example.game"));
    // An entry with index 9 is added before reinstalling; the game still gets 5 rather than 10, so
    // its list entry and index outlived the removal.
    LocalAppCache.getInstance().save(new LocalAppModel("com.example.last", 9, "最后", null, 1, null, 1, 0, null));
    install("com.example.game", "game apk");
    assertEquals(5, LocalAppCache.getInstance().findByKey("com.example.game").index);
  }

  @Test
  public void anAppOtherThanTheDownloadedOneLosesItsMultipleAndTheDownloadIsDeleted() throws Exception {
    File download = new File(app.getCacheDir(), "downloaded.apk");
    Files.write(download.toPath(), "downloaded".getBytes("UTF-8"));
    // The download record holds the MD5 of the downloaded file's bytes, while the installed APK
    // holds different bytes.
    DownloadInfoStore.getInstance().save(new DownInfo("com.example.shop", download.getPath(), 10, 10, 60, 0,
        "http://x/shop.apk", Md5Utils.md5File(download), 3));
    File installed = install("com.example.shop", "another apk");

    // The mismatch event carries the installed APK's MD5; the downloaded file is deleted and the
    // cached entry's multiple becomes 1.
    FloatMenuEvent mismatch = awaitEvent(4);
    assertEquals("com.example.shop", mismatch.pkg);
    assertEquals(Md5Utils.md5File(installed), mismatch.md5);
    assertFalse(download.exists());
    Net.await(() -> mismatch.md5.equals(LocalAppCache.getInstance().findByKey("com.example.shop").MD5));
    assertEquals(1, LocalAppCache.getInstance().findByKey("com.example.shop").multiple);
  }

  @Test
  public void installingThisAppDeletesItsDownloadedUpdates() throws Exception {
    File dir = FileUtils.getDownloadDir(app);
    dir.mkdirs();
    // Named like the app's own update download (see MainActivityTest), unlike game_2.apk, which
    // must survive.
    File update = new File(dir, "timetreasure_1.1.apk");
    File other = new File(dir, "game_2.apk");
    Files.write(update.toPath(), new byte[] {1});
    Files.write(other.toPath(), new byte[] {2});
    // Only the broadcast for the app's own package is sent; nothing is installed into the package
    // manager.
    broadcast(Intent.ACTION_PACKAGE_ADDED, "com.tm.treasure");
    assertFalse(update.exists());
    assertTrue(other.exists());
  }
}
