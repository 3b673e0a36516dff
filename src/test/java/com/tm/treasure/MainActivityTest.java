/*
 * Opens MainActivity against the Backend with a signed-in user, either through the real login
 * screen or through Net.signIn. It checks the five tabs, the talk and contact badges, the upward
 * swipe to the update screen, the back-twice exit and the update offer and download. open builds
 * the activity through setup and waits until a fragment sits in R.id.content, because the first
 * tab attaches after setup returns. Started activities are read from Robolectric's shadows instead
 * of being launched.
 */
package com.tm.treasure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import backend.Backend;
import backend.UpdateRoutes;
import com.tm.common.util.FileUtils;
import com.tm.common.util.Md5Utils;
import com.tm.common.widget.CustomDialog;
import com.tm.treasure.deal.presenter.CatListPresenter;
import com.tm.treasure.deal.presenter.DealPresenter;
import com.tm.treasure.discuss.data.event.GroupUnreadEvent;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.discuss.presenter.DiscussPresenter;
import com.tm.treasure.init.LoginActivity;
import com.tm.treasure.me.presenter.MeFragment;
import com.tm.treasure.mining.presenter.AppsUpdateActivity;
import com.tm.treasure.mining.presenter.MiningPresenter;
import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import q.rorbin.badgeview.QBadgeView;

