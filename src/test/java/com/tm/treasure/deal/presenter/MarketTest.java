/*
 * Drives the deal tab and the screens it opens, using Robolectric against the in-process backend
 * from DealScreens. Each test gets a fresh backend in setUp, with a signed-in buyer holding 100
 * coins and a seller holding none. Tests seed cats, listings or buy requests, then open a tab page
 * or a detail screen and tap through it. After waiting for replies, they check what shows and what
 * the backend and both players' timeCoin fields hold. Rows and buttons lead on to CatListActivity,
 * CatDetailActivity with its pay dialog, BuyDetailActivity or PublishBuyActivity, checked through
 * the intents they start.
 */
package com.tm.treasure.deal.presenter;

import com.tm.treasure.Screen;
import android.app.Activity;
import static com.tm.treasure.Screen.follow;
import static com.tm.treasure.Screen.open;
import static com.tm.treasure.Screen.text;
import static com.tm.treasure.me.MeScreens.ledgerEntry;
import static com.tm.treasure.deal.DealScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.tm.mvpbase.event.StatusEvent;
import com.tm.treasure.R;
import com.tm.treasure.deal.DealScreens;
import com.tm.treasure.deal.data.vo.BuyVo;
import com.tm.treasure.deal.dialog.pay.BasePayDialogFragment;
import com.tm.treasure.game.event.StateEvent;
import com.tm.treasure.game.presenter.CatBirthActivity;
import com.tm.treasure.me.presenter.DealDetailsActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The deal tab: sale market, breeding market, buy requests, buying and paying. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * The signed-in user; the asserts on its timeCoin after a purchase rely on the backend
     * changing this same object.
     */
    private JSONObject me;
    /**
     * A second player with no coins who owns the cats on offer; a sale credits its timeCoin.
     */
    private JSONObject seller;

    @Before
    public void setUp() throws Exception {
        me = DealScreens.start(100);
        seller = player("卖家", 0);
    }

    @Test
    public void dealTabHasThreePagesAndAFloatingButtonPerPage() throws Exception {
        Activity host = Screen.mainTab(3).getActivity();
        TabLayout tabs = host.findViewById(R.id.tab_deal);
        assertEquals("出售", tabs.getTabAt(0).getText().toString());
        assertEquals("生育", tabs.getTabAt(1).getText().toString());
        assertEquals("求购", tabs.getTabAt(2).getText().toString());
        FloatingActionButton fab = host.findViewById(R.id.fab_add);
        ViewPager pages = host.findViewById(R.id.viewpager);
        // Pages 0 and 1 send the button to CatListActivity with list types 6 and 9 respectively;
        // page 2 starts PublishBuyActivity instead.
        int[] listTypes = {6, 9};
        for (int page = 0; page < 2; page++) {
            pages.setCurrentItem(page);
            click(fab);
            Intent list = next();
            assertEquals(CatListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(listTypes[page], list.getIntExtra("type", 0));
        }
        pages.setCurrentItem(2);
        click(fab);
        assertEquals(PublishBuyActivity.class.getName(), next().getComponent().getClassName());

        // Status event 1 with true hides the button and with false shows it again; the one-second
        // idle lets the change run before isShown is read.
        StatusEvent.post(1, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(fab.isShown());
        StatusEvent.post(1, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fab.isShown());
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void saleMarketShowsOfficialThenPlayerCats() throws Exception {
        // Seeds one player cat listed for sale at 8, so the player section has a row beside the
        // official cats.
        list(deal.give(seller.getLong("id"), "花花", 0), 2, 8);
        final View screen = page(Screen.mainTab(3).getView(), 0);
        final Activity host = (Activity) screen.getContext();
        // Rows arrive after the market reply, so the test waits for the player cat before reading
        // all texts.
        await(() -> withText(screen, "花花") != null);
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("官方出售", "橘子", "雪球", "黑炭", "玩家出售", "花花")));

        click(withText(screen, "官方出售"));
        // The official section header opens a list with type 5 that holds official cats only.
        CatListActivity official = follow(host, CatListActivity.class);
        assertEquals(5, official.getIntent().getIntExtra("type", 0));
        await(() -> withText(official.getWindow().getDecorView(), "橘子") != null);
        assertNull(withText(official.getWindow().getDecorView(), "花花"));
        // an official cat costs its catalogue price and the listing's fuel fee
        click(withText(official.getWindow().getDecorView(), "橘子"));
        final CatDetailActivity orange = follow(official, CatDetailActivity.class);
        await(() -> orange.cat.qfPrice > 0);
        click(orange.findViewById(R.id.button));
        // The detail screen shows its pay dialog under the empty tag.
        View pay = dialog(orange, "").getView();
        assertEquals("22.00 TMC", ((TextView) pay.findViewById(R.id.tx_total_price)).getText().toString());

        click(withText(screen, "花花"));
        CatDetailActivity detail = follow(host, CatDetailActivity.class);
        // A player's row opens the detail with type 4, carrying the row's cat, so its name is
        // there before the detail reply.
        assertEquals(4, detail.getIntent().getIntExtra("type", 0));
        assertEquals("花花", detail.cat.name);
    }

    @Test
    public void saleMarketShowsTheCatsOfAReplyWithOneListNull() throws Exception {
        JSONObject official = deal.give(0, "橘子", 0);
        JSONObject players = deal.give(seller.getLong("id"), "花花", 0);
        // Overrides the market reply so the user list is JSON null; the page must still show the
        // one official cat.
        backend.on("market/index", r -> new JSONObject().put("system", new JSONArray().put(official)).put("user", JSONObject.NULL));
        final View screen = page(Screen.mainTab(3).getView(), 0);
        await(() -> withText(screen, "橘子") != null);
        // The second reply nulls the system list instead; state event 4 makes the page fetch
        // again, so the player cat appears only if the page copes with a null system list too.
        backend.on("market/index", r -> new JSONObject().put("system", JSONObject.NULL).put("user", new JSONArray().put(players)));
        StateEvent.post(4);
        await(() -> withText(screen, "花花") != null);
    }

    /**
     * Gives the seller a cat, lists it for sale at this price, opens its detail with type 4 as a
     * market row would, waits for the detail reply and taps the main button, leaving the pay
     * dialog showing. The vo is built from the backend's cat after listing, so it carries the
     * listing.
     */
    private CatDetailActivity openToBuy(String name, double price) throws Exception {
        JSONObject cat = deal.give(seller.getLong("id"), name, 0);
        list(cat, 2, price);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatDetailActivity.class)
                .putExtra("type", 4).putExtra("data", vo(deal.cat(cat.getLong("catId"))));
        final CatDetailActivity activity = open(CatDetailActivity.class, intent);
        await(() -> activity.cat.qfPrice > 0);
        // The detail reply names the seller's wid as the cat's wId; the ledger checks later show
        // this id.
        assertEquals(seller.getString("wid"), activity.cat.wId);
        click(activity.findViewById(R.id.button));
        return activity;
    }

    @Test
    public void buyingPaysOnceMovesTheCatAndOpensThePets() throws Exception {
        CatDetailActivity activity = openToBuy("花花", 8);
        BasePayDialogFragment pay = (BasePayDialogFragment) dialog(activity, "");
        View view = pay.getView();
        // The total 8.80 is the price 8 plus a fuel fee of 0.80, a tenth of it; the two parts
        // appear as separate ledger entries below.
        assertEquals("8.80 TMC", ((TextView) view.findViewById(R.id.tx_total_price)).getText().toString());
        assertEquals("拥有者ID", ((TextView) view.findViewById(R.id.tv_owner)).getText().toString());
        // The owner id sits to the right of its label, not under it.
        assertTrue(view.findViewById(R.id.tv_Owner_id).getLeft() >= view.findViewById(R.id.tv_owner).getRight());
        CircularProgressButton button = view.findViewById(R.id.btn_pay);
        // Two taps and the close icon while the payment is pending: the dialog stays, and the
        // buyer is charged once, 100 − 8.80 = 91.20.
        button.performClick();
        button.performClick();
        view.findViewById(R.id.img_delete).performClick();
        assertTrue(pay.isAdded());
        await(() -> button.getProgress() == 100);
        assertEquals(me.getLong("id"), deal.cat(activity.cat.catId).getLong("userId"));
        assertEquals(91.2, me.getDouble("timeCoin"), 0.001);
        // The seller receives the price without the fee: 0 + 8.
        assertEquals(8.0, seller.getDouble("timeCoin"), 0.001);

        // 1.5 s after success the dialog closes and MainActivity is started with go_main 1.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(pay.isAdded());
        Intent pets = next();
        assertEquals("com.tm.treasure.MainActivity", pets.getComponent().getClassName());
        assertEquals(1, pets.getIntExtra("go_main", 0));

        // ledgerEntry opens the named entry of that player's ledger; the price and the fuel fee
        // are booked as two entries, −8.00 and −0.80.
        DealDetailsActivity paid = ledgerEntry(me, "购买宠物");
        assertEquals("-8.00TMC", text(paid, R.id.tv_money_num));
        assertEquals("ID:" + seller.getString("wid"), text(paid, R.id.txt_id));
        assertEquals("花花", text(paid, R.id.tv_goods));
        assertEquals("-0.80TMC", text(ledgerEntry(me, "燃料费-出售宠物"), R.id.tv_money_num));
        DealDetailsActivity got = ledgerEntry(seller, "出售宠物");
        assertEquals("+8.00TMC", text(got, R.id.tv_money_num));
        assertEquals("ID:" + me.getString("wid"), text(got, R.id.txt_id));
    }

    @Test
    public void purchaseIsRefusedForWantOfBalance() throws Exception {
        // The price 120 is above the buyer's 100 coins.
        CatDetailActivity activity = openToBuy("花花", 120);
        BasePayDialogFragment pay = (BasePayDialogFragment) dialog(activity, "");
        CircularProgressButton button = pay.getView().findViewById(R.id.btn_pay);
        click(button);
        // Progress −1 is the button's failed state; the cat and the coins stay where they were.
        await(() -> button.getProgress() == -1);
        assertEquals("余额不足", toast());
        assertEquals(seller.getLong("id"), deal.cat(activity.cat.catId).getLong("userId"));
        assertEquals(100.0, me.getDouble("timeCoin"), 0.001);
        // A tap on the button in its failed state closes the dialog.
        click(button);
        assertFalse(pay.isAdded());
    }

    @Test
    public void breedingMarketRentsAFatherForBreeding() throws Exception {
        // The third argument 1 gives a male cat, listed with sellType 3 for rent at 2.
        JSONObject father = deal.give(seller.getLong("id"), "大黄", 1);
        list(father, 3, 2);
        final View screen = page(Screen.mainTab(3).getView(), 1);
        final Activity host = (Activity) screen.getContext();
        await(() -> withText(screen, "大黄") != null);
        click(withText(screen, "大黄"));
        final CatDetailActivity detail = follow(host, CatDetailActivity.class);
        await(() -> detail.cat.qfPrice > 0);
        // In the breeding market the detail's main button reads 租用, and a tap starts
        // CatBirthActivity with the father as birthCat.
        assertEquals("租用", ((TextView) detail.findViewById(R.id.button)).getText().toString());
        click(detail.findViewById(R.id.button));
        Intent birth = next();
        assertEquals(CatBirthActivity.class.getName(), birth.getComponent().getClassName());
        assertEquals(father.getLong("catId"), ((com.tm.treasure.deal.data.vo.CatVo) birth.getSerializableExtra("birthCat")).catId);
    }

    @Test
    public void buyRequestsOpenChatAndDetailButNoDealWithOneself() throws Exception {
        // A buy request posted by the seller, so the signed-in user is not its author.
        deal.want(new JSONObject().put("userId", seller.getLong("id")).put("title", "求一只橘猫").put("descript", "二代以上"));
        final View screen = page(Screen.mainTab(3).getView(), 2);
        final Activity host = (Activity) screen.getContext();
        await(() -> withText(screen, "求一只橘猫") != null);
        click(withText(screen, "私聊"));
        // The chat button starts an intent whose data URI names the author's wid as targetId.
        assertTrue(next().getData().toString().contains("targetId=" + seller.getString("wid")));

        click(withText(screen, "求一只橘猫"));
        BuyDetailActivity detail = follow(host, BuyDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("二代以上"));
        click(detail.findViewById(R.id.txt_deal));
        // Dealing on someone else's request opens the cat list with type 6, the same list the sale
        // page's button opens.
        assertEquals(6, next().getIntExtra("type", 0));

        // A request whose author wid is the signed-in user's: its deal button is disabled, yet
        // performClick still runs the listener, which only toasts and starts nothing.
        BuyVo mine = new BuyVo();
        mine.userId = me.getString("wid");
        BuyDetailActivity own = open(BuyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyDetailActivity.class).putExtra("buy_detail", mine));
        assertFalse(own.findViewById(R.id.txt_deal).isEnabled());
        own.findViewById(R.id.txt_deal).performClick();
        assertEquals("你不能与自己交易", toast());
        assertNull(next());
    }

    @Test
    public void publishingABuyRequestChecksTitleAndContent() throws Exception {
        // The buy page is opened first so it is there to show the new request after publishing.
        final View screen = page(Screen.mainTab(3).getView(), 2);
        PublishBuyActivity publish = open(PublishBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishBuyActivity.class));
        View send = publish.findViewById(R.id.txt_right_title);
        // An empty title is checked before empty content; each failure toasts and keeps the screen
        // open.
        click(send);
        assertEquals("请输入标题", toast());
        type(publish.findViewById(R.id.edt_title), "求一只母猫");
        click(send);
        assertEquals("请输入内容", toast());
        type(publish.findViewById(R.id.edt_content), "三星以上");
        click(send);
        // Success finishes the screen; the buy page then lists the request under the user's wid.
        await(publish::isFinishing);
        assertEquals("发布成功", toast());
        await(() -> withText(screen, "求一只母猫") != null);
        assertNotNull(withText(screen, me.getString("wid")));
    }
}
