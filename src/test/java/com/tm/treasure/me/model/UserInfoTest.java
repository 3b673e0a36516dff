/*
 * Two tests of UserInfo. The first saves a login reply through UserInfoStore and drops the
 * in-memory instance. It then checks that getInstanceOrLogin rebuilds the same fields, and that
 * clearing the store leaves nothing to load. The second points the instance at a seeded backend
 * member and waits for the requestExtraInfo callback before reading the fetched balance.
 */
package com.tm.treasure.me.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import backend.Backend;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.Net;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user: kept by UserInfoStore across starts, balance fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void loggedInUserIsKeptAcrossStartsUntilCleared() throws Exception {
    // a login reply as LoginActivity stores it
    JSONObject reply = new JSONObject("{success:true, level:2, loginedMember:{id:10001, name:'矿工',"
        + " mobile:'13800000000', passwd:'e10adc', headUrl:'h.png', wid:'810001', wxId:'wx1'}}");
    UserInfoStore.saveUserInfo(context, UserInfo.getInstance().fillFromJson(reply, 0, 1));
    // The expiry is captured before the instance is cleared, so the reloaded value can be compared
    // with a delta of 0.
    double expireTime = UserInfo.getInstance().expireTime;
    // After this, getInstanceOrLogin can only get the user from what saveUserInfo persisted.
    UserInfo.clearInstance(); // the process ends

    UserInfo user = UserInfo.getInstanceOrLogin();
    assertEquals(10001, user.userId);
    assertEquals("矿工", user.name);
    assertEquals("e10adc", user.password);
    assertEquals("810001", user.wid);
    assertEquals(1, user.mode);
    assertEquals(expireTime, user.expireTime, 0);

    UserInfoStore.clearUserInfo(context);
    assertNull(UserInfoStore.loadUserInfo(context));
  }

  @Test
  public void extraInfoBringsTheBalanceFromTheServer() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = backend.members.add(new JSONObject().put("timeCoin", 42.5));
    UserInfo user = UserInfo.getInstance();
    user.userId = member.getLong("id");
    // A one-element array lets the lambda set a flag the test can read, because a captured local
    // must be effectively final.
    final boolean[] updated = new boolean[1];
    user.requestExtraInfo(isUpdate -> updated[0] = isUpdate);

    // Only a callback with true ends the wait, so a reply that reports no update leaves the test
    // waiting.
    Net.await(() -> updated[0]);
    assertEquals(42.5, user.extra.timeCoin, 0);
  }
}
