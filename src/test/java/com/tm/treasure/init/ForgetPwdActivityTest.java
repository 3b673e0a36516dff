/*
 * Tests the forgotten-password path from the login screen through the SMS code screen to the
 * new-password screen, and back to a login with the new password. Each test starts a fresh backend
 * holding one member with a known mobile and an MD5 of the old password. The SMS code is read back
 * from the backend's account routes rather than typed by hand. The second test covers the local
 * mobile check and a wrong code.
 */
package com.tm.treasure.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import backend.AccountRoutes;
import backend.Backend;
import com.tm.common.util.Md5Utils;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password: the mobile's SMS code, then a new password, which logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
  private Backend backend;
  private JSONObject member;

  @Before
  public void setUp() throws Exception {
    backend = Net.startBackend();
    // The password is stored as its MD5 hash; the login test asserts the same hash in the saved
    // user, so the backend compares hashes.
    member = backend.members.add(new JSONObject().put("mobile", "13800000031").put("passwd", Md5Utils.md5("old12345")));
  }

  private static void type(android.app.Activity screen, int id, String text) {
    ((EditText) screen.findViewById(id)).setText(text);
  }

  /**
   * Waits for the success toast, so the backend has issued a code by the time askCode returns.
   */
  private static void askCode(ForgetPwdActivity forget) throws Exception {
    forget.findViewById(R.id.afp_sms_code_tv).performClick();
    Net.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void newPasswordSetAfterTheSmsCodeLogsIn() throws Exception {
    LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
    type(login, R.id.al_mobile_et, "13800000031");
    login.findViewById(R.id.al_forget_pwd_tv).performClick();
    // The forget screen is built from the intent the login screen started, so the mobile typed on
    // the login screen is carried over.
    ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
        shadowOf(login).getNextStartedActivity()).setup().get();
    assertEquals("13800000031", forget.delegate.getMobile());

    askCode(forget);
    // Reads the code the backend issued for this mobile, the one the SMS would have brought.
    type(forget, R.id.afp_sms_code_et, AccountRoutes.current.smsCode("13800000031"));
    forget.findViewById(R.id.afp_next_tv).performClick();
    Net.await(forget::isFinishing);
    Intent next = shadowOf(forget).getNextStartedActivity();
    // The new-password screen is told which account to change by the member id in key_user_id.
    assertEquals(member.getLong("id"), next.getLongExtra("key_user_id", 0));

    NewPwdActivity newPwd = Robolectric.buildActivity(NewPwdActivity.class, next).setup().get();
    type(newPwd, R.id.anp_pwd0_et, "new12345");
    newPwd.findViewById(R.id.anp_next_tv).performClick();
    Net.await(newPwd::isFinishing);

    // The login screen opened at the start is still alive; the new password typed into it must now
    // be accepted.
    type(login, R.id.al_pwd_et, "new12345");
    login.findViewById(R.id.al_login_tv).performClick();
    Net.await(login::isFinishing);
    assertEquals("com.tm.treasure.MainActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void codeNeedsAValidMobileAndAWrongCodeIsRefused() throws Exception {
    ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
    // A seven-digit number is refused before any request is made, so the toast can be asserted at
    // once without waiting.
    type(forget, R.id.afp_mobile_et, "1380000");
    forget.findViewById(R.id.afp_sms_code_tv).performClick();
    assertEquals("账号错误，请重新输入", ShadowToast.getTextOfLatestToast());

    type(forget, R.id.afp_mobile_et, "13800000031");
    askCode(forget);
    String code = AccountRoutes.current.smsCode("13800000031");
    // Whatever the real code is, a different one is typed: if it is 000000 then 111111 is used,
    // otherwise 000000.
    type(forget, R.id.afp_sms_code_et, code.equals("000000") ? "111111" : "000000");
    forget.findViewById(R.id.afp_next_tv).performClick();
    Net.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    // A wrong code keeps the user on this screen.
    assertFalse(forget.isFinishing());
  }
}
