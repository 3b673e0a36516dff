/*
 * Signs a member in on a local backend, then drives the welcome pager under Robolectric. It checks
 * that there are three pages, moves to the last one and checks that page's indicator dot. It then
 * taps start and expects the screen to finish and launch login. Last, it reads this version's
 * login record from the shared database and checks both the guide flag and that no user info is
 * stored.
 */
package com.tm.treasure.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import com.tm.common.util.SystemUtils;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.init.model.po.LoginRecord;
import com.tm.treasure.init.model.po.LoginRecordInfoDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome pages: swiped to the last, whose start button leads to login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

  @Test
  public void startOnTheLastPageRecordsTheGuideAndOpensLogin() throws Exception {
    Net.signIn(Net.startBackend(), "13800000041", "abc12345");
    WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
    ViewPager pager = welcome.findViewById(R.id.viewpager);
    assertEquals(3, pager.getAdapter().getCount());
    pager.setCurrentItem(2);
    // Running the main looper lets the page-change callbacks restyle the indicator dots before the
    // third dot's background is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(R.drawable.shape_circle_ffffff,
        shadowOf(welcome.findViewById(R.id.txt_indicator_three).getBackground()).getCreatedFromResId());

    welcome.findViewById(R.id.txt_start).performClick();
    assertTrue(welcome.isFinishing());
    assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    LoginRecord record = DiscussStore.instance.database.loginRecordInfoDao.queryBuilder()
        .where(LoginRecordInfoDao.Properties.VersionCode.eq(SystemUtils.getVersionCode())).unique();
    assertFalse(record.isGuideShown);
    assertNull(UserInfoStore.loadUserInfo(RuntimeEnvironment.getApplication()));
  }
}
