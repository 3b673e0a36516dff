/*
 * Fetches the member's extra info first, so that main tab 4 has a balance to show. It then checks
 * the name, the ID and the balance with two decimals. It checks that an unread count above 99
 * shows as "99+". Each row tap must start its page, with the FAQ page given the bundled asset URL.
 * The share row must open a chooser around a text share.
 */
package com.tm.treasure.me.presenter;

import com.tm.treasure.Screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.event.CountEvent;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.miningteam.presenter.MyTeamActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

  @Test
  public void showsTheUserAndOpensEachPage() throws Exception {
    Backend backend = Net.startBackend();
    // The balance is put on the member before the extra info is requested, which the "12.50" check
    // relies on.
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345").put("timeCoin", 12.5);
    UserInfo.getInstanceOrLogin().requestExtraInfo(null);
    // Without this wait the tab could be built before extra exists and show no balance.
    Net.await(() -> UserInfo.getInstanceOrLogin().extra != null);

    MeFragment tab = Screen.mainTab(4);
    View root = tab.getView();
    assertEquals("矿工8000", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
    assertEquals("ID:" + member.getString("wid"), ((TextView) root.findViewById(R.id.tv_user_id)).getText().toString());
    assertEquals("12.50", ((TextView) root.findViewById(R.id.tv_timeb)).getText().toString());

    CountEvent unread = new CountEvent();
    unread.count = 120;
    // The badge is checked without idling the looper, so the tab must update it while the event is
    // being posted; 120 is over the cap and shows as "99+".
    EventBus.getDefault().post(unread);
    TextView badge = root.findViewById(R.id.txt_notify_point);
    assertEquals(View.VISIBLE, badge.getVisibility());
    assertEquals("99+", badge.getText().toString());

    // Each pair maps a row's view id to the activity class its tap must start.
    Object[][] pages = {
        {R.id.tv_my_wallet, MyWalletActivity.class}, {R.id.rl_mt_msg, MyMessageActivity.class},
        {R.id.tv_my_invite, MyInviteCodeActivity.class}, {R.id.tv_my_deal, GroundingTabActivity.class},
        {R.id.tv_my_mining_team, MyTeamActivity.class}, {R.id.tv_my_setting, MySettingActivity.class},
        {R.id.tv_my_faq, MyWebActivity.class}, {R.id.tv_my_about, MyAboutActivity.class}};
    for (Object[] page : pages) {
      root.findViewById((Integer) page[0]).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // getNextStartedActivity consumes the intent it returns, so each pass sees only the intent
      // its own click started.
      Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
      assertEquals(((Class<?>) page[1]).getName(), started.getComponent().getClassName());
      if (page[1] == MyWebActivity.class) {
        assertEquals("file:///android_asset/faq/FAQ.html", ((WebViewModel) started.getSerializableExtra("model")).url);
      }
    }
    root.findViewById(R.id.tv_my_share).performClick();
    Intent chooser = shadowOf(tab.getActivity()).getNextStartedActivity();
    // The share row starts a chooser, and the real share intent travels inside it as EXTRA_INTENT.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("download"));
  }
}
