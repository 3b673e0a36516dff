/*
 * Tests the app update screen against a test backend started before each test. Each test saves
 * installed versions into the local app cache, opens AppsUpdateActivity, waits for the progress
 * dialog to close and for the list to reach the expected row count, then clicks rows to start,
 * pause and resume downloads. The MiningRoutes handle lets a test throttle the served bytes, read
 * the last Range header, get the served APK bytes and read the ad reports. Download results are
 * read from DownloadInfoStore records and from the intents the shadowed application recorded.
 */
package com.tm.treasure.mining.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import backend.MiningRoutes;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.netapi.downlaod.DownState;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.mining.manager.FloatWindowManager;
import com.tm.treasure.mining.modle.AppInfoModel;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.LocalAppEvent;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import com.tm.treasure.mining.view.adapter.AppInfoAdapter;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app update screen: the server's newer versions of installed apps, and their download. */
@RunWith(RobolectricTestRunner.class)
public class AppsUpdateActivityTest {
  /**
   * The backend's mining routes, whose public fields both shape the server's replies and record
   * what the app sent.
   */
  private MiningRoutes mining;
  /**
   * Each LocalAppEvent code in arrival order; in the first test they follow the number of apps
   * with a newer version, 1 and then 0.
   */
  private final List<Integer> updateCounts = new ArrayList<>();

  /**
   * The subscriber is registered here, before any screen opens, so the first LocalAppEvent the
   * screen posts is not missed.
   */
  @Before
  public void signIn() throws Exception {
    Backend backend = Net.startBackend();
    mining = backend.area(MiningRoutes.class);
    Net.signIn(backend, "13800000021", "123456");
    EventBus.getDefault().register(this);
  }

