/*
 * Tests the wallet against ledger entries seeded through MeRoutes.record. The first test waits for
 * the 12.50 balance and for a day title plus two entries. Opening an entry shows its title and
 * signed amount. The give button starts the give screen, and the dividend button opens a screen
 * with the same balance. The other two tests seed fifteen entries to check paging: a first page of
 * 10 plus the title gives 11, and scrolling to the end gives 16. An Amount event reloads from the
 * first page, so with one more entry the counts go 11 and then 17.
 */
package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.click;
import static com.tm.treasure.me.MeScreens.follow;
import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.row;
import static com.tm.treasure.me.MeScreens.started;
import static com.tm.treasure.me.MeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import backend.MeRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.model.finance.Amount;
import com.tm.treasure.timb.presenter.GiveTmcActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

  @Test
  public void showsDividendAndLedgerAndOpensAnEntry() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345").put("usableCash", 12.5);
    // The fourth argument is the amount the details show: 3 here gives "+3.00TMC", and 2 in the
    // give entry below gives "-2.00TMC".
    MeRoutes.record(member, 1, 1, 3, null, null, null);
    MeRoutes.record(member, 3, 2, 2, null, member.getString("wid"), "810099");

    MyWalletActivity wallet = open(MyWalletActivity.class, null);
    Net.await(() -> text(wallet, R.id.txt_suplus_balance).equals("12.50"));
    // A count of 3 means both entries fall under a single day title row.
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() == 3); // the day's title and two entries

    // Row 1 is the first entry after the title; the test doesn't fix which entry that is, hence
    // the conditional below.
    View row = row(wallet.findViewById(R.id.deal_list), 1);
    String title = ((TextView) row.findViewById(R.id.tv_info_title)).getText().toString();
    row.performClick();
    DealDetailsActivity details = follow(wallet, DealDetailsActivity.class);
    assertEquals(title, text(details, R.id.tv_title));
    // For example, if the tapped row is the give entry the details show "-2.00TMC"; otherwise they
    // show "+3.00TMC".
    assertEquals(title.equals("赠送TMC") ? "-2.00TMC" : "+3.00TMC", text(details, R.id.tv_money_num));

    click(wallet, R.id.bt_give);
    assertEquals(GiveTmcActivity.class.getName(), started(wallet).getComponent().getClassName());
    click(wallet, R.id.bt_my_dividend);
    MyDividendActivity dividend = follow(wallet, MyDividendActivity.class);
    Net.await(() -> text(dividend, R.id.tv_available_balance).equals("12.50"));
    // Drains pending main-looper work from the opened screens before the test ends.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void scrollingToTheEndLoadsTheNextPage() throws Exception {
    JSONObject member = Net.signIn(Net.startBackend(), "13800138000", "abc12345");
    for (int i = 1; i <= 15; i++) MeRoutes.record(member, 1, 1, i, null, null, null);
    MyWalletActivity wallet = open(MyWalletActivity.class, null);
    // 11 = one day title + the first page of 10 entries.
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() == 11); // the day's title and a page of 10
    RecyclerView list = wallet.findViewById(R.id.deal_list);
    // Scrolling to the last position triggers the next page; 16 = the title + all 15 entries.
    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() == 16);
  }

  @Test
  public void aWithdrawalReloadsTheLedgerFromItsFirstPage() throws Exception {
    JSONObject member = Net.signIn(Net.startBackend(), "13800138000", "abc12345");
    for (int i = 1; i <= 15; i++) MeRoutes.record(member, 1, 1, i, null, null, null);
    MyWalletActivity wallet = open(MyWalletActivity.class, null);
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() == 11);
    RecyclerView list = wallet.findViewById(R.id.deal_list);
    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() == 16);

    MeRoutes.record(member, 17, 0, 1, null, null, null); // the withdrawal's entry
    EventBus.getDefault().post(new Amount()); // as the withdrawal screen posts it
    // Falling back to 11 shows that the reload replaced the loaded rows with the first page, not
    // appended to them.
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() == 11);
    list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    // 17 = the title + the 15 earlier entries + the withdrawal's entry.
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() == 17);
  }
}
