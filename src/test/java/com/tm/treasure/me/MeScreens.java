package com.tm.treasure.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.me.presenter.DealDetailsActivity;
import com.tm.treasure.me.presenter.MyWalletActivity;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Helpers of the me screens' tests: open a screen, follow what it starts, tap and read views. */
public final class MeScreens {
  private MeScreens() {}

  /** Opens a screen as the system would for this intent (null: a plain one). */
  public static <T extends Activity> T open(Class<T> cls, Intent intent) {
    T activity = Robolectric.buildActivity(cls, intent).setup().get();
    // Idling after setup() lets the screen's posted work and replies run before it is used.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** The screen {@code from} started last, checked to be {@code cls}, opened with its intent. */
  public static <T extends Activity> T follow(Activity from, Class<T> cls) {
    Intent intent = started(from);
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return open(cls, intent);
  }

  /** The intent {@code from} started last (after the tap that started it). */
  public static Intent started(Activity from) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("nothing started", intent);
    return intent;
  }

  public static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    // Idling lets the work the click posted run before the caller reads the screen.
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  public static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Signs the member in, opens the wallet and taps the ledger entry of this title; returns its detail. */
  public static DealDetailsActivity ledgerEntry(JSONObject member, String title) throws Exception {
    Net.signIn(member);
    MyWalletActivity wallet = open(MyWalletActivity.class, null);
    // Item 0 is the day's title, so more than one item means at least one entry has arrived.
    Net.await(() -> wallet.delegate.listAdapter.getItemCount() > 1);
    // The loop has no end: a title that is not listed ends in an exception once a row is not laid
    // out.
    for (int i = 1; ; i++) { // after the day's title
      View entry = row(wallet.findViewById(R.id.deal_list), i);
      if (title.contentEquals(((TextView) entry.findViewById(R.id.tv_info_title)).getText())) {
        entry.performClick();
        return follow(wallet, DealDetailsActivity.class);
      }
    }
  }

  /** The row of this item of an IRecyclerView's adapter (after its two leading rows), laid out. */
  public static View row(View listView, int position) {
    android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) listView;
    // The list is not laid out in a test on its own, so a fixed 1000 x 3000 pass creates the rows
    // that fit. Rows lower down are not found.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 3000);
    // The two leading rows shift each adapter item by 2: item 1 is position 3.
    return list.findViewHolderForAdapterPosition(position + 2).itemView;
  }
}
