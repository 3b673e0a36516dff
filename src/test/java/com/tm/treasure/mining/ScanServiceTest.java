package com.tm.treasure.mining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import backend.Backend;
import backend.MiningRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.manager.FloatWindowManager;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.view.widget.FloatMenu;
import java.time.Duration;
import java.time.LocalTime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** A mining session: ScanService counts the seconds in the app, reports them and shows the result. */
@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {
  private static final String GAME = "com.standin.minergame";
  private MiningRoutes mining;
  private JSONObject member;
  private Application app;
  /**
   * Raised on each foreground() call, so the latest call is always the most recently used app.
   */
  private long used;

  @Before
  public void signIn() throws Exception {
    Backend backend = Net.startBackend();
    mining = backend.area(MiningRoutes.class);
    member = Net.signIn(backend, "13800000041", "123456");
    app = RuntimeEnvironment.getApplication();
    // Without this the counted seconds are divided as on an emulator, and the asserted times would
    // not be reached.
    MiningScreens.realDevice();
  }

  private ScanService start(String name, int multiple) {
    Intent intent = new Intent(app, ScanService.class).putExtra("pkg", GAME).putExtra("name", name)
        .putExtra("multiple", multiple);
    // Started through create and startCommand, as the system does, with pkg, name and multiple as
    // extras.
    return Robolectric.buildService(ScanService.class, intent).create().startCommand(0, 1).get();
  }

  /** The app the user brings to the front, as the usage stats tell it. */
  private void foreground(String pkg) {
    UsageStats stats = UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
        .setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(++used).build();
    stats.mLastEvent = UsageEvents.Event.MOVE_TO_FOREGROUND;
    shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
        .addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
  }

  private static FloatMenu menu() {
    return FloatWindowManager.getInstance(RuntimeEnvironment.getApplication()).menu;
  }

  private static String title() {
    return menu().titleText.getText().toString();
  }

  @Test
  public void countsTheSecondsInTheAppPausesWithTheScreenAndReportsOnTheWayBack() throws Exception {
    MiningScreens.install(GAME, 3, true);
    // The MD5 of the server's own APK marks the installed app as the one it gave out. The reward
    // below relies on this.
    MiningScreens.localApp(GAME, "矿工游戏", 0, 3, MiningRoutes.md5(mining.apk(GAME)));
    foreground(GAME);

    ScanService service = start("矿工游戏", 2);
    Notification running = shadowOf(service).getLastForegroundNotification();
    assertEquals("mining", running.getChannelId());
    assertEquals("矿机正在运行", running.extras.getString(Notification.EXTRA_TITLE));
    // Runs the start steps posted on the main looper. The menu they show must be gone afterwards.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertNull(menu()); // the start steps are done: the ball shows the session
    assertNotNull(FloatWindowManager.getInstance(app).ball);

    Thread.sleep(10000); // the first tick comes after 10 s
    Net.await(() -> service.miningTime >= 1);
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    shadowOf(Looper.getMainLooper()).idle();
    // Taken after the screen goes off. The count must not grow over the next 2.5 s.
    int paused = service.miningTime;
    Thread.sleep(2500);
    assertEquals(paused, service.miningTime);
    app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    shadowOf(Looper.getMainLooper()).idle();
    // Counting resumes only once the user unlocks, hence at least 2 more seconds.
    Net.await(() -> service.miningTime >= paused + 2);

    foreground("com.tm.treasure"); // back in this app: the session ends
    Net.await(() -> menu() != null && title().equals("挖矿完成"));
    int seconds = member.getInt("minedSeconds");
    assertTrue(seconds >= paused + 2);
    // computing power 2: the installed APK is the one the server gave out
    assertEquals(seconds * 0.0005 * 2, member.getDouble("timeCoin"), 0.0001);
    // Gives the result window time to close itself, which stops the service.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
    assertTrue(shadowOf(service).isStoppedBySelf()); // the result closed: FloatMenuEvent 1
  }

  @Test
  public void aReportInTheClosingTimeShowsItAndAnUnknownUserEndsTheSession() throws Exception {
    MiningScreens.install(GAME, 3, true);
    ScanService service = start("矿工游戏", 1);
    // From MIN to MAX covers the whole day, so any report falls in the closing time.
    mining.closedFrom = LocalTime.MIN;
    mining.closedTo = LocalTime.MAX;

    FloatMenuEvent.postType(2); // a report again, as the error state asks
    Net.await(() -> menu() != null && title().startsWith("矿场休息中"));

    // An id the backend does not know. The report for it ends the session.
    UserInfo.getInstanceOrLogin().userId = 424242;
    FloatMenuEvent.postType(2);
    Net.await(() -> shadowOf(service).isStoppedBySelf());
  }
}
