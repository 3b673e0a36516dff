/*
 * Tests the launcher: after the splash animation it picks the next screen from what was saved
 * before. With nothing saved it shows the welcome pages. welcomeShown records the current version
 * so the welcome pages are skipped. A saved phone login that still works is renewed and leads to
 * the main screen. A login the server refuses, one past its expiry, or a QQ login without a QQ id
 * leads to the login screen. afterSplash is reused by all three tests, so each can start the
 * launcher several times.
 */
package com.tm.treasure.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import backend.Backend;
import com.tm.common.util.SystemUtils;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.Net;
import com.tm.treasure.Screen;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.init.model.po.LoginRecord;
import com.tm.treasure.me.model.UserInfo;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the splash animation, then the screen the saved state picks. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  /** Starts the launcher, plays the splash animation and waits for the screen it opens. */
  static Intent afterSplash() throws Exception {
    Activity splash = Screen.startLauncher().get();
    assertEquals(SplashActivity.class, splash.getClass());
    // Two seconds of main-looper time play the splash animation out before the wait for the screen
    // to finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Net.await(splash::isFinishing);
    return shadowOf(splash).getNextStartedActivity();
  }

  /** The welcome pages were shown for this version. */
  static void welcomeShown() {
    // A login record for the current version code is what makes the launcher skip the welcome
    // pages.
    LoginRecord record = new LoginRecord();
    record.versionCode = SystemUtils.getVersionCode();
    record.isGuideShown = false;
    DiscussStore.instance.database.loginRecordInfoDao.insert(record);
  }

  @Test
  public void firstStartShowsTheWelcomePages() throws Exception {
    // A first start has no login record, so the welcome pages open.
    assertEquals(WelcomeActivity.class.getName(), afterSplash().getComponent().getClassName());
  }

  @Test
  public void savedPhoneLoginLogsInAgainAndOpensTheMainScreen() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800000001", "abc12345");
    // The expiry is kept to show below that logging in again leaves it unchanged.
    double expireTime = UserInfo.getInstance().expireTime;
    // The saved name is now stale, so the new name can only have come from the login made at
    // launch.
    member.put("name", "新名字"); // changed on the server since
    welcomeShown();

    assertEquals("com.tm.treasure.MainActivity", afterSplash().getComponent().getClassName());
    UserInfo saved = UserInfoStore.loadUserInfo(RuntimeEnvironment.getApplication());
    assertEquals("新名字", saved.name);
    assertEquals(expireTime, saved.expireTime, 0);
  }

  @Test
  public void savedLoginThatFailsOrCannotBeUsedLeadsToLogin() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800000002", "abc12345");
    welcomeShown();
    // The stored hash no longer matches the saved password, so the login at launch is refused.
    member.put("passwd", "changed elsewhere");
    assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());

    UserInfo expired = UserInfo.getInstance();
    // An expiry 1 ms in the past is enough for the saved login to be ignored.
    expired.expireTime = System.currentTimeMillis() - 1;
    UserInfoStore.saveUserInfo(RuntimeEnvironment.getApplication(), expired);
    assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());

    UserInfo qqWithoutId = UserInfo.getInstance();
    // This login is still valid for a minute, but QQ mode with an empty qqId cannot be used to log
    // in.
    qqWithoutId.expireTime = System.currentTimeMillis() + 60000;
    qqWithoutId.mode = 3;
    qqWithoutId.qqId = "";
    UserInfoStore.saveUserInfo(RuntimeEnvironment.getApplication(), qqWithoutId);
    Intent next = afterSplash();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    // None of the failed launches removed the member's mobile on the server.
    assertTrue(backend.members.get(member.getLong("id")).has("mobile"));
  }
}
