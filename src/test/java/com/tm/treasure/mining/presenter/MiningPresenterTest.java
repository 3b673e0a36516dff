/*
 * Tests the mining tab that MainActivity shows first, against a backend started before each test,
 * with usage access and the float window allowed. Each test changes the signed-in member's JSON or
 * the MiningRoutes fields before or while the tab is open, then waits for the one layout section
 * the server's answers select to become visible. Drag and swipe gestures are synthetic
 * MotionEvents, and the screens and services that clicks start are read from Robolectric's shadow
 * queues.
 */
package com.tm.treasure.mining.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import backend.MiningRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.mining.MiningScreens;
import com.tm.treasure.mining.ScanService;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import com.tm.treasure.mining.view.MiningDelegate;
import java.time.Duration;
import java.time.LocalTime;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The mining tab: who may mine, the apps to mine with, and the server's apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp") // a phone's screen: the default one is too short for the tab
public class MiningPresenterTest {
  private MiningRoutes mining;
  /**
   * The backend's live record of the signed-in member: put() changes later replies, as 12.5
   * timeCoin showing as "12.50" and miningCertified skipping the invite code show, and the app's
   * writes appear in it.
   */
  private JSONObject member;

  @Before
  public void signIn() throws Exception {
    Backend backend = Net.startBackend();
    mining = backend.area(MiningRoutes.class);
    member = Net.signIn(backend, "13800000031", "123456");
    // With both permissions allowed, the permission section stays hidden unless a test revokes
    // one.
    MiningScreens.allowMining(true, true);
  }

  private static View section(MiningPresenter tab, int id) {
    return tab.delegate.getRootView().findViewById(id);
  }

  /**
   * The tab fills its sections after network replies, so visibility is polled rather than read
   * once.
   */
  private static void awaitSection(MiningPresenter tab, int id) throws Exception {
    Net.await(() -> section(tab, id).getVisibility() == View.VISIBLE);
  }

  @Test
  public void aNewMinerGetsACodeFromAChannelOpensMiningAndSeesTheApps() throws Exception {
    member.put("timeCoin", 12.5);
    MiningScreens.install("com.standin.minergame", 3, true);
    MiningScreens.localApp("com.standin.minergame", "矿工游戏", 0, 3, null);
    mining.awards.add("矿工0001 挖矿获得 0.25 TMC");

    MiningPresenter tab = MiningScreens.openMiningTab();
    MiningDelegate view = (MiningDelegate) tab.delegate;
    awaitSection(tab, R.id.invite_code_layout);
    RecyclerView channels = view.inviteChannelList;
    // Two channels; the official one has 20 codes left, and taking a code must bring it to 19.
    Net.await(() -> channels.getChildCount() == 2);
    View official = channels.getChildAt(0);
    assertEquals("官方渠道", text(official, R.id.tv_name));
    assertEquals("20", text(official, R.id.tv_num));
    official.findViewById(R.id.tv_get_invite).performClick();
    Net.await(() -> view.getInviteCode().length() > 0);
    Net.await(() -> text(channels.getChildAt(0), R.id.tv_num).equals("19"));

    // Submits the code just taken, which certifies the member and switches the tab to the app
    // list.
    section(tab, R.id.next_tip).performClick();

    awaitSection(tab, R.id.app_list_layout);
    assertTrue(member.getBoolean("miningCertified"));
    Net.await(() -> view.localAppList.getChildCount() == 1);
    assertEquals("矿工游戏", text(view.localAppList.getChildAt(0), R.id.tv_name));
    RecyclerView serverApps = (RecyclerView) section(tab, R.id.rc_server_app_list);
    Net.await(() -> serverApps.getAdapter().getItemCount() == 3); // those not installed yet
    assertEquals("矿工0001 挖矿获得 0.25 TMC", text(section(tab, R.id.marquee_layout), R.id.marqueeTv));
    assertEquals("12.50", text(view.getRootView(), R.id.tv_timeb));
  }

  @Test
  public void aWrongCodeTheClosingTimeAndMissingPermissionsShowTheirSections() throws Exception {
    MiningPresenter tab = MiningScreens.openMiningTab();
    awaitSection(tab, R.id.invite_code_layout);
    ((MiningDelegate) tab.delegate).inviteEdit.setText("NOPE42");
    section(tab, R.id.next_tip).performClick();
    Net.await(() -> text(tab.delegate.getRootView(), R.id.in_tip).equals("邀请码无效"));

    member.put("miningCertified", true);
    // Closed from the start of the day to its end, so the clean section shows at any time the test
    // runs.
    mining.closedFrom = LocalTime.MIN;
    mining.closedTo = LocalTime.MAX;
    tab.refreshContent();
    awaitSection(tab, R.id.clean_layout);

    // From MIN to MIN is an empty span, so the mining field is open again and only the missing
    // usage access blocks mining.
    mining.closedTo = LocalTime.MIN;
    MiningScreens.allowMining(false, true);
    tab.refreshContent();
    awaitSection(tab, R.id.permission_layout);
    // pop_perm stays hidden in this state, where only usage access is denied.
    assertEquals(View.GONE, section(tab, R.id.pop_perm).getVisibility());
    section(tab, R.id.app_use_perm).performClick();
    Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
  }

