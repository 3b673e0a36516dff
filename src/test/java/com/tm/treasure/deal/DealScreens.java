package com.tm.treasure.deal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.Screen;
import com.tm.treasure.deal.data.dto.CatListDto;
import com.tm.treasure.deal.data.vo.CatVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.DealRoutes;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the pet and market tests: the backend's cats, opening screens, taps and what shows. */
public final class DealScreens {
    /**
     * These fields are set by start, so every other helper needs start to have run first.
     */
    public static Backend backend;
    public static DealRoutes deal;

    private DealScreens() {
    }

    /** A new backend with a signed-in user who has these coins; returns the user. */
    public static JSONObject start(double coins) throws Exception {
        backend = Net.startBackend();
        deal = backend.area(DealRoutes.class);
        return Net.signIn(backend, "13800138000", "12345678").put("timeCoin", coins);
    }

    /** Another player. */
    public static JSONObject player(String name, double coins) throws Exception {
        // This player has no mobile or password, so it cannot sign in; it only exists on the
        // backend.
        return backend.members.add(new JSONObject().put("name", name).put("timeCoin", coins));
    }

    /** Lists a cat on the backend (sellType 2 sale, 3 rent) as its owner would. */
    public static void list(JSONObject cat, int sellType, double price) throws Exception {
        // The listing names the cat by its catId.
        deal.sell(new JSONObject().put("catId", cat.getLong("catId")).put("sellType", sellType).put("price", price).put("wid", ""));
    }

    /** The cat as a list row hands it to the detail screen. */
    public static CatVo vo(JSONObject cat) {
        // Going through Gson and CatDto gives the same CatVo the list row would pass on.
        return new Gson().fromJson(cat.toString(), CatListDto.CatDto.class).transform(0);
    }

    /** The page at this place of the pager in root (a screen's or a tab's view), turned to it. */
    public static View page(View root, int page) {
        ViewPager pages = root.findViewById(R.id.viewpager);
        pages.setCurrentItem(page);
        // Idling lets the pager create the page's fragment before it is looked up.
        idle();
        // "android:switcher:<pager id>:<page>" is the tag a FragmentPagerAdapter gives its pages,
        // found here through the platform fragment manager.
        return ((Activity) pages.getContext()).getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
    }

    public static Intent next() {
        // Reading the application's started screens sees starts from any activity. Each call takes
        // one start off the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        Net.await(done);
    }

    /**
     * As await, for a screen with frames paused (ShadowChoreographer.setPaused): the clock moves on
     * a frame at a time, so that a pending layout pass does not hold back the replies.
     */
    public static void awaitFrames(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no reply within 10 s");
            Thread.sleep(5);
            // Moving the clock 16 ms per pass lets pending frames run one at a time while the
            // replies keep arriving.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps the view, or the row or button around it that takes the tap. */
    public static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // If no ancestor is clickable, the topmost view found takes the tap.
        view.performClick();
        idle();
    }

    public static void type(View edit, String text) {
        ((TextView) edit).setText(text);
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Executing pending transactions first means a dialog just shown is already found by its
        // tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view and everything under it are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The shown view under root whose text is this, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) return null;
        // Only an exact match counts. The first one in depth-first order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
