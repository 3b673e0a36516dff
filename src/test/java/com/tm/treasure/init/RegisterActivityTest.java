/*
 * Tests the registration screen in its two modes: plain phone registration and, with register type
 * 2, binding a phone to a WeChat account. Opening the screen shows the user agreement dialog,
 * which must be agreed to before the rest of the screen is used. codeSent fills the phone and
 * password, asks for the SMS code and reads that code back from the backend. registered taps next
 * and returns the user saved when the main screen opens. Further tests check the local input
 * checks, the rules for enabling next, disagreeing and the agreement link.
 */
package com.tm.treasure.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import backend.AccountRoutes;
import backend.Backend;
import com.tm.common.util.Md5Utils;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.me.presenter.MyWebActivity;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering with the phone (and binding a phone to a WeChat account): agreement, SMS code, next. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
  private Backend backend;
  private RegisterActivity register;

  @Before
  public void setUp() throws Exception {
    backend = Net.startBackend();
  }

  /**
   * Advancing the main looper by 600 ms brings up the agreement dialog that the screen shows after
   * opening; agree and the disagree test look for it.
   */
  private void open(Intent intent) {
    register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
  }

  /**
   * Uses the latest dialog, so it must follow open before any other dialog appears.
   */
  private void agree() {
    ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
  }

  private void type(int id, String text) {
    ((EditText) register.findViewById(id)).setText(text);
  }

  /** Phone and password typed, then the code asked for: returns the code the SMS brought. */
  private String codeSent(String mobile) throws Exception {
    type(R.id.ar_cellphone_et, mobile);
    type(R.id.ar_pwd_et, "abc12345");
    register.findViewById(R.id.ar_sms_tv).performClick();
    Net.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    return AccountRoutes.current.smsCode(mobile);
  }

  /** Next, then the main screen opens and this screen closes; returns the saved user. */
  private UserInfo registered(String message) throws Exception {
    register.findViewById(R.id.ar_next_tv).performClick();
    Net.await(register::isFinishing);
    assertEquals(message, ShadowToast.getTextOfLatestToast());
    assertEquals("com.tm.treasure.MainActivity", shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    return UserInfoStore.loadUserInfo(RuntimeEnvironment.getApplication());
  }

  @Test
  public void registerWithTheSmsCodeOpensTheMainScreen() throws Exception {
    open(new Intent());
    assertEquals("手机号注册", ((TextView) register.findViewById(R.id.txt_main_title)).getText().toString());
    agree();
    String code = codeSent("13800000021");
    TextView sms = register.findViewById(R.id.ar_sms_tv);
    // After a code is sent the button counts down from 60 seconds and stays disabled meanwhile.
    assertEquals("60s后重新发送", sms.getText().toString());
    assertFalse(sms.isEnabled());
    type(R.id.ar_sms_et, code);

    UserInfo saved = registered("注册成功");
    assertEquals("13800000021", saved.mobile);
    JSONObject member = backend.members.find("mobile", "13800000021");
    // The backend stores the MD5 of the password typed in codeSent.
    assertEquals(Md5Utils.md5("abc12345"), member.getString("passwd"));
    assertEquals(member.getString("wid"), saved.wid);
  }

  @Test
  public void bindingAPhoneKeepsTheWeChatAccount() throws Exception {
    // Register type 2 with the WeChat id and name turns the screen into phone binding for that
    // account.
    open(new Intent().putExtra("key_register_type", 2).putExtra("key_oath_wxid", "WX-OPEN-2")
        .putExtra("key_oath_name", "小微"));
    assertEquals("绑定手机号", ((TextView) register.findViewById(R.id.txt_main_title)).getText().toString());
    agree();
    type(R.id.ar_sms_et, codeSent("13800000022"));

    UserInfo saved = registered("绑定成功");
    assertEquals("WX-OPEN-2", saved.wxId);
    assertEquals(2, saved.mode);
    // The WeChat nickname passed in becomes the bound member's name.
    assertEquals("小微", backend.members.find("wxId", "WX-OPEN-2").getString("name"));
  }

  @Test
  public void disagreeingClosesTheScreen() {
    open(new Intent());
    ShadowDialog.getLatestDialog().findViewById(R.id.txt_disagree).performClick();
    assertTrue(register.isFinishing());
  }

  @Test
  public void codeRequestChecksThePhoneThenThePassword() {
    open(new Intent());
    agree();
    // The phone is checked first; then the password must be 8 to 16 characters with both digits
    // and letters, so all letters and seven digits are both refused.
    String[][] cases = {
        {"138000", "abc12345", "请输入正确的手机号码"},
        {"13800000023", "abcdefgh", "密码为8-16位，必须包含数字和字母"},
        {"13800000023", "1234567", "密码为8-16位，必须包含数字和字母"},
    };
    for (String[] c : cases) {
      type(R.id.ar_cellphone_et, c[0]);
      type(R.id.ar_pwd_et, c[1]);
      register.findViewById(R.id.ar_sms_tv).performClick();
      assertEquals(c[2], ShadowToast.getTextOfLatestToast());
    }
    // None of the refused requests made the backend issue a code for that phone.
    assertEquals(null, AccountRoutes.current.smsCode("13800000023"));
  }

  @Test
  public void nextWorksOnlyForThePhoneTheCodeWentToWithTheAgreementChecked() throws Exception {
    open(new Intent());
    agree();
    TextView next = register.findViewById(R.id.ar_next_tv);
    assertFalse(next.isEnabled());
    type(R.id.ar_sms_et, codeSent("13800000024"));
    assertTrue(next.isEnabled());
    type(R.id.ar_cellphone_et, "13800000025");
    assertFalse(next.isEnabled());
    type(R.id.ar_cellphone_et, "13800000024");
    assertTrue(next.isEnabled());
    ((CheckBox) register.findViewById(R.id.cb_agrement)).setChecked(false);
    assertFalse(next.isEnabled());
  }

  @Test
  public void agreementLinkOpensTheUserAgreement() {
    open(new Intent());
    agree();
    register.findViewById(R.id.txt_agrement).performClick();
    Intent web = shadowOf(register).getNextStartedActivity();
    assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
    // The agreement opens in the in-app web screen from a bundled asset file.
    assertEquals("file:///android_asset/user_agreement.html", ((WebViewModel) web.getSerializableExtra("model")).url);
  }
}