  @Test
  public void anAppIsMovedByDragAndOneWithoutLauncherPageCannotMine() throws Exception {
    member.put("miningCertified", true);
    MiningScreens.install("com.standin.one", 1, true);
    // One installed app lacks a launcher page, and com.standin.two is in the local list without
    // being installed.
    MiningScreens.install("com.standin.settings", 1, false);
    MiningScreens.localApp("com.standin.one", "一号", 0, 1, null);
    MiningScreens.localApp("com.standin.two", "二号", 1, 1, null);
    MiningScreens.localApp("com.standin.settings", "设置", 2, 1, null);
    MiningPresenter tab = MiningScreens.openMiningTab();
    MiningDelegate view = (MiningDelegate) tab.delegate;
    Net.await(() -> view.localAppList.getChildCount() == 3);
    Application app = RuntimeEnvironment.getApplication();

    // The third row is the app without a launcher page: a toast shows, and ScanService is not
    // started.
    view.localAppList.getChildAt(2).performClick();
    assertEquals("此应用无启动页无法挖矿", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(app).getNextStartedService());

    // long press the first app, drop it on the third place
    View first = view.localAppList.getChildAt(0);
    // The list is treated as four cells per line; with a 1080 px width, cell is 270, the finger
    // goes down at (135, 135) on the first app and comes up at (675, 135) on the third place.
    int cell = view.localAppList.getWidth() / 4;
    long down = SystemClock.uptimeMillis();
    touch(view.localAppList, down, MotionEvent.ACTION_DOWN, cell / 2, cell / 2);
    // The finger is held for a second of looper time, so the long press fires before the move.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    touch(view.localAppList, down, MotionEvent.ACTION_MOVE, cell * 2, cell / 2);
    touch(view.localAppList, down, MotionEvent.ACTION_UP, cell * 2 + cell / 2, cell / 2);
    // The saved order must now begin with "two" and have "one" in the third place.
    List<LocalAppModel> saved = LocalAppCache.getInstance().findAll();
    assertEquals("com.standin.two", saved.get(0).key);
    assertEquals("com.standin.one", saved.get(2).key);
    // The third child is a different view from the one that was dragged, yet it shows "一号", so the
    // row was rebound to the moved app.
    assertFalse(first == view.localAppList.getChildAt(2));
    assertEquals("一号", text(view.localAppList.getChildAt(2), R.id.tv_name));

    // Tapping a launchable app opens its package and starts ScanService with its package name and
    // display name as extras.
    view.localAppList.getChildAt(2).performClick();
    assertEquals("com.standin.one", shadowOf(app).getNextStartedActivity().getPackage());
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(ScanService.class.getName(), service.getComponent().getClassName());
    assertEquals("com.standin.one", service.getStringExtra("pkg"));
    assertEquals("一号", service.getStringExtra("name"));
  }

  @Test
  public void aSwipeRightOnTheAppsOpensTheDrawerOfNewsPlatformsAndAppUpdates() throws Exception {
    member.put("miningCertified", true);
    MiningPresenter tab = MiningScreens.openMiningTab();
    MiningDelegate view = (MiningDelegate) tab.delegate;
    awaitSection(tab, R.id.app_list_layout);
    // 120 px to the right; MiningScreens.swipe also idles the main looper after the gesture.
    MiningScreens.swipe(view.localAppList, 120, 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    view.drawerLayout.computeScroll(); // the slide's last frame: Robolectric draws none
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(tab.isDrawerOpen());
    RecyclerView platforms = view.menuPresenter.view.getRecyclerView();
    // The drawer lists two news platforms; the row helpers count only rows whose name view is
    // shown.
    Net.await(() -> NewsActivityTest.rows(platforms, R.id.txt_name) == 2);
    NewsActivityTest.rowWith(platforms, R.id.txt_name, 0).performClick();
    assertEquals(NewsActivity.class.getName(), nextScreen(tab));
    view.menuPresenter.view.getRootView().findViewById(R.id.txt_update).performClick();
    assertEquals(AppsUpdateActivity.class.getName(), nextScreen(tab));
  }

  @Test
  public void aSwipeUpOnTheAppsOpensAppUpdates() throws Exception {
    member.put("miningCertified", true);
    MiningPresenter tab = MiningScreens.openMiningTab();
    awaitSection(tab, R.id.app_list_layout);
    // A 200 px upward swipe opens the update screen directly, without the drawer.
    MiningScreens.swipe(((MiningDelegate) tab.delegate).localAppList, 0, -200);
    assertEquals(AppsUpdateActivity.class.getName(), nextScreen(tab));
  }

  private static String nextScreen(MiningPresenter tab) {
    // The tab's activity starts the next screen, so its shadow's queue holds that screen's intent.
    return shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName();
  }

  /**
   * Coordinates are relative to the view itself, because the event goes straight to it and not
   * through the window's root.
   */
  private static void touch(View view, long down, int action, int x, int y) {
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Package-private so that NewsActivityTest reads row texts the same way.
   */
  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
