/*
 * Drives the breeding screen end to end against the deal backend. The user's female cat is the
 * mother, and a male cat of another player, listed for rent, is picked as the father through the
 * pair picker and the cat detail screen. Paying the rent moves coins between the two wallets and
 * leads to the kitten animation and the main screen. The same rent payment is also checked when
 * the listing is withdrawn, and across the screen being left and resumed. The heart animation that
 * runs once both parents are set never settles. So frames are paused from then on and only
 * advanced by awaitFrames, and the first test unpauses them before reading the ledgers.
 */
package com.tm.treasure.game.presenter;

import static com.tm.treasure.Screen.follow;
import static com.tm.treasure.Screen.text;
import static com.tm.treasure.me.MeScreens.ledgerEntry;
import static com.tm.treasure.deal.DealScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.tm.treasure.R;
import com.tm.treasure.deal.DealScreens;
import com.tm.treasure.deal.dialog.pay.BasePayDialogFragment;
import com.tm.treasure.deal.presenter.CatDetailActivity;
import com.tm.treasure.deal.presenter.CatTabListActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Breeding: the user's mother cat, a father rented through the pair picker, the payment, the kitten. */
@RunWith(RobolectricTestRunner.class)
public class CatBirthTest {

    @Test
    public void breedsAKittenWithARentedFather() throws Exception {
        // The user starts with 100 coins; every balance asserted below is worked from that.
        JSONObject me = DealScreens.start(100);
        JSONObject owner = player("猫主", 0);
        JSONObject mother = deal.give(me.getLong("id"), "咪咪", 0);
        JSONObject father = deal.give(owner.getLong("id"), "大黄", 1);
        // Rent type 3 at price 3, the same listing that rentedFather makes; without it the father
        // would not show among the other players' cats.
        list(father, 3, 3);

        ActivityController<CatBirthActivity> screen = openBirth(mother);
        CatBirthActivity birth = screen.get();
        // With only the mother set the breed button stays disabled until a father is chosen.
        assertFalse(birth.findViewById(R.id.birth_opt).isEnabled());
        click(birth.findViewById(R.id.boy_layout));
        CatTabListActivity picker = follow(birth, CatTabListActivity.class);
        // The picker is asked for sex 1, the sex the father was given above, so it only offers
        // cats that can be the father.
        assertEquals(1, picker.getIntent().getIntExtra("sex", -1));
        TabLayout tabs = picker.findViewById(R.id.tab_cat);
        assertEquals("其他猫咪", tabs.getTabAt(1).getText().toString());
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
        final View pickerScreen = picker.getWindow().getDecorView();
        await(() -> withText(pickerScreen, "大黄") != null);
        click(withText(pickerScreen, "大黄"));
        final CatDetailActivity detail = follow(picker, CatDetailActivity.class);
        // The detail screen is opened in the mode the picker uses, pinned here by its type extra
        // of 8.
        assertEquals(8, detail.getIntent().getIntExtra("type", 0));
        await(() -> withText(detail.getWindow().getDecorView(), "大黄 · 0代") != null);
        click(detail.findViewById(R.id.button));

        // Confirming in the detail screen sends an intent back to the breeding screen; it is
        // delivered with newIntent, since that screen already exists.
        Intent back = next();
        assertEquals(CatBirthActivity.class.getName(), back.getComponent().getClassName());
        // with both parents the heart bubbles rise for good: from here frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        screen.newIntent(back);
        idle();
        assertTrue(birth.findViewById(R.id.birth_opt).isEnabled());
        click(birth.findViewById(R.id.birth_opt));
        BasePayDialogFragment pay = (BasePayDialogFragment) dialog(birth, "rentcat");
        // The total of 3.30 is the rent of 3 plus 0.30 that the owner does not receive: 100 − 3.30
        // leaves 96.7 for the user, while the owner goes from 0 to 3.0.
        assertEquals("3.30 TMC", ((TextView) pay.getView().findViewById(R.id.tx_total_price)).getText().toString());
        CircularProgressButton button = pay.getView().findViewById(R.id.btn_pay);
        click(button);
        // With frames paused the button's progress only moves as awaitFrames steps them; 100 is
        // the button's success state, and the next test waits for -1, its error state.
        awaitFrames(() -> button.getProgress() == 100);
        assertEquals(96.7, me.getDouble("timeCoin"), 0.001);
        assertEquals(3.0, owner.getDouble("timeCoin"), 0.001);

        // 600 ms of main-looper time lets the paid dialog give way to the kitten animation.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(birth.findViewById(R.id.cat_anim_view).isShown());
        click(birth.findViewById(R.id.bt_confirm));
        assertTrue(birth.isFinishing());
        Intent pets = next();
        assertEquals("com.tm.treasure.MainActivity", pets.getComponent().getClassName());
        // The main screen is opened with go_main set to 1.
        assertEquals(1, pets.getIntExtra("go_main", 0));
        ShadowChoreographer.setPaused(false); // frames run again: the wallets' layout passes must not hold back their replies
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // Each ledger shows only the rent of 3.00, so the extra 0.30 paid by the user does not
        // appear as a rent line.
        assertEquals("-3.00TMC", text(ledgerEntry(me, "租用宠物"), R.id.tv_money_num));
        assertEquals("+3.00TMC", text(ledgerEntry(owner, "出租宠物"), R.id.tv_money_num));
    }

