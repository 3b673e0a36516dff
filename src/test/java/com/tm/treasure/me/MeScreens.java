package com.tm.treasure.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.me.presenter.MeFragment;
import org.robolectric.Robolectric;

/** Helpers of the me screens' tests: open a screen, follow what it starts, tap and read views. */
public final class MeScreens {
  private MeScreens() {}

  /** Opens a screen as the system would for this intent (null: a plain one). */
  public static <T extends Activity> T open(Class<T> cls, Intent intent) {
    T activity = Robolectric.buildActivity(cls, intent).setup().get();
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
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  public static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The row of this item of an IRecyclerView's adapter (after its two leading rows), laid out. */
  public static View row(View listView, int position) {
    android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) listView;
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 3000);
    return list.findViewHolderForAdapterPosition(position + 2).itemView;
  }

  /** The me tab, added to its host's content as the main screen adds its tabs. */
  public static MeFragment showMeTab() {
    Host host = open(Host.class, null);
    MeFragment tab = new MeFragment();
    host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    return tab;
  }

  /** A plain screen of the app's kind (an ActivityPresenter) to hold the me tab. */
  public static final class Host extends ActivityPresenter<Host.Empty> {
    @Override
    protected Class<Empty> getDelegateClass() {
      return Empty.class;
    }

    public static final class Empty extends BaseView {
      @Override
      public int getLayoutId() {
        return com.tm.treasure.R.layout.layout_base_list;
      }

      @Override
      public void onDestroy() {}

      @Override
      public void createView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
        super.createView(inflater, container, state);
        rootView.setVisibility(View.GONE);
      }
    }
  }
}
