/*
 * Three tests of withdrawal. The first runs the whole path. Extract is enabled once the balance
 * loads and leads to binding. There the SMS code the backend recorded is read back and filled in
 * with the rest of the form. Next finishes binding and starts the extract screen. Withdrawing 10
 * of 12.5 leaves 2.5 and puts a source-17 record first, and the dividend screen updates. The
 * second feeds the bind form one bad field at a time and checks each toast. The third checks the
 * amount against the balance as it is typed.
 */
package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.click;
import static com.tm.treasure.me.MeScreens.follow;
import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.text;
import static com.tm.treasure.me.MeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import backend.AccountRoutes;
import backend.Backend;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.model.PayAccountInfo;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

  @Test
  public void bindsTheAlipayAccountAndWithdraws() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345").put("usableCash", 12.5);
    MyDividendActivity dividend = open(MyDividendActivity.class, null);
    // Extract stays disabled until the balance has loaded, so the click would do nothing before
    // this.
    Net.await(() -> dividend.findViewById(R.id.txt_extract).isEnabled());
    click(dividend, R.id.txt_extract);

    PayAccountBindActivity bind = follow(dividend, PayAccountBindActivity.class);
    assertEquals("13800138000", text(bind, R.id.txt_phone));
    click(bind, R.id.txt_get_code);
    // Waits both for the backend to hold a code for the phone and for the get-code button to be
    // disabled after sending.
    Net.await(() -> AccountRoutes.current.smsCode("13800138000") != null && !bind.findViewById(R.id.txt_get_code).isEnabled());
    fill(bind, AccountRoutes.current.smsCode("13800138000"));
    click(bind, R.id.txt_next);
    // The bind screen finishing is the signal that binding succeeded, so the next screen can be
    // followed from it.
    Net.await(bind::isFinishing);

    ExtractCrashActivity extract = follow(bind, ExtractCrashActivity.class);
    type(extract, R.id.edt_crash_num, "10");
    click(extract, R.id.txt_extract);
    Net.await(extract::isFinishing);
    // 12.5 − 10 = 2.5; the tolerance absorbs floating-point error.
    assertEquals(2.5, member.getDouble("usableCash"), 1e-9);
    // The newest record is at index 0, and the withdrawal's has source 17.
    assertEquals(17, member.getJSONArray("records").getJSONObject(0).getInt("source"));
    Net.await(() -> text(dividend, R.id.tv_available_balance).equals("2.50"));
  }

  @Test
  public void bindChecksEachFieldInTurn() throws Exception {
    Backend backend = Net.startBackend();
    Net.signIn(backend, "13800138000", "abc12345");
    PayAccountInfo info = new PayAccountInfo();
    info.phone = "13800138000";
    PayAccountBindActivity bind = open(PayAccountBindActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), PayAccountBindActivity.class).putExtra("pay_account_info", info));
    // Each row holds password, code, account, name, ID number and the expected toast. Each row
    // keeps the earlier fields valid and breaks one more, so the order shows the check order. The
    // final row has every field valid, including a phone number as the account, but the agreement
    // box is unchecked, so the agreement toast comes last. The only bad ID number differs from the
    // good one in just its last character.
    String[][] cases = {
        {"", "1", "a@b.cn", "张三", "11010519491231002X", "请输入账号登录密码"},
        {"abcdefgh", "1", "a@b.cn", "张三", "11010519491231002X", "密码为8-16位，并且包含了数字和字母"},
        {"abc12345", "", "a@b.cn", "张三", "11010519491231002X", "请输入验证码"},
        {"abc12345", "1", "", "张三", "11010519491231002X", "请输入支付宝账号"},
        {"abc12345", "1", "ab.cn", "张三", "11010519491231002X", "支付宝账号请输入正确的邮箱或者电话号码"},
        {"abc12345", "1", "a@b.cn", "张", "11010519491231002X", "姓名至少为2个字"},
        {"abc12345", "1", "a@b.cn", "张三丰四五", "11010519491231002X", "姓名不能超过4个字"},
        {"abc12345", "1", "a@b.cn", "张三", "110105194912310021", "请输入合法的身份证号码"},
        {"abc12345", "1", "13900139000", "张三", "11010519491231002X", "请同意时间链分红协议"}};
    for (String[] c : cases) {
      type(bind, R.id.edt_pass, c[0]);
      type(bind, R.id.edt_phone_code, c[1]);
      type(bind, R.id.edt_pay_account_no, c[2]);
      // For example, "Li " plus a one-character name leaves one character, which triggers the
      // minimum-length toast.
      type(bind, R.id.ext_name, "Li " + c[3]); // only Chinese characters stay
      type(bind, R.id.edt_card_no, c[4]);
      click(bind, R.id.txt_next);
      // Each click replaces the latest toast, so a row is checked only against its own message.
      assertEquals(c[5], ShadowToast.getTextOfLatestToast());
    }
    // After the last row, "Li " plus the two-character name has been cut down to just those two
    // characters.
    assertEquals("张三", text(bind, R.id.ext_name));
  }

  @Test
  public void amountIsCheckedAgainstTheBalanceAsItIsTyped() {
    // No backend is started here; the screen works only from the account list passed in its
    // intent.
    PayAccountInfo account = new PayAccountInfo();
    account.surplusBalance = 12.5;
    account.payAccountNo = "13900139000";
    account.name = "张三";
    ArrayList<PayAccountInfo> accounts = new ArrayList<>();
    accounts.add(account);
    ExtractCrashActivity extract = open(ExtractCrashActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ExtractCrashActivity.class).putExtra("pay_accounts", accounts));
    // With no amount typed, extract starts disabled while the tip shows the balance.
    assertFalse(extract.findViewById(R.id.txt_extract).isEnabled());
    assertEquals("可提现余额12.50元", text(extract, R.id.txt_extract_tip));
    // 12.51 is over the 12.5 balance, so extract stays disabled and the tip changes to the
    // over-balance message.
    type(extract, R.id.edt_crash_num, "12.51");
    assertFalse(extract.findViewById(R.id.txt_extract).isEnabled());
    assertEquals("输入金额超过总共余额", text(extract, R.id.txt_extract_tip));
    // An amount equal to the balance is allowed, and the tip goes back to showing the balance.
    type(extract, R.id.edt_crash_num, "12.5");
    assertTrue(extract.findViewById(R.id.txt_extract).isEnabled());
    assertEquals("可提现余额12.50元", text(extract, R.id.txt_extract_tip));
    type(extract, R.id.edt_crash_num, "");
    assertFalse(extract.findViewById(R.id.txt_extract).isEnabled());
    // A lone "." keeps extract disabled but doesn't count as over the balance, so the tip still
    // shows the balance.
    type(extract, R.id.edt_crash_num, "."); // the start of ".5"
    assertFalse(extract.findViewById(R.id.txt_extract).isEnabled());
    assertEquals("可提现余额12.50元", text(extract, R.id.txt_extract_tip));
  }

  /**
   * Fills the bind form with valid values, the given SMS code and a checked agreement box, so that
   * next can pass every check in turn.
   */
  private static void fill(PayAccountBindActivity bind, String code) {
    type(bind, R.id.edt_pass, "abc12345");
    type(bind, R.id.edt_phone_code, code);
    type(bind, R.id.edt_pay_account_no, "13900139000");
    type(bind, R.id.ext_name, "张三");
    type(bind, R.id.edt_card_no, "11010519491231002X");
    ((CheckBox) bind.findViewById(R.id.cb_agrement)).setChecked(true);
  }
}