    @Test
    public void breedingIsRefusedWhenTheFatherIsNoLongerForRent() throws Exception {
        JSONObject me = DealScreens.start(100);
        JSONObject father = rentedFather();
        CatBirthActivity birth = openBirthWithMother(father, me).get();
        // Takes down the father's rent listing (type 3), so the payment request finds the cat no
        // longer for rent.
        deal.offline(new JSONObject().put("id", 0).put("catId", father.getLong("catId")).put("type", 3));
        click(birth.findViewById(R.id.birth_opt));
        CircularProgressButton button = dialog(birth, "rentcat").getView().findViewById(R.id.btn_pay);
        click(button);
        awaitFrames(() -> button.getProgress() == -1);
        assertEquals("这只猫咪已不再出租", toast());
        // The refused payment leaves the user's full 100 coins untouched.
        assertEquals(100.0, me.getDouble("timeCoin"), 0.001);
    }

    @Test
    public void payDialogStaysLockedWhilePayingAndClosesWhenTheScreenIsLeft() throws Exception {
        JSONObject me = DealScreens.start(100);
        ActivityController<CatBirthActivity> screen = openBirthWithMother(rentedFather(), me);
        CatBirthActivity birth = screen.get();
        click(birth.findViewById(R.id.birth_opt));
        BasePayDialogFragment pay = (BasePayDialogFragment) dialog(birth, "rentcat");
        CircularProgressButton button = pay.getView().findViewById(R.id.btn_pay);
        // the user leaves the app and comes back before the payment's reply is handled
        button.performClick();
        screen.pause().stop().restart().resume();
        // While a payment is in flight the dialog cannot be cancelled, even after the screen comes
        // back.
        assertFalse(pay.isCancelable());
        awaitFrames(() -> button.getProgress() == 100);
        // and leaves again within the second the paid dialog stays open
        screen.pause().saveInstanceState(new Bundle()).stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // back on the screen, the paid dialog is gone
        screen.restart().resume();
        // The dialog fragment is no longer attached after the screen resumes.
        assertFalse(pay.isAdded());
    }

    /** Another player's male cat, listed for rent (sell type 3) at a price of 3. */
    private static JSONObject rentedFather() throws Exception {
        // Each call adds a new player and a new cat, so tests that use this helper share no cat.
        JSONObject father = deal.give(player("猫主", 0).getLong("id"), "大黄", 1);
        list(father, 3, 3);
        return father;
    }

    /** Opens the breeding screen on the father, then, with frames paused, picks a new cat of me's as the mother. */
    private static ActivityController<CatBirthActivity> openBirthWithMother(JSONObject father, JSONObject me) throws Exception {
        // The father is read back from the deal backend, so the screen gets the cat as it stands
        // after listing.
        ActivityController<CatBirthActivity> screen = openBirth(deal.cat(father.getLong("catId")));
        // Frames are paused before the mother arrives because that is when both parents are set
        // and the endless heart animation starts.
        ShadowChoreographer.setPaused(true);
        // The mother goes through newIntent with the same birthCat extra the picker's return uses,
        // so the screen takes the second cat as the other parent.
        screen.newIntent(new Intent().putExtra("birthCat", vo(deal.give(me.getLong("id"), "咪咪", 0))));
        return screen;
    }

    /** Opens the breeding screen on the given cat and lets its first replies in. */
    private static ActivityController<CatBirthActivity> openBirth(JSONObject cat) {
        // The cat goes in as the birthCat extra after vo converts it from the backend's JSON.
        ActivityController<CatBirthActivity> screen = Robolectric.buildActivity(CatBirthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CatBirthActivity.class).putExtra("birthCat", vo(cat))).setup();
        // Idling lets the screen's first requests return before callers look at its views.
        idle();
        return screen;
    }
}
