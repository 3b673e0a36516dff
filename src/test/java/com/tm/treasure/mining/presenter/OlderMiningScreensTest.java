package com.tm.treasure.mining.presenter;

import static com.tm.treasure.mining.presenter.MiningPresenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import backend.Backend;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.MiningScreens;
import com.tm.treasure.mining.ScanService;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older mining flow: MiningTransitActivity starts a session, MiningStateActivity reports it. */
@RunWith(RobolectricTestRunner.class)
public class OlderMiningScreensTest {
  private static final String GAME = "com.standin.minergame";
  /**
   * The signed-in member's JSON; the minedSeconds asserts read it after a report, so the backend's
   * updates are expected to land in this same object.
   */
  private JSONObject member;

  @Before
  public void signIn() throws Exception {
    Backend backend = Net.startBackend();
    member = Net.signIn(backend, "13800000051", "123456");
    MiningScreens.realDevice();
    // Both screens below expect GAME to come out at 3倍.
    MiningScreens.install(GAME, 3, true);
    // A download record for GAME is stored before any screen opens.
    DownInfo downloaded = new DownInfo(GAME, "/sdcard/game.apk", 0, 0, 10, 0, "", "", 3);
    DownloadInfoStore.getInstance().save(downloaded);
  }

  @Test
  public void transitShowsTheComputingPowerThenStartsTheAppAndTheSession() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Activity transit = Robolectric.buildActivity(MiningTransitActivity.class,
        new Intent(app, MiningTransitActivity.class).putExtra("pkg", GAME)).setup().get();
    assertEquals("3倍算力", text(transit.getWindow().getDecorView(), R.id.tv_multiple));

    // The transit screen finishes on its own after a delay, so the looper is advanced 200 ms per
    // poll until it does; only then are the started activity and service read.
    Net.await(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      return transit.isFinishing();
    });
    // The activity started is the game itself, found by its package, and the service started is
    // the session for it.
    assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    Intent session = shadowOf(app).getNextStartedService();
    assertEquals(ScanService.class.getName(), session.getComponent().getClassName());
    assertEquals(GAME, session.getStringExtra("pkg"));
  }

  @Test
  public void stateReportsTheTimeAndShowsTheProfitOrTheRetry() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiningStateActivity.class)
        .putExtra("time", 3725).putExtra("pkg", GAME);
    Activity state = Robolectric.buildActivity(MiningStateActivity.class, intent).setup().get();
    View root = state.getWindow().getDecorView();
    // The success layout shows only once the report's reply is in, so every assert after it waits
    // on that.
    Net.await(() -> root.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
    assertEquals("算力：3倍", text(root, R.id.tv_multiple));
    // 3725 s is 1 h 2 min 5 s, shown as 01:02:05.
    assertEquals("挖矿时长 01:02:05", text(root, R.id.tv_time));
    assertEquals("获得时间币 5.5875", text(root, R.id.tv_profit));
    assertEquals(3725, member.getInt("minedSeconds"));

    // The same report is then refused, and the screen offers the retry view instead of the profit.
    UserInfo.getInstanceOrLogin().userId = 424242; // refused: no such user
    Activity again = Robolectric.buildActivity(MiningStateActivity.class, intent).setup().get();
    View retry = again.getWindow().getDecorView().findViewById(R.id.opt_layout);
    Net.await(() -> retry.getVisibility() == View.VISIBLE);
    assertTrue(again.getWindow().getDecorView().findViewById(R.id.tv_try).isShown());
  }

  @Test
  public void stateReportsTheTimeOfAnAppNoLongerInstalled() throws Exception {
    // A package that is not installed still gets its 60 seconds reported and the success view.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiningStateActivity.class)
        .putExtra("time", 60).putExtra("pkg", "com.standin.gone");
    Activity state = Robolectric.buildActivity(MiningStateActivity.class, intent).setup().get();
    View root = state.getWindow().getDecorView();
    Net.await(() -> root.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
    assertEquals(60, member.getInt("minedSeconds"));
  }
}