/** The main screen: reached by a phone login, its five tabs, badges, back-twice exit, update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private Backend backend;

  @Before
  public void setUp() throws Exception {
    backend = Net.startBackend();
  }

  /**
   * A null intent gives a plain launch, as the tests that sign in through Net use.
   */
  private static MainActivity open(Intent intent) throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    Net.await(() -> main.getFragmentManager().findFragmentById(R.id.content) != null);
    return main;
  }

  @Test
  public void phoneLoginLandsOnTheMiningTab() throws Exception {
    // The backend keeps the MD5 of the password, which the plain password typed below must match.
    backend.members.add(new JSONObject().put("mobile", "13800000021").put("passwd", Md5Utils.md5("abc12345")));
    LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
    ((EditText) login.findViewById(R.id.al_mobile_et)).setText("13800000021");
    ((EditText) login.findViewById(R.id.al_pwd_et)).setText("abc12345");
    login.findViewById(R.id.al_login_tv).performClick();
    // The login screen finishes after the reply; the MainActivity intent it started is then opened
    // by hand.
    Net.await(login::isFinishing);

    MainActivity main = open(shadowOf(login).getNextStartedActivity());
    assertSame(main.miningPresenter, main.currentPresenter);
    assertFalse(main.miningPresenter.isHidden());
    assertTrue(main.miningPresenter.showOpenMiningHint);
    assertEquals(R.id.navigation_mining, main.delegate.bottomNavigation.getSelectedItemId());
  }

  @Test
  public void eachTabShowsItsScreenAndOtherScreensSelectOne() throws Exception {
    Net.signIn(backend, "13800000022", "abc12345");
    MainActivity main = open(null);
    Class<?>[] tabs = {MiningPresenter.class, CatListPresenter.class, DiscussPresenter.class, DealPresenter.class, MeFragment.class};
    Class<?>[] seen = new Class<?>[5];
    // Counts down from the last tab to the first, so every switch hides the previous screen and
    // mining is shown last; seen is filled by position and compared with tabs in order.
    for (int i = 4; i >= 0; i--) {
      seen[i] = Screen.showTab(main, i).getClass();
      assertFalse(main.currentPresenter.isHidden());
    }
    assertArrayEquals(tabs, seen);
    assertTrue(main.miningPresenter.isAdded());

    // startMain / startMainTab reach the open screen through onNewIntent: the pets and deal tabs
    MainActivity.startMain(main);
    // The activity is already open, so the intent startMain started is handed to onNewIntent by
    // hand, and the looper idled so the tab switch runs.
    main.onNewIntent(shadowOf(main).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(main.currentPresenter instanceof CatListPresenter);
    assertTrue(main.miningPresenter.isHidden());
    MainActivity.startMainTab(main);
    main.onNewIntent(shadowOf(main).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(main.currentPresenter instanceof DealPresenter);
  }

  @Test
  public void unreadMessagesShowOnTheBadges() throws Exception {
    JSONObject me = Net.signIn(backend, "13800000023", "abc12345");
    JSONObject other = backend.members.add(new JSONObject().put("mobile", "13800000024"));
    // Connected before the screen opens, so incoming messages reach the badges.
    ImManager.connectCurrentUser();
    MainActivity main = open(null);
    // The badge views are private fields of the delegate, read by reflection.
    QBadgeView talk = ReflectionHelpers.getField(main.delegate, "messageBadge");
    QBadgeView contacts = ReflectionHelpers.getField(main.delegate, "contactBadge");
    // no groups known yet: the talk item shows a dot, not a number
    assertEquals(View.VISIBLE, talk.getVisibility());
    assertEquals(0, talk.getBadgeNumber());
    GroupUnreadEvent.post(5);
    // Posting 5 unread group messages leaves the number at 0.
    assertEquals(0, talk.getBadgeNumber());
    // a count that falls to zero leaves room for the dot again
    main.delegate.setMessageCount(3);
    main.delegate.setMessageCount(0);
    main.delegate.setMessageDotVisible(true);
    assertEquals(View.VISIBLE, talk.getVisibility());

    // The other member opens its own IM connection with its own token and sends one private text
    // to this user's wid; its callbacks do nothing.
    ImCloud.open(ImCloud.getToken(other.getString("wid"), "", ""), new ImCloud.Client() {
      @Override
      public void onMessage(Message message) {}

      @Override
      public void onStatus(ConnectionStatus status) {}
    }).send(ConversationType.PRIVATE, me.getString("wid"), TextMessage.obtain("在吗"));
    Net.await(() -> contacts.getBadgeNumber() == 1);
    assertEquals(View.VISIBLE, contacts.getVisibility());
    // A contact count of 0 hides the contact badge as INVISIBLE.
    main.delegate.setContactCount(0);
    assertEquals(View.INVISIBLE, contacts.getVisibility());
  }

  @Test
  public void anUpwardSwipeOnTheMiningTabOpensTheUpdateScreenInAWindowBelowTheScreenTop() throws Exception {
    Net.signIn(backend, "13800000027", "abc12345");
    MainActivity main = open(null);
    main.guideEnabled = true; // as once the mining tab lists the apps
    // the window starts 300 px down the screen: 800 on screen is 500 in the window
    MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 800, 0);
    down.offsetLocation(0, -300);
    main.dispatchTouchEvent(down);
    // Released 200 px above where it went down, 100 ms later: an upward swipe.
    MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 600, 0);
    up.offsetLocation(0, -300);
    main.dispatchTouchEvent(up);
    Intent next = shadowOf(main).getNextStartedActivity();
    // A missing launch fails as a mismatch against null instead of a NullPointerException.
    assertEquals(AppsUpdateActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
  }

  @Test
  public void backTwiceWithinTwoSecondsLeaves() throws Exception {
    Net.signIn(backend, "13800000025", "abc12345");
    MainActivity main = open(null);
    main.onBackPressed();
    assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    // Moves the first press 3 s into the past, so the second press counts as a new first press and
    // only the third, right after it, finishes the screen.
    ReflectionHelpers.setField(main, "lastBackPressTime", System.currentTimeMillis() - 3000); // 3 s later
    main.onBackPressed();
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void aNewerReleaseIsOfferedAndDownloadedForTheInstaller() throws Exception {
    Net.signIn(backend, "13800000026", "abc12345");
    byte[] apk = "new release".getBytes("UTF-8");
    // The backend's update route offers versionCode 2, named 1.1, with these notes and these APK
    // bytes.
    backend.area(UpdateRoutes.class).release(2, "1.1", "修复问题", apk);
    MainActivity main = open(null);
    Net.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomDialog));
    Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).findFirst().get();
    // The message is "版本 " plus the version name, a newline, then the notes.
    assertEquals("版本 1.1\n修复问题", Screen.text(dialog.getWindow().getDecorView(), R.id.dialog_message));
    // The right button starts the download and closes the dialog.
    dialog.findViewById(R.id.dialog_right).performClick();
    assertFalse(dialog.isShowing());

    // The download is saved as timetreasure_ plus the version name plus .apk in the app's download
    // directory.
    File file = new File(FileUtils.getDownloadDir(main), "timetreasure_1.1.apk");
    // The installer is started from the application context, so it is read from the application's
    // shadow; its type is the APK MIME type.
    Net.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
  }
}
