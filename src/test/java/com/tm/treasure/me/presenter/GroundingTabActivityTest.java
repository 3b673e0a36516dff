/*
 * Tests the buy-request tab of the listings screen against a local backend. The first test seeds
 * one request for the signed-in member and checks the three tab titles. It selects the third tab
 * and finds that tab's fragment by the tag FragmentPagerAdapter gives page 2. It then takes the
 * request down through its row button and the dialog's right button, and waits for the list to
 * empty. The second test makes the deal route answer with a null list and expects the empty-list
 * tip.
 */
package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import backend.DealRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroundingTabActivityTest {

  @Test
  public void takesABuyRequestDownAfterItsConfirm() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345");
    backend.area(DealRoutes.class).want(new JSONObject().put("userId", member.getLong("id"))
        .put("title", "求购一只橘猫").put("descript", "要公猫"));

    GroundingTabActivity screen = open(GroundingTabActivity.class, null);
    TabLayout tabs = screen.findViewById(R.id.tab_cat);
    assertEquals("我的出售", tabs.getTabAt(0).getText().toString());
    assertEquals("我的出租", tabs.getTabAt(1).getText().toString());
    assertEquals("我的求购", tabs.getTabAt(2).getText().toString());
    tabs.getTabAt(2).select();
    // Idling lets the pager attach the third page's fragment; without it the tag lookup below
    // would find nothing.
    shadowOf(Looper.getMainLooper()).idle();
    WantBuyPresenter wants = (WantBuyPresenter) screen.getFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
    // The list fills from the backend reply asynchronously, so the test polls until exactly the
    // seeded request is shown.
    Net.await(() -> wants.view.getAdapter().getDataSize() == 1);

    // Position 0 is the first data item; row() adds the adapter's two leading rows itself.
    row(wants.getView().findViewById(R.id.irc), 0).findViewById(R.id.btn_recover).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
    Net.await(() -> wants.view.getAdapter().getDataSize() == 0);
    assertEquals("已下架", ShadowToast.getTextOfLatestToast());
    // performClick returns true only when a listener handled the click, and && checks isFinishing
    // only after that.
    assertTrue(screen.findViewById(R.id.ctb_back_iv).performClick() && screen.isFinishing());
  }

  @Test
  public void aBuyRequestPageWithoutItsListShowsNone() throws Exception {
    Backend backend = Net.startBackend();
    Net.signIn(backend, "13800138000", "abc12345");
    // This handler replaces the deal route's reply, so the page must treat a null list the same as
    // an empty one.
    backend.on("cat/deal", r -> new JSONObject().put("list", JSONObject.NULL));

    GroundingTabActivity screen = open(GroundingTabActivity.class, null);
    ((TabLayout) screen.findViewById(R.id.tab_cat)).getTabAt(2).select();
    shadowOf(Looper.getMainLooper()).idle();
    WantBuyPresenter wants = (WantBuyPresenter) screen.getFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
    TextView tip = wants.getView().findViewById(R.id.loadedTip);
    // The tip text is set only after the reply arrives, hence the wait before its visibility is
    // checked.
    Net.await(() -> tip.getText().toString().equals("您目前没有求购信息"));
    assertEquals(View.VISIBLE, tip.getVisibility());
  }
}
