/*
 * Tests the login screen against a fresh backend: phone login, the local checks that stop a login
 * before it is sent, a server refusal, and sign-in through QQ and WeChat. The QQ app is simulated
 * by installing its package and answering the screen's activity-for-result request. The WeChat app
 * is simulated by sending the SDK message to WXEntryActivity. mainScreenOpened waits for the
 * screen to finish and returns the user that was saved; the saved mode distinguishes phone (1)
 * from QQ (3) logins.
 */
package com.tm.treasure.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import backend.Backend;
import backend.WeChatRoutes;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tm.common.util.Md5Utils;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.wxapi.WXEntryActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The login screen: phone login with its input checks, and QQ and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private Backend backend;
  private LoginActivity login;

  @Before
  public void setUp() throws Exception {
    backend = Net.startBackend();
    // The screen is set up after the backend starts, so its requests reach this test's backend.
    login = Robolectric.setupActivity(LoginActivity.class);
  }

  /**
   * Fills both fields and taps login without waiting; each caller waits for whatever result it
   * expects.
   */
  private void logIn(String mobile, String password) {
    ((EditText) login.findViewById(R.id.al_mobile_et)).setText(mobile);
    ((EditText) login.findViewById(R.id.al_pwd_et)).setText(password);
    login.findViewById(R.id.al_login_tv).performClick();
  }

  /** Waits for the login to lead to the main screen; returns the saved user. */
  /** Taps the QQ button with the QQ app installed, and the QQ app answers the sign-in request so. */
  private void qqAnswers(String response) {
    // With the QQ package installed the QQ button finds the app and starts a request for a result,
    // which the test then answers.
    PackageInfo qq = new PackageInfo();
    qq.packageName = "com.tencent.mobileqq";
    shadowOf(app.getPackageManager()).installPackage(qq);

    login.findViewById(R.id.al_qq_iv).performClick();
    ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
    // The answer comes back through the screen's activity result with the JSON in a response
    // extra.
    shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("response", response));
  }

  private UserInfo mainScreenOpened(boolean fromLogin) throws Exception {
    Net.await(login::isFinishing);
    Intent main = shadowOf(login).getNextStartedActivity();
    assertEquals("com.tm.treasure.MainActivity", main.getComponent().getClassName());
    // fromLogin tells the main screen it was opened by a login; both successful tests expect true.
    assertEquals(fromLogin, main.getBooleanExtra("fromLogin", false));
    return UserInfoStore.loadUserInfo(app);
  }

  @Test
  public void phoneLoginSavesTheUserAndOpensTheMainScreen() throws Exception {
    // The password is stored as its MD5 hash, and the saved user keeps the same hash.
    JSONObject member = backend.members.add(new JSONObject().put("mobile", "13800000011")
        .put("passwd", Md5Utils.md5("abc12345")));
    logIn("13800000011", "abc12345");

    UserInfo saved = mainScreenOpened(true);
    assertEquals(member.getString("wid"), saved.wid);
    assertEquals(1, saved.mode);
    assertEquals(Md5Utils.md5("abc12345"), saved.password);
  }

  @Test
  public void serverRefusalShowsItsMessage() throws Exception {
    backend.members.add(new JSONObject().put("mobile", "13800000012").put("passwd", Md5Utils.md5("abc12345")));
    // The password differs by one character, so only the server can refuse it; the screen shows
    // the server's message.
    logIn("13800000012", "abc12346");

    Net.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(login.isFinishing());
  }

  @Test
  public void inputChecksStopTheLoginWithTheirMessage() {
    // Each row is a mobile, a password and the toast expected; the mobile is checked before the
    // password, and the password must be at least 8 characters.
    String[][] cases = {
        {"", "abc12345", "请输入正确的手机号码"},
        {"1380000", "abc12345", "请输入正确的手机号码"},
        {"13800000013", "", "密码输入为空"},
        {"13800000013", "abc12", "密码至少8位且小于16位"},
    };
    for (String[] c : cases) {
      logIn(c[0], c[1]);
      assertEquals(c[2], ShadowToast.getTextOfLatestToast());
    }
    // Flushing the main looper gives any queued work from these taps a chance to run before the
    // screen is checked to still be open.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(login.isFinishing());
  }

  @Test
  public void qqLoginSignsInTheAccountOfTheQqId() throws Exception {
    JSONObject member = backend.members.add(new JSONObject().put("mobile", "13800000014").put("qqId", "QQ-OPEN-1"));
    // The response uses lenient JSON; its openid matches the member's qqId, so that account is
    // signed in.
    qqAnswers("{ret:0, openid:'QQ-OPEN-1', access_token:'T1', expires_in:7776000, nickname:'小Q', figureurl_2:'q.png'}");

    UserInfo saved = mainScreenOpened(true);
    assertEquals(member.getString("wid"), saved.wid);
    assertEquals(3, saved.mode);
  }

  @Test
  public void qqAnswerWithoutAnAccessTokenIsRefusedAndNotSaved() throws Exception {
    // Without access_token the answer is refused with a toast.
    qqAnswers("{ret:0, openid:'QQ-OPEN-2', expires_in:7776000}");

    assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    // The QQ SDK's preferences file must not keep the open_id of a refused sign-in.
    assertFalse(app.getSharedPreferences("com_qq_sdk_android", 0).contains("open_id"));
    assertFalse(login.isFinishing());
  }

  @Test
  public void weChatLoginOfAnAccountWithoutPhoneAsksToBindOne() throws Exception {
    // The WeChat route registers this user's profile and returns the auth code the app would
    // receive.
    String code = WeChatRoutes.current.authorize(new JSONObject().put("openid", "WX-OPEN-1")
        .put("nickname", "小微").put("headimgurl", "w.png").put("unionid", "U1"));
    // the WeChat app answers through WXEntryActivity, as its SDK sends it
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.code = code;
    Bundle answer = new Bundle();
    // SendAuth.Resp writes itself into the bundle the way the WeChat SDK packs its answer; the
    // token key is the one the SDK's own messages carry.
    resp.toBundle(answer);
    answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = app.getPackageName();
    args.targetClassName = WXEntryActivity.class.getName();
    args.bundle = answer;
    assertTrue(MMessageActV2.send(app, args));
    // Running WXEntryActivity on the sent intent hands the code to the app, which then finishes
    // the sign-in on the login screen.
    Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();

    // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity can
    // still read it below.
    Net.await(() -> shadowOf(login).peekNextStartedActivity() != null);
    Intent bind = shadowOf(login).getNextStartedActivity();
    assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
    // A WeChat account with no phone goes to RegisterActivity with register type 2, the binding
    // mode, carrying the WeChat id and nickname.
    assertEquals(2, bind.getIntExtra("key_register_type", 1));
    assertEquals("WX-OPEN-1", bind.getStringExtra("key_oath_wxid"));
    assertEquals("小微", bind.getStringExtra("key_oath_name"));
    assertEquals("登录成功，请绑定手机号", ShadowToast.getTextOfLatestToast());
  }
}
