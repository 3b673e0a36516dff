/*
 * Tests reading news to mine: the platform rows in the mining tab's drawer, NewsActivity's article
 * list and WebView, the pages NewsMinningManager counts, and what reaches the backend when the
 * screen is left. Each test signs in against a new backend and makes the device look like a phone
 * through MiningScreens.realDevice. Robolectric's WebView loads nothing, so the tests call the
 * WebViewClient callbacks and push history entries by hand, and they dispatch touches to the
 * activity to stand for scrolling. Results are read from the manager's miningTime and minedUrls,
 * the member's newsSeconds, and the float window's menu.
 */
package com.tm.treasure.mining.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import backend.Backend;
import backend.MiningRoutes;
import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.MiningScreens;
import com.tm.treasure.mining.manager.FloatWindowManager;
import com.tm.treasure.mining.manager.NewsMinningManager;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.NewsItem;
import com.tm.treasure.mining.modle.NewsPlatform;
import com.tm.treasure.mining.view.MiningDelegate;
import com.tm.treasure.mining.view.NewsDelegate;
import com.tm.treasure.mining.view.widget.FloatMenu;
import com.tm.treasure.mining.view.widget.scrollview.FadeInTextView;
import java.time.LocalTime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Reading news to mine: the platforms in the mining tab's drawer, and NewsActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
  /**
   * Read by the tests that close the mining field.
   */
  private MiningRoutes mining;
  private JSONObject member;
  private Application app;

  @Before
  public void signIn() throws Exception {
    Backend backend = Net.startBackend();
    mining = backend.area(MiningRoutes.class);
    // The member JSON the backend keeps; the screen's reports write newsSeconds into it.
    member = Net.signIn(backend, "13800000061", "123456");
    app = RuntimeEnvironment.getApplication();
    MiningScreens.realDevice();
  }

  /** The drawer's platform row with this name, tapped: the NewsActivity intent it starts. */
  private Intent platformFromDrawer(int row) throws Exception {
    MiningPresenter tab = MiningScreens.openMiningTab();
    MiningDelegate view = (MiningDelegate) tab.delegate;
    openDrawer(view);
    RecyclerView list = view.menuPresenter.view.getRecyclerView();
    // row counts only rows whose name view is shown, so 0 is the first platform and 1 the second.
    Net.await(() -> rows(list, R.id.txt_name) == 2);
    rowWith(list, R.id.txt_name, row).performClick();
    return shadowOf(app).getNextStartedActivity();
  }

  /** As MiningDelegate.openDrawer does, but without the slide, which Robolectric never draws. */
  private static void openDrawer(MiningDelegate view) {
    // false opens the drawer at once, with no animation.
    view.drawerLayout.openDrawer(Gravity.START, false);
  }

  private NewsActivity open(Intent intent) {
    // setup() runs the activity up to resumed and visible, so its start steps, including the float
    // ball, have already run.
    return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
  }

  @Test
  public void aPageReadLongEnoughOrScrolledThreeTimesCountsAndLeavingReportsIt() throws Exception {
    MiningPresenter tab = MiningScreens.openMiningTab();
    MiningDelegate drawer = (MiningDelegate) tab.delegate;
    openDrawer(drawer);
    assertTrue(tab.isDrawerOpen());
    RecyclerView platforms = drawer.menuPresenter.view.getRecyclerView();
    Net.await(() -> rows(platforms, R.id.txt_name) == 2);
    View first = rowWith(platforms, R.id.txt_name, 0);
    assertEquals("矿工快讯", MiningPresenterTest.text(first, R.id.txt_name));
    // Row text comes from the platform's server data: 12 tasks and an expected reward of 0.050.
    assertEquals("任务12条", MiningPresenterTest.text(first, R.id.txt_count));
    assertEquals("预计奖励0.050TMC", MiningPresenterTest.text(first, R.id.txt_reward));
    first.performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals("矿工快讯", ((NewsPlatform) started.getSerializableExtra("NEWS_PLATFORM")).name);

    NewsActivity news = open(started);
    NewsDelegate view = news.delegate;
    assertNotNull(FloatWindowManager.getInstance(app).ball); // after the start steps
    RecyclerView list = view.getRecyclerView();
    // Ten articles arrive; only rows with pictures have layout_1 shown, and the first of them is
    // tapped.
    Net.await(() -> view.getAdapter().getDataSize() == 10);
    Net.await(() -> rows(list, R.id.layout_1) > 0);
    rowWith(list, R.id.layout_1, 0).performClick();
    String page = shadowOf(view.webView).getLastLoadedUrl();
    assertTrue(page, page.endsWith("/pages/1/0.html"));
    WebViewClient client = shadowOf(view.webView).getWebViewClient();
    // Robolectric's WebView loads nothing: the test tells the client the page is there and keeps
    // the history as a real WebView does (a loaded page is an entry; clearing keeps the shown one)
    client.onPageFinished(view.webView, page);
    shadowOf(view.webView).pushEntryToHistory(page);
    // A real 20.5 s wait; after it, the first page counts 60 toward miningTime, the reward image
    // fades out and one notification is posted.
    Thread.sleep(20500); // 20 s on the page
    NewsMinningManager manager = NewsMinningManager.getInstance();
    Net.await(() -> manager.miningTime == 60);
    Net.await(() -> view.rewardImage.getAlpha() == 0); // the reward faded out
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(1, shadowOf(notifications).getAllNotifications().size());

    // the next article by its link, scrolled three times
    String next = page.replace("0.html", "1.html");
    // Returning true means the app loads the link itself; the page then counts once it is scrolled
    // three times.
    assertTrue(client.shouldOverrideUrlLoading(view.webView, next));
    client.onPageFinished(view.webView, next);
    shadowOf(view.webView).pushEntryToHistory(next);
    for (int i = 0; i < 3; i++) {
      scroll(news);
    }
    // Two pages counted at 60 each: 2 × 60 = 120.
    assertEquals(2, manager.minedUrls.size());
    assertEquals(120, manager.miningTime);
    // a link that is no web page leaves the app, and the page does not try to load it
    assertTrue(client.shouldOverrideUrlLoading(view.webView, "weixin://dl/officialaccounts"));
    assertEquals("weixin://dl/officialaccounts", shadowOf(app).getNextStartedActivity().getDataString());
    // back walks the pages, then the list
    news.onBackPressed();
    assertEquals(page, view.webView.getOriginalUrl());
    news.onBackPressed();
    assertEquals(View.VISIBLE, view.listLayout.getVisibility());
    // an article without pictures, bound to a row that showed three, shows its own text only
    View row = rowWith(list, R.id.layout_1, 0);
    NewsItem textOnly = new NewsItem().parse(new JSONObject().put("title", "无图").put("author", "矿工"));
    // Rebinds the pictured row with a text-only item, so views left over from the earlier binding
    // must be hidden.
    view.getAdapter().convert((ViewHolderHelper) list.getChildViewHolder(row), textOnly);
    assertEquals(View.GONE, row.findViewById(R.id.layout_1).getVisibility());
    assertEquals("无图", MiningPresenterTest.text(row, R.id.tv_title_2));
    assertEquals("矿工", MiningPresenterTest.text(row, R.id.tv_author2));

    // Leaving through the toolbar ends the screen and reports the 120 seconds read, after which
    // the menu shows "挖矿完成".
    view.getToolbar().findViewById(R.id.txt_left_title2).performClick();
    assertTrue(news.isFinishing());
    Net.await(() -> member.optInt("newsSeconds") == 120);
    Net.await(() -> menu() != null && menu().titleText.getText().toString().equals("挖矿完成"));
  }

  @Test
  public void leavingUnreadReportsNothingAndRefusalsShowTheClosedStateOrEndTheScreen() throws Exception {
    Intent intent = platformFromDrawer(0);
    ActivityController<NewsActivity> unread = Robolectric.buildActivity(NewsActivity.class, intent).setup();
    // Finished at once with nothing read, so the menu still appears but no newsSeconds is sent.
    unread.get().finish();
    assertEquals("挖矿完成", menu().titleText.getText().toString());
    assertFalse(member.has("newsSeconds"));
    // a frame that comes late shows the letters it skipped too
    FadeInTextView row = menu().niceLayout.getChildAt(0).findViewById(R.id.tv_name);
    // Jumps the text animator to its end, as a late frame would, so the whole label must show.
    row.animator.setCurrentPlayTime(row.animator.getDuration());
    assertEquals("挖矿应用：", row.getText().toString());
    // Destroys the first screen before a second one is opened with the same intent.
    unread.destroy();

    NewsActivity news = open(intent);
    Net.await(() -> news.delegate.getAdapter().getDataSize() == 10);
    // One page recorded by hand, so the report asked for next sends 60 seconds.
    news.recordUrl("http://localhost:18086/pages/1/3.html");
    FloatMenuEvent.postType(2); // a report asked for before the screen closes: the time read so far
    Net.await(() -> member.optInt("newsSeconds") == 60);
    mining.closedFrom = LocalTime.MIN;
    mining.closedTo = LocalTime.MAX;
    FloatMenuEvent.postType(2); // the report again, as the error state asks
    // With the field closed for the whole day, the repeated report brings a menu whose title
    // starts with "矿场休息中".
    Net.await(() -> menu() != null && menu().titleText.getText().toString().startsWith("矿场休息中"));

    // A report for an unknown user id makes the screen finish.
    UserInfo.getInstanceOrLogin().userId = 424242; // no such user
    FloatMenuEvent.postType(2);
    Net.await(news::isFinishing);
  }

  @Test
  public void aWebPlatformShowsItsPageAndItsHomePageDoesNotCount() throws Exception {
    NewsActivity news = open(platformFromDrawer(1));
    NewsDelegate view = news.delegate;
    // The second platform is a web page: its index page loads and the article list stays hidden.
    Net.await(() -> shadowOf(view.webView).getLastLoadedUrl().endsWith("/pages/2/index.html"));
    assertEquals(View.GONE, view.listLayout.getVisibility());
    news.onNext("{\"success\":true}", "news/info"); // a reply without its news changes nothing
    assertEquals(View.GONE, view.listLayout.getVisibility());
    // Loading and three scrolls on the home page still leave miningTime at 0.
    shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, shadowOf(view.webView).getLastLoadedUrl());
    for (int i = 0; i < 3; i++) {
      scroll(news);
    }
    assertEquals(0, NewsMinningManager.getInstance().miningTime);
  }

  private static FloatMenu menu() {
    // Null while no menu is shown, so callers check for null before reading its title.
    return FloatWindowManager.getInstance(RuntimeEnvironment.getApplication()).menu;
  }

  /** A finger moving up the page by 100 px. */
  private static void scroll(NewsActivity news) {
    // All three events share one down time, so they form one gesture moving from y 400 to 300 at x
    // 200; idle() then runs the work the gesture posted.
    long down = SystemClock.uptimeMillis();
    int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 350}, {MotionEvent.ACTION_UP, 300}};
    for (int[] move : moves) {
      MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), move[0], 200, move[1], 0);
      news.dispatchTouchEvent(event);
      event.recycle();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * isShown() is false when the view or any ancestor is hidden, so rows bound without that part
   * are not counted.
   */
  static int rows(RecyclerView list, int id) {
    int n = 0;
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i).findViewById(id);
      if (row != null && row.isShown()) n++;
    }
    return n;
  }

  /**
   * index is counted down at each shown match; for index 1 with matches in children 0 and 2, child
   * 2 is returned, and the whole row is returned rather than the inner view.
   */
  static View rowWith(RecyclerView list, int id, int index) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i).findViewById(id);
      if (row != null && row.isShown() && index-- == 0) return list.getChildAt(i);
    }
    throw new AssertionError("no row " + index);
  }
}