  @After
  public void unregister() {
    // The default EventBus outlives the test, so without this the next test's events would also
    // reach this instance.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Has no thread mode, so EventBus calls it on the thread that posted the event.
   */
  @Subscribe
  public void onUpdateCount(LocalAppEvent event) {
    updateCounts.add(event.eventCode);
  }

  /** An installed app as the app start's scan keeps it in the local app list. */
  private static void installed(String pkg, int versionCode) {
    // The package name also serves as the display name; only the version code matters for deciding
    // whether the server's version is newer.
    LocalAppCache.getInstance().save(new LocalAppModel(pkg, 0, pkg, null, 1, null, versionCode, 0, null));
  }

  /**
   * The dialog is awaited first because an empty list already has 0 children before the reply
   * arrives, so open(0) would otherwise return early.
   */
  private RecyclerView open(int rows) throws Exception {
    AppsUpdateActivity activity = Robolectric.buildActivity(AppsUpdateActivity.class).setup().get();
    RecyclerView list = activity.findViewById(R.id.rv_app_list);
    Net.await(() -> !activity.delegate.progressDialog.isShowing());
    Net.await(() -> list.getChildCount() == rows);
    return list;
  }

  /**
   * The same TextView shows the app name or the download state ("下载中", "已暂停", "下载失败"), so the
   * tests also read states through it.
   */
  private static String name(View item) {
    return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
  }

  @Test
  public void listsTheAppsWithANewerVersionUntilOneIsInstalled() throws Exception {
    installed("com.standin.minergame", 1); // the server has version 3
    installed("com.standin.minervideo", 2); // the server has version 2

    // Only minergame has a row: minervideo's installed version 2 equals the server's.
    RecyclerView list = open(1);

    assertEquals("矿工游戏", name(list.getChildAt(0)));
    assertEquals(List.of(1), updateCounts);
    FloatMenuEvent.postPackage("com.standin.minergame"); // as AppStateReceiver does
    Net.await(() -> list.getAdapter().getItemCount() == 0);
    assertEquals(List.of(1, 0), updateCounts);
  }

  @Test
  public void saysSoWhenNothingIsNewer() throws Exception {
    installed("com.standin.minergame", 3);

    open(0);

    assertEquals("暂时没有可以更新的应用", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void downloadPausesResumesFromTheSavedLengthAndInstalls() throws Exception {
    String pkg = "com.standin.admusic"; // an ad network app: its events are reported
    // Version 0 is lower than any version the server lists, so this app always has a row.
    installed(pkg, 0);
    // 64 KiB per second keeps the download running long enough for the test to pause it partway.
    mining.bytesPerSecond = 64 * 1024;
    View item = open(1).getChildAt(0);
    // Each row keeps its AppInfoModel as a view tag under the R.id.iv_icon key.
    AppInfoModel model = (AppInfoModel) item.getTag(R.id.iv_icon);
    File temp = new File(model.getSavePath() + ".temp");
    Application app = RuntimeEnvironment.getApplication();

    item.performClick();
    assertEquals("下载中", name(item));
    FloatWindowManager floats = FloatWindowManager.getInstance(app);
    assertEquals("安装提示", floats.menu.titleText.getText().toString()); // once a day
    floats.menu.findViewById(R.id.iv_close).performClick();
    // Pausing only after some bytes are written makes the resume start at an offset other than
    // zero.
    Net.await(() -> temp.length() > 0);
    item.performClick();
    assertEquals("已暂停", name(item));
    assertEquals(DownState.PAUSE, DownloadInfoStore.getInstance().findByPackage(pkg).getState());
    // The length is read after a short wait, so bytes that were in flight at the pause are already
    // counted.
    Thread.sleep(300);
    long saved = temp.length();
    assertTrue(saved < mining.apk(pkg).length);

    // With the throttle at 0, the resumed download runs to the end within the wait below.
    mining.bytesPerSecond = 0;
    item.performClick();
    assertNull(floats.menu); // the tip was shown today
    Intent install = await(app);
    // If 40960 bytes were saved, the resume must ask for "bytes=40960-"; the byte-for-byte check
    // below proves that the rest was appended to them.
    assertEquals("bytes=" + saved + "-", mining.lastRange);
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertArrayEquals(mining.apk(pkg), Files.readAllBytes(new File(model.getSavePath()).toPath()));
    assertFalse(temp.exists());
    assertEquals(model.appName, name(item));
    // The whole sequence is compared, so an extra, missing or reordered report fails.
    assertEquals(List.of("exposure", "click", "click", "download"), adEvents());

    // a file that is there with the MD5 of the record installs at once; with another, it is
    // downloaded again
    item.performClick();
    // No download happens here, so the install intent is already queued and no waiting is needed.
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    DownInfo record = DownloadInfoStore.getInstance().findByPackage(pkg);
    // An MD5 that no longer matches the file makes the next click download again from byte 0;
    // lastRange is cleared so the check below sees the new request only.
    record.setMD5("0");
    DownloadInfoStore.getInstance().save(record);
    mining.lastRange = null;
    item.performClick();
    await(app);
    assertEquals("bytes=0-", mining.lastRange);

    // the installed package is reported
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    // Only the "install" report is awaited; it is sent after the package-added broadcast.
    Net.await(() -> adEvents().contains("install"));
  }

  @Test
  public void aFailedDownloadSaysSo() throws Exception {
    installed("com.standin.minergame", 1);
    View item = open(1).getChildAt(0);
    AppInfoModel model = (AppInfoModel) item.getTag(R.id.iv_icon);
    // The row holds this same model object, so the next click uses the changed URL.
    model.url = model.url.replace("minergame", "gone"); // the server has no such file

    item.performClick();

    Net.await(() -> name(item).equals("下载失败"));
    assertEquals(DownState.ERROR, DownloadInfoStore.getInstance().findByPackage(model.key).getState());

    // the download folder removed while the file comes in
    model.url = model.url.replace("gone", "minergame");
    mining.bytesPerSecond = 64 * 1024;
    File temp = new File(model.getSavePath() + ".temp");
    item.performClick();
    Net.await(() -> temp.length() > 0);
    temp.delete();
    // Deleting the folder while the download is writing must end in ERROR. The test first waits
    // for the state to leave DOWN, so a pause or a finish would also fail the check below.
    temp.getParentFile().delete();
    Net.await(() -> DownloadInfoStore.getInstance().findByPackage(model.key).getState() != DownState.DOWN);
    assertEquals(DownState.ERROR, DownloadInfoStore.getInstance().findByPackage(model.key).getState());
    assertEquals("下载失败", name(item));
  }

  @Test
  public void aRowShowingAnotherAppDownloadsAndInstallsThatApp() throws Exception {
    installed("com.standin.minergame", 1);
    installed("com.standin.minervideo", 1);
    RecyclerView list = open(2);
    Application app = RuntimeEnvironment.getApplication();
    List<AppInfoModel> models = new ArrayList<>();
    // Each app is downloaded and installed once so that both have a record and a saved file; await
    // takes each install intent off the queue.
    for (int i = 0; i < 2; i++) {
      models.add((AppInfoModel) list.getChildAt(i).getTag(R.id.iv_icon));
      list.getChildAt(i).performClick();
      await(app);
    }

    // the list again in the other order: each row is bound to the other app
    Collections.reverse(models);
    ((AppInfoAdapter) list.getAdapter()).setModels(models);
    // The tag is compared by identity, so the wait ends only when row 0 has been rebound to the
    // other model.
    Net.await(() -> list.getChildAt(0).getTag(R.id.iv_icon) == models.get(0));
    DownInfo record = DownloadInfoStore.getInstance().findByPackage(models.get(0).key);
    record.setMD5("0"); // downloaded again
    DownloadInfoStore.getInstance().save(record);
    list.getChildAt(0).performClick();
    String apk = new File(models.get(0).getSavePath()).getName();
    // The install must name the file of the model the row now shows, not the app the row first
    // showed.
    assertEquals(apk, await(app).getData().getLastPathSegment());
  }

  @Test
  public void aListWithAnEmptyPlaceShowsTheOtherApps() throws Exception {
    installed("com.standin.minergame", 1);
    RecyclerView list = open(1);
    AppInfoModel model = (AppInfoModel) list.getChildAt(0).getTag(R.id.iv_icon);

    ((AppInfoAdapter) list.getAdapter()).setModels(Arrays.asList(null, model));

    // Two children means a row is still laid out for the null entry, and the app keeps the second
    // place.
    Net.await(() -> list.getChildCount() == 2);
    assertEquals("矿工游戏", name(list.getChildAt(1)));
  }

  /**
   * getNextStartedActivity removes the intent from the queue, so the lambda stores the one it took
   * in the array and the caller gets that same intent.
   */
  private static Intent await(Application app) throws Exception {
    Intent[] started = new Intent[1];
    Net.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
    return started[0];
  }

  /**
   * Iterates over a copy of the backend's report list; optString gives an empty string for a
   * report without an event.
   */
  private List<String> adEvents() {
    List<String> events = new ArrayList<>();
    for (JSONObject report : new ArrayList<>(mining.adReports)) {
      events.add(report.optString("event"));
    }
    return events;
  }
}
