/*
 * Covers the signed-in user's own cats: the pets tab list with its empty state and star sort, and
 * CatDetailActivity for each open type. The detail screen's sale, rent, take-down, give-up, share
 * and breeding actions are each exercised. Every test starts a fresh backend with 100 coins in
 * setUp, gives cats through the deal routes, opens the screen, taps as a user would and waits for
 * replies. It then checks toasts, button texts and the cat's state, price or owner on the backend.
 * The backend states seen are 1 for unlisted, 3 for rented out and 4 for on sale.
 */
package com.tm.treasure.deal.presenter;

import android.app.Activity;
import static com.tm.treasure.Screen.follow;
import static com.tm.treasure.Screen.open;
import static com.tm.treasure.deal.DealScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tm.treasure.R;
import com.tm.treasure.Screen;
import com.tm.treasure.deal.DealScreens;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.game.event.StateEvent;
import com.tm.treasure.game.presenter.CatBirthActivity;
import com.tm.treasure.me.presenter.GroundingTabActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

/** The pets tab and what a cat's owner does with it: detail, sell, rent out, take down, give up. */
@RunWith(RobolectricTestRunner.class)
public class PetsTest {
    /**
     * The signed-in user, owner of most cats here; the give-up test reads its timeCoin back after
     * the refund.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = DealScreens.start(100);
    }

    /**
     * Opens the detail screen with this type and the cat as a list row hands it, then blocks until
     * the detail reply has filled qfPrice, so button texts are read only after that reply.
     */
    private CatDetailActivity detail(int type, JSONObject cat) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatDetailActivity.class)
                .putExtra("type", type).putExtra("data", vo(cat));
        final CatDetailActivity activity = open(CatDetailActivity.class, intent);
        // the detail reply brings the prayer price, which a list row has not
        await(() -> activity.cat.qfPrice > 0);
        return activity;
    }

    @Test
    public void myCatsTabListsTheCatsOrOffersTheMarket() throws Exception {
        final Activity host = Screen.mainTab(1).getActivity();
        // With no cats the tab shows the go-to-market button; its tap starts MainActivity with
        // go_main 2.
        await(() -> host.findViewById(R.id.go_market) != null && host.findViewById(R.id.go_market).isShown());
        click(host.findViewById(R.id.go_market));
        Intent market = next();
        assertEquals("com.tm.treasure.MainActivity", market.getComponent().getClassName());
        assertEquals(2, market.getIntExtra("go_main", 0));

        deal.give(me.getLong("id"), "咪咪", 0);
        // State event 1 makes the tab fetch its list again, so the newly given cat shows.
        StateEvent.post(1);
        await(() -> withText(host.getWindow().getDecorView(), "咪咪") != null);
        assertTrue(texts(host.getWindow().getDecorView()).contains("撸猫秘籍"));
        click(withText(host.getWindow().getDecorView(), "咪咪"));
        // A cat in the own list opens its detail with type 1, the owner's view.
        assertEquals(1, follow(host, CatDetailActivity.class).getIntent().getIntExtra("type", 0));
    }

    @Test
    public void myCatsTabOffersTheMarketWhenTheReplysListIsNull() throws Exception {
        // A reply whose list is JSON null must still lead to the empty state.
        backend.on("/cat/list", r -> new JSONObject().put("list", JSONObject.NULL));
        final Activity host = Screen.mainTab(1).getActivity();
        await(() -> host.findViewById(R.id.go_market) != null && host.findViewById(R.id.go_market).isShown());
    }

    @Test
    public void starColumnSortsThePetsWhenTapped() throws Exception {
        deal.give(me.getLong("id"), "咪咪", 0);
        // The second cat gets star 9 so it is listed first; the tap on the star title is expected
        // to put 咪咪 first.
        deal.give(me.getLong("id"), "大黄", 1).put("star", 9);
        final View root = Screen.mainTab(1).getActivity().getWindow().getDecorView();
        await(() -> withText(root, "大黄") != null);
        assertTrue(texts(root).indexOf("大黄") < texts(root).indexOf("咪咪"));
        // a finger on the column's title, as the bar lays it out
        View star = withText(root, "星级");
        // The root is the decor view, so window coordinates of the title are what
        // dispatchTouchEvent expects there; down and up at the title's centre make one tap.
        int[] at = new int[2];
        star.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + star.getWidth() / 2f, at[1] + star.getHeight() / 2f, 0));
        }
        await(() -> texts(root).indexOf("咪咪") < texts(root).indexOf("大黄"));
    }

    @Test
    public void ownCatShowsOffAndIsGivenUp() throws Exception {
        JSONObject cat = deal.give(me.getLong("id"), "咪咪", 0);
        CatDetailActivity activity = detail(1, cat);
        Button main = activity.findViewById(R.id.button);
        assertEquals("炫耀一下", main.getText().toString());
        click(main);
        // The share button starts a chooser; the wrapped send intent is in EXTRA_INTENT, and its
        // text links the cat by id.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + cat.getLong("catId")));

        // The right title action gives the cat up after a confirm; the cat leaves the backend and
        // part of the fuel fee comes back, 100 → 101 here.
        click(activity.findViewById(R.id.txt_right_title));
        Screen.confirm("你的猫咪会被官方收养并退回一部分燃料费,是否确认弃养咪咪?");
        await(activity::isFinishing);
        assertEquals("您已弃养了咪咪", toast());
        assertNull(deal.cat(cat.getLong("catId")));
        assertEquals(101.0, me.getDouble("timeCoin"), 0.001);
    }

    @Test
    public void sellingChecksTheInputThenListsTheCat() throws Exception {
        // A second player whose wid the sale can be limited to.
        JSONObject buyer = player("买家", 0);
        JSONObject cat = deal.give(me.getLong("id"), "咪咪", 0);
        CatDetailActivity activity = detail(1, cat);
        assertEquals("挂售", ((Button) activity.findViewById(R.id.cat_deal)).getText().toString());
        click(activity.findViewById(R.id.cat_deal));
        android.support.v4.app.DialogFragment sale = dialog(activity, "SaleDialogFragment");
        TextView sure = sale.getView().findViewById(R.id.btn_sure);
        EditText price = sale.getView().findViewById(R.id.edt_price);
        EditText special = sale.getView().findViewById(R.id.edt_special_userid);

        // Checks run in this order: empty price, price not above 0, empty buyer id once the
        // special-buyer box is ticked, an id of the wrong length, then the seller's own id. Each
        // failure toasts and keeps the dialog open.
        click(sure);
        assertEquals("请输入金额", toast());
        // The price field filters as it is typed: 123456 keeps five digits, 12345, and 1.234 is
        // cut to two decimals, 1.23.
        type(price, "123456");
        assertEquals("12345", price.getText().toString());
        type(price, "1.234");
        assertEquals("1.23", price.getText().toString());
        type(price, "0");
        click(sure);
        assertEquals("价格必须大于0", toast());
        // The buyer id field is enabled only once the checkbox is ticked.
        assertFalse(special.isEnabled());
        click(sale.getView().findViewById(R.id.cb_special_user));
        assertTrue(((CheckBox) sale.getView().findViewById(R.id.cb_special_user)).isChecked());
        click(sure);
        assertEquals("请输入玩家id", toast());
        type(special, "1234");
        click(sure);
        assertEquals("请输入正确的玩家id(8位)", toast());
        type(special, me.getString("wid"));
        click(sure);
        assertEquals("你不能指定出售给自己", toast());

        type(special, buyer.getString("wid"));
        // The confirm dialog shows the named buyer and a fuel fee of 1.25, a tenth of 12.5.
        type(price, "12.5");
        click(sure);
        assertEquals("确认挂售咪咪给用户" + buyer.getString("wid") + "?",
                ((TextView) dialog().findViewById(R.id.txt_content)).getText().toString());
        assertEquals("燃料费：1.25TMC", ((TextView) dialog().findViewById(R.id.txt_flue_cost)).getText().toString());
        click(dialog().findViewById(R.id.positiveButton));
        await(() -> "挂售成功".equals(toast()));
        // After confirming, the backend cat is on sale (state 4) at 12.5, the sale dialog is gone,
        // and the detail's deal button turns to take-down.
        assertEquals(4, deal.cat(cat.getLong("catId")).getInt("state"));
        assertEquals(12.5, deal.cat(cat.getLong("catId")).getDouble("price"), 0.001);
        assertFalse(sale.isAdded());
        assertEquals("下架", ((Button) activity.findViewById(R.id.cat_deal)).getText().toString());
    }

    @Test
    public void rentingOutAMaleCatChecksTheRent() throws Exception {
        JSONObject cat = deal.give(me.getLong("id"), "大黄", 1);
        CatDetailActivity activity = detail(1, cat);
        // A male owner cat's deal button reads 交易 and opens a popup menu; cat_lease there opens
        // the rent dialog.
        assertEquals("交易", ((Button) activity.findViewById(R.id.cat_deal)).getText().toString());
        click(activity.findViewById(R.id.cat_deal));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cat_lease));
        android.support.v4.app.DialogFragment rent = dialog(activity, "RentDialogFragment");
        TextView sure = rent.getView().findViewById(R.id.btn_sure);
        click(sure);
        assertEquals("请输入租金", toast());
        // Rent has the same checks as price, empty and then not above 0; a rent of 3 is shown as
        // 3.00 per use.
        type(rent.getView().findViewById(R.id.edt_price), "0");
        click(sure);
        assertEquals("租金必须大于0", toast());
        type(rent.getView().findViewById(R.id.edt_price), "3");
        click(sure);
        assertEquals("确认出租大黄?", ((TextView) dialog().findViewById(R.id.txt_content)).getText().toString());
        assertEquals("租金：3.00TMC/每次", ((TextView) dialog().findViewById(R.id.txt_price)).getText().toString());
        click(dialog().findViewById(R.id.positiveButton));
        await(() -> "出租成功".equals(toast()));
        // A confirmed rent leaves the cat in state 3.
        assertEquals(3, deal.cat(cat.getLong("catId")).getInt("state"));
    }

    @Test
    public void aListedCatIsTakenDown() throws Exception {
        JSONObject cat = deal.give(me.getLong("id"), "咪咪", 0);
        list(cat, 2, 8);
        // The detail opens from the listed cat, so it starts with take-down and breeding disabled.
        CatDetailActivity activity = detail(1, deal.cat(cat.getLong("catId")));
        assertEquals("下架", ((Button) activity.findViewById(R.id.cat_deal)).getText().toString());
        assertFalse(activity.findViewById(R.id.cat_birth).isEnabled());
        click(activity.findViewById(R.id.cat_deal));
        Screen.confirm("确定下架咪咪?");
        await(() -> "您已将咪咪下架".equals(toast()));
        // Taking down returns the cat to state 1 and the button back to 挂售.
        assertEquals(1, deal.cat(cat.getLong("catId")).getInt("state"));
        assertEquals("挂售", ((Button) activity.findViewById(R.id.cat_deal)).getText().toString());
    }

    @Test
    public void mySalesListTakesDownAndMyRentalsList() throws Exception {
        JSONObject sold = deal.give(me.getLong("id"), "咪咪", 0);
        JSONObject rented = deal.give(me.getLong("id"), "大黄", 1);
        list(sold, 2, 8);
        list(rented, 3, 2);
        // Page 0 lists cats for sale only and page 1 cats for rent, so the rented 大黄 is absent
        // from sales.
        GroundingTabActivity mine = open(GroundingTabActivity.class, null);
        final View sales = page(mine.getWindow().getDecorView(), 0);
        await(() -> withText(sales, "咪咪") != null);
        assertNull(withText(sales, "大黄"));
        click(withText(sales, "下架"));
        Screen.confirm("确定下架咪咪?");
        await(() -> "您已将咪咪下架".equals(toast()));
        assertEquals(1, deal.cat(sold.getLong("catId")).getInt("state"));
        // The extra idle lets the list drop the taken-down row before it is checked.
        idle();
        assertNull(withText(sales, "咪咪"));

        final View rentals = page(mine.getWindow().getDecorView(), 1);
        await(() -> withText(rentals, "大黄") != null);
    }

    @Test
    public void detailButtonFollowsTheTypeItWasOpenedWith() throws Exception {
        JSONObject other = player("别人", 0);
        JSONObject mine = deal.give(me.getLong("id"), "咪咪", 0);
        JSONObject male = deal.give(me.getLong("id"), "大黄", 1);
        JSONObject onSale = deal.give(other.getLong("id"), "花花", 0);
        JSONObject forRent = deal.give(other.getLong("id"), "小黑", 1);
        JSONObject unlisted = deal.give(other.getLong("id"), "小白", 0);
        list(onSale, 2, 8);
        list(forRent, 3, 2);
        // Each row holds the open type, the cat, the expected main button text and whether it is
        // enabled. For type 4 the result depends on owner and listing: another owner's listed cat
        // can be bought, while the user's own cat or an unlisted one cannot.
        Object[][] cases = {
                {2, forRent, "租用", true}, {4, onSale, "购买", true}, {4, mine, "不能购买自己的猫咪", false},
                {4, unlisted, "已被购买或下架", false}, {5, onSale, "购买", true}, {6, mine, "出售", true},
                {9, male, "出租", true}, {10, male, "确定", true}, {11, mine, "确定", true}, {8, forRent, "确定", true}};
        for (Object[] c : cases) {
            Button main = detail((Integer) c[0], deal.cat(((JSONObject) c[1]).getLong("catId"))).findViewById(R.id.button);
            assertEquals("type " + c[0], c[2], main.getText().toString());
            assertEquals("type " + c[0], c[3], main.isEnabled());
        }
        // Once mine is listed for sale, type 6 shows it as already on sale and disabled.
        list(mine, 2, 3);
        Button listed = detail(6, deal.cat(mine.getLong("catId"))).findViewById(R.id.button);
        assertEquals("挂售中", listed.getText().toString());
        assertFalse(listed.isEnabled());
        // A restUntil an hour ahead makes type 10 show the male as resting and disabled.
        deal.cat(male.getLong("catId")).put("restUntil", System.currentTimeMillis() + 3600000);
        Button resting = detail(10, deal.cat(male.getLong("catId"))).findViewById(R.id.button);
        assertEquals("休息中", resting.getText().toString());
        assertFalse(resting.isEnabled());
    }

    @Test
    public void ownCatOpensBreedingInItsSlot() throws Exception {
        JSONObject cat = deal.give(me.getLong("id"), "咪咪", 0);
        CatDetailActivity activity = detail(1, cat);
        // cat_birth on an owner's cat starts CatBirthActivity with that cat as birthCat.
        click(activity.findViewById(R.id.cat_birth));
        Intent birth = next();
        assertEquals(CatBirthActivity.class.getName(), birth.getComponent().getClassName());
        assertEquals(cat.getLong("catId"), ((CatVo) birth.getSerializableExtra("birthCat")).catId);
    }
}
