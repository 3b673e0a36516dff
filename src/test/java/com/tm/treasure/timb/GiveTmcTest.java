package com.tm.treasure.timb;

import static com.tm.treasure.Screen.click;
import static com.tm.treasure.Screen.confirm;
import static com.tm.treasure.Screen.follow;
import static com.tm.treasure.Screen.open;
import static com.tm.treasure.Screen.row;
import static com.tm.treasure.Screen.text;
import static com.tm.treasure.Screen.type;
import static com.tm.treasure.me.MeScreens.ledgerEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import backend.Backend;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.presenter.DealDetailsActivity;
import com.tm.treasure.me.presenter.MyWalletActivity;
import com.tm.treasure.timb.presenter.GiveTimCoinsActivity;
import com.tm.treasure.timb.presenter.GiveTmcActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Giving TMC from one stand-in user to another, after login, with the app's balance fetched. */
@RunWith(RobolectricTestRunner.class)
public class GiveTmcTest {
  private Backend backend;
  private JSONObject me;
  private JSONObject friend;

  @Before
  public void signIn() throws Exception {
    backend = Net.startBackend();
    // The friend is added straight to the backend with 5 coins; later asserts read its balance
    // from this same object.
    friend = backend.members.add(new JSONObject().put("name", "朋友").put("timeCoin", 5.0));
    // The balance is set on the signed-in member after login, and the asserts read the gift's
    // effect back from it.
    me = Net.signIn(backend, "13800000002", "abc12345").put("timeCoin", 100.0);
    UserInfo user = UserInfo.getInstanceOrLogin();
    user.requestExtraInfo(null); // as the main screen does after login
    // Tests start only once the extra info has loaded.
    Net.await(() -> user.extra != null);
  }

  @Test
  public void giftFromTheWalletMovesTheBalanceAndFillsTheRecentList() throws Exception {
    MyWalletActivity wallet = open(MyWalletActivity.class, null);
    click(wallet, R.id.bt_give);
    GiveTmcActivity give = follow(wallet, GiveTmcActivity.class);
    // No gift yet, so the recent list is empty.
    assertEquals(0, give.delegate.searchPopup.adapter.getData().size());
    type(give, R.id.edt_key_words, friend.getString("wid"));
    type(give, R.id.edt_tim_num, "10");
    // A 10% fee: 10 TMC costs 1.0 more, 11.0 in all.
    assertEquals("1.0TMC", text(give, R.id.txt_transfer_charge));
    assertEquals("11.0TMC", text(give, R.id.txt_true_charge));
    click(give, R.id.txt_confirm);
    confirm("确认向ID: " + friend.getString("wid") + " 赠送 10.0 TMC？");
    Net.await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
    // 100 − 11 = 89 for the giver and 5 + 10 = 15 for the friend: the fee does not reach the
    // receiver.
    assertEquals(89.0, me.getDouble("timeCoin"), 0);
    assertEquals(15.0, friend.getDouble("timeCoin"), 0);
    // After a gift the amount goes back to 1.
    assertEquals("1", text(give, R.id.edt_tim_num));

    // the next gift offers the receiver in the recent list under the ID field
    GiveTmcActivity again = open(GiveTmcActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiveTmcActivity.class));
    click(again, R.id.edt_key_words);
    assertTrue(again.delegate.searchPopup.isShowing());
    // The first row of the popup's list, which now holds the friend.
    View recent = row(again.delegate.searchPopup.getContentView(), R.id.rv_list, 0);
    assertEquals(friend.getString("wid"), text(recent, R.id.txt_id));
    recent.performClick();
    assertEquals(friend.getString("wid"), text(again, R.id.edt_key_words));
    assertFalse(again.delegate.searchPopup.isShowing());

    // both ledgers show the gift, the giver's with its fee
    DealDetailsActivity sent = ledgerEntry(me, "赠送TMC");
    assertEquals("-10.00TMC", text(sent, R.id.tv_money_num));
    assertEquals("ID:" + friend.getString("wid"), text(sent, R.id.txt_id));
    // The fee is a ledger entry of its own, apart from the gift.
    assertEquals("-1.00TMC", text(ledgerEntry(me, "手续费-赠送TMC"), R.id.tv_money_num));
    DealDetailsActivity got = ledgerEntry(friend, "收到TMC");
    assertEquals("+10.00TMC", text(got, R.id.tv_money_num));
    assertEquals("来自", text(got, R.id.txt_user_role));
    assertEquals("ID:" + me.getString("wid"), text(got, R.id.txt_id));
  }

  @Test
  public void amountAndReceiverChecks() throws Exception {
    GiveTmcActivity give = open(GiveTmcActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiveTmcActivity.class));
    click(give, R.id.txt_confirm);
    assertEquals("请输入赠送人员ID", ShadowToast.getTextOfLatestToast());
    type(give, R.id.edt_key_words, me.getString("wid"));
    click(give, R.id.txt_confirm);
    assertEquals("您不能给自己赠送TMC", ShadowToast.getTextOfLatestToast());
    type(give, R.id.edt_key_words, friend.getString("wid"));
    type(give, R.id.edt_tim_num, "");
    click(give, R.id.txt_confirm);
    assertEquals("请至少赠送一个TMC", ShadowToast.getTextOfLatestToast());
    // Decrease from an empty amount gives 1.
    click(give, R.id.imbtn_decrease);
    assertEquals("1", text(give, R.id.edt_tim_num));
    type(give, R.id.edt_tim_num, "20000");
    // 20000 is cut to the 9999 cap, with a toast.
    assertEquals("9999", text(give, R.id.edt_tim_num));
    assertEquals("一次最多赠送9999TMC", ShadowToast.getTextOfLatestToast());
    // 100 TMC with the fee is 110: more than the balance
    type(give, R.id.edt_tim_num, "100");
    click(give, R.id.txt_confirm);
    assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    // The refusal disables confirm; tapping increase enables it again.
    assertFalse(give.findViewById(R.id.txt_confirm).isEnabled());
    click(give, R.id.imbtn_increase);
    assertTrue(give.findViewById(R.id.txt_confirm).isEnabled());
    // an ID the server does not know
    type(give, R.id.edt_key_words, "99999999");
    type(give, R.id.edt_tim_num, "5");
    click(give, R.id.txt_confirm);
    confirm("确认向ID: 99999999 赠送 5.0 TMC？");
    // The unknown ID is refused by the server only after the confirm.
    Net.await(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(100.0, me.getDouble("timeCoin"), 0);
    // The balance stays 100 and a refused gift adds no one to the recent list.
    assertEquals(0, give.delegate.searchPopup.adapter.getData().size());
  }

  @Test
  public void olderScreenGivesToTheMemberItIsStartedWith() throws Exception {
    MemberInfo member = new MemberInfo();
    // The older screen takes its receiver from a MemberInfo extra instead of the ID field.
    member.memberId = friend.getString("wid");
    member.name = "朋友";
    GiveTimCoinsActivity give = open(GiveTimCoinsActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), GiveTimCoinsActivity.class).putExtra("memberInfo", member));
    assertEquals("昵称：朋友", text(give, R.id.txt_name));
    assertEquals("ID：" + friend.getString("wid"), text(give, R.id.txt_id));
    type(give, R.id.edt_tim_num, "20");
    // The same 10% fee: 20 + 2 = 22.0, and 5 + 22 = 27 for the friend.
    assertEquals("22.0TMC", text(give, R.id.txt_true_charge));
    click(give, R.id.txt_confirm);
    Net.await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
    // this screen sends the amount with the fee in it
    assertEquals(27.0, friend.getDouble("timeCoin"), 0);
  }
}
