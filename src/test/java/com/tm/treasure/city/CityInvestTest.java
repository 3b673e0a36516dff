/*
 * Walks the city investment screens with a user signed in on the Backend whose record, me, starts
 * with 1000 timeCoin, and whose local UserInfo is level 1 and healthy. Tests change user.level and
 * user.isHealthy to reach the client-side refusals, and read me to see what the server recorded:
 * coins, lotteries, cityCards and cityInvests. Screen helpers open activities, follow the ones
 * they start, click and read text, while Net.await idles the main looper until replies land. pay
 * taps the payment dialog of the activity's DialogFragment, and settle moves the clock a second so
 * that dialog closes.
 */
package com.tm.treasure.city;

import static com.tm.treasure.Screen.click;
import static com.tm.treasure.Screen.confirm;
import static com.tm.treasure.Screen.follow;
import static com.tm.treasure.Screen.open;
import static com.tm.treasure.Screen.row;
import static com.tm.treasure.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import backend.Backend;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.city.presenter.BuyCardActivity;
import com.tm.treasure.city.presenter.CardInfoActivity;
import com.tm.treasure.city.presenter.CityHeroActivity;
import com.tm.treasure.city.presenter.FixedInvestActivity;
import com.tm.treasure.city.presenter.InterimInvestActivity;
import com.tm.treasure.city.presenter.LotteryActivity;
import com.tm.treasure.city.presenter.SelectCityActivity;
import com.tm.treasure.city.presenter.ToBuyCardActivity;
import com.tm.treasure.me.model.UserInfo;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The city investment screens after login, from SelectCityActivity.launch, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CityInvestTest {
  private JSONObject me;
  private UserInfo user;

  @Before
  public void signIn() throws Exception {
    Backend backend = Net.startBackend();
    // me is the member record the backend answers from, so the coins put here, and the fields
    // changed in later tests, are what the server sees.
    me = Net.signIn(backend, "13800000001", "abc12345").put("timeCoin", 1000.0);
    // The UserInfo Net.signIn stored; its level and health are what the screens check before
    // calling the server.
    user = UserInfo.getInstanceOrLogin();
    // a bronze captain of a healthy team, as the team screens leave the user
    user.level = 1;
    user.isHealthy = true;
  }

  @Test
  public void cityListChecksLevelHealthAndPrizeBeforeACityOpens() throws Exception {
    // as SelectCityActivity.launch starts it
    SelectCityActivity list = open(SelectCityActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
    Net.await(() -> list.delegate.cityModel != null);
    assertEquals("罗马", text(list, R.id.tv_city_name));
    assertEquals("拉斯维加斯", text(row(list, R.id.rc_city_list, 2), R.id.tv_city_name));
    // Row 0 is 威尼斯 and row 1 摩纳哥 (see the toasts below); the header shows 罗马 and row 2 is 拉斯维加斯.
    assertEquals("白银队长可进入，奖金3000元", text(row(list, R.id.rc_city_list, 0), R.id.tv_city_desc));

    tapRow(list, 2);
    assertEquals("本期投资尚未开始", ShadowToast.getTextOfLatestToast());
    // Level 1 is refused for row 0; at level 2 the same row passes the level check and fails only
    // on health.
    tapRow(list, 0);
    assertEquals("当前队长等级不能进入威尼斯", ShadowToast.getTextOfLatestToast());
    user.level = 2;
    tapRow(list, 1); // 摩纳哥: gold and above
    assertEquals("当前队长等级不能进入摩纳哥", ShadowToast.getTextOfLatestToast());
    user.isHealthy = false;
    tapRow(list, 0);
    assertEquals("矿队健康度不足，无法投资当前城市", ShadowToast.getTextOfLatestToast());
    // None of the refused taps started a screen.
    assertNull(shadowOf(list).getNextStartedActivity());

    user.isHealthy = true;
    tapRow(list, 0);
    assertEquals("威尼斯", follow(list, CityHeroActivity.class).getIntent().getStringExtra("cityName"));
    click(list, R.id.city_heard);
    assertEquals("罗马", follow(list, CityHeroActivity.class).getIntent().getStringExtra("cityName"));
  }

  @Test
  public void interimInvestmentSendsTheChosenPlansAndShowsTheDraw() throws Exception {
    CityHeroActivity hero = hub("罗马");
    // Round 1 of 罗马: 5000.00 in prizes, all of it left.
    assertEquals("第1期投资进行中，总奖金5000.00元，剩余5000.00元", text(hero, R.id.tv_award));
    assertEquals("罗马VIP投资者名额剩余100个", text(hero, R.id.tv_award2));
    click(hero, R.id.bt_interim_invest);
    InterimInvestActivity invest = follow(hero, InterimInvestActivity.class);
    Net.await(() -> invest.delegate.planAdapter.getItemCount() == 10);
    assertFalse(invest.findViewById(R.id.bt_pay).isEnabled());
    // Picks plans at random and turns the button into a clear button, which the next test uses to
    // empty the selection.
    click(invest, R.id.bt_random);
    assertEquals("清除", text(invest, R.id.bt_random));
    assertTrue(invest.findViewById(R.id.bt_pay).isEnabled());
    // Kept before paying, to compare with the answer the backend records.
    List<String> chosen = invest.delegate.planAdapter.getSelectedPlans();

    click(invest, R.id.bt_pay);
    pay(invest);
    // the result opens once the pay dialog has closed, a second after the reply
    Net.await(() -> {
      settle();
      return shadowOf(invest).peekNextStartedActivity() != null;
    });
    LotteryActivity lottery = follow(invest, LotteryActivity.class);

    JSONObject draw = me.getJSONArray("lotteries").getJSONObject(0);
    assertEquals(new HashSet<>(chosen), strings(draw.getJSONArray("answer")));
    // The investment cost 10 coins: 1000 becomes 990.
    assertEquals(990.0, me.getDouble("timeCoin"), 0);
    JSONObject award = draw.getJSONObject("award");
    int type = award.getInt("type");
    // The expected text follows the award type: 3 a gold card, 2 money with two decimals (money
    // 12.5 shows 获得12.50元), anything else no prize.
    String shown = type == 3 ? "获得1张黄金卡" : type == 2 ? String.format("获得%.2f元", award.getDouble("money")) : "很遗憾，未中奖";
    assertEquals(shown, text(lottery, R.id.tv_award));
    assertEquals(award.getString("message"), text(lottery, R.id.tv_award_explain));
    assertEquals(String.format("罗马剩余奖金%.2f元", award.getDouble("residueMoney")), text(lottery, R.id.tv_suc_surplus_num));
  }

  @Test
  public void interimInvestmentRules() throws Exception {
    // an unhealthy team's user may not pay
    me.put("isHealthy", 0);
    InterimInvestActivity invest = open(InterimInvestActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), InterimInvestActivity.class).putExtra("cityName", "威尼斯"));
    Net.await(() -> invest.delegate.planAdapter.getItemCount() == 10);
    for (int i = 0; i < 5; i++) row(invest, R.id.rc_plan, i).performClick();
    // at most five plans: the other rows are disabled
    assertFalse(row(invest, R.id.rc_plan, 5).isEnabled());
    assertTrue(invest.findViewById(R.id.bt_pay).isEnabled());
    click(invest, R.id.bt_pay);
    assertEquals("您的账户健康度过低，无法投资，请多多使用时间链", ShadowToast.getTextOfLatestToast());
    // With plans selected the random button clears them, leaving none and disabling pay.
    click(invest, R.id.bt_random);
    assertEquals(0, invest.delegate.planAdapter.selected.size());
    assertFalse(invest.findViewById(R.id.bt_pay).isEnabled());
  }

  @Test
  public void fixedInvestmentBuysCardsAndBecomesAnInvestor() throws Exception {
    CityHeroActivity hero = hub("罗马");
    assertEquals("我要成为VIP投资者", text(hero, R.id.bt_fixed_invest));
    click(hero, R.id.bt_fixed_invest);
    FixedInvestActivity picker = follow(hero, FixedInvestActivity.class);
    assertEquals("ID:" + user.wid, text(picker, R.id.tv_user_id));
    click(picker, R.id.gold_card_layout);
    ToBuyCardActivity intro = follow(picker, ToBuyCardActivity.class);
    // The picker finishes as the card intro opens.
    assertTrue(picker.isFinishing());
    click(intro, R.id.bt_goto_buy);
    BuyCardActivity buy = follow(intro, BuyCardActivity.class);
    // A gold card investment needs 3 cards; with 0 owned, submit stays disabled.
    Net.await(() -> text(buy, R.id.tv_need_num).equals("还需购买3张"));
    assertEquals("已拥有0张", text(buy, R.id.tv_have_num));
    assertFalse(buy.findViewById(R.id.bt_submit).isEnabled());

    click(buy, R.id.bt_buy);
    Dialog dialog = dialog(buy);
    EditText number = dialog.findViewById(R.id.edt_price_num);
    // Typing 5 is capped at the 3 still needed, with a toast.
    number.setText("5");
    assertEquals("本次最多购买3张", ShadowToast.getTextOfLatestToast());
    assertEquals("3", number.getText().toString());
    // The first tap confirms the quantity and the second pays; 3 cards at price 10 take 1000 to
    // 970.
    pay(buy); // the quantity
    pay(buy);
    Net.await(() -> text(buy, R.id.tv_have_num).equals("已拥有3张"));
    assertEquals(970.0, me.getDouble("timeCoin"), 0);
    // Closes the pay dialog before submitting.
    settle();

    click(buy, R.id.bt_submit);
    Net.await(buy::isFinishing);
    CardInfoActivity card = follow(buy, CardInfoActivity.class);
    // Dividends from the backend: 12 payments, 14224.00 / 12 is 1185.33 each.
    Net.await(() -> text(card, R.id.tv_next_award).equals("下期分红：1185.33元"));
    assertEquals("剩余分红：14224.00元", text(card, R.id.tv_surplus_award));
    assertEquals("剩余分红次数：12次", text(card, R.id.tv_surplus_award_num));
    assertEquals("ID：" + user.wid, text(card, R.id.tv_user_id));
  }

  @Test
  public void cardInfoRenewsForAResultAndClosesTheInvestment() throws Exception {
    // six gold cards won or bought earlier: three to invest, three to renew
    me.put("cityCards", new JSONObject().put("罗马", new JSONObject().put("1", 6)));
    BuyCardActivity buy = open(BuyCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class)
        .putExtra("cardType", 1).putExtra("cardPrice", 10).putExtra("cityName", "罗马"));
    Net.await(() -> buy.findViewById(R.id.bt_submit).isEnabled());
    click(buy, R.id.bt_submit);
    Net.await(buy::isFinishing);
    CardInfoActivity card = follow(buy, CardInfoActivity.class);
    Net.await(() -> card.findViewById(R.id.bt_buy_card).isEnabled());

    click(card, R.id.bt_buy_card);
    // Renewal is started for a result; the test opens that intent itself.
    Intent renewal = shadowOf(card).getNextStartedActivityForResult().intent;
    BuyCardActivity renew = open(BuyCardActivity.class, renewal);
    Net.await(() -> renew.findViewById(R.id.bt_submit).isEnabled());
    assertEquals("确定续费", text(renew, R.id.bt_submit));
    assertEquals("续费需3张", text(renew, R.id.tv_total_num));
    click(renew, R.id.bt_submit);
    Net.await(renew::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
    // The result is delivered to the card screen by hand; it reloads and shows 12 more payments,
    // 24 in all.
    shadowOf(card).receiveResult(renewal, Activity.RESULT_OK, null);
    Net.await(() -> text(card, R.id.tv_surplus_award_num).equals("剩余分红次数：24次"));

    click(card, R.id.bt_out_card);
    confirm("退出后将不再获得分红，需要重新使用投资卡激活，是否确定退出?");
    Net.await(card::isFinishing);
    // Leaving removes 罗马 from the backend's investments.
    assertFalse(me.getJSONObject("cityInvests").has("罗马"));
  }

  @Test
  public void cardPurchaseNeedsTheCaptainLevelAndHealth() throws Exception {
    // Level 0 is below the bronze captain the gold card needs.
    user.level = 0;
    BuyCardActivity gold = buyCard(1);
    click(gold, R.id.bt_buy);
    assertEquals("青铜及以上队长才能购买黄金VIP卡", ShadowToast.getTextOfLatestToast());
    user.level = 2;
    user.isHealthy = false;
    BuyCardActivity platinum = buyCard(2);
    click(platinum, R.id.bt_buy);
    assertEquals("矿队健康度不足，无法购买当前投资卡", ShadowToast.getTextOfLatestToast());
    user.level = 3;
    BuyCardActivity diamond = buyCard(3);
    click(diamond, R.id.bt_buy);
    assertEquals("矿队健康度不足，无法购买当前投资卡", ShadowToast.getTextOfLatestToast());
    user.level = 4;
    click(diamond, R.id.bt_buy);
    assertTrue(dialog(diamond).isShowing());
    // the server refuses what the balance does not cover
    me.put("timeCoin", 50.0);
    pay(diamond);
    pay(diamond);
    Net.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("已拥有0张", text(diamond, R.id.tv_have_num));
  }

  private static CityHeroActivity hub(String city) throws Exception {
    CityHeroActivity hero = open(CityHeroActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), CityHeroActivity.class).putExtra("cityName", city));
    // The award line starts with 第 only once the round info has loaded.
    Net.await(() -> text(hero, R.id.tv_award).startsWith("第"));
    return hero;
  }

  private static BuyCardActivity buyCard(int type) throws Exception {
    // Card prices by type: 1 costs 10, 2 costs 50, 3 costs 100, all for 罗马.
    BuyCardActivity buy = open(BuyCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class)
        .putExtra("cardType", type).putExtra("cardPrice", type == 1 ? 10 : type == 2 ? 50 : 100).putExtra("cityName", "罗马"));
    Net.await(() -> buy.findViewById(R.id.bt_buy).isShown());
    return buy;
  }

  private static void tapRow(SelectCityActivity list, int position) {
    row(list, R.id.rc_city_list, position).performClick();
    // Idling runs what the click posted, so the toast or started screen is there to read.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Dialog dialog(FragmentActivity activity) {
    return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
  }

  /** Taps the pay dialog's button. */
  private static void pay(FragmentActivity activity) {
    dialog(activity).findViewById(R.id.btn_pay).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The pay dialog closes a second after a payment went through. */
  private static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * A set, so the chosen plans compare regardless of order.
   */
  private static HashSet<String> strings(JSONArray array) throws Exception {
    HashSet<String> set = new HashSet<>();
    for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
    return set;
  }
}
