package com.tm.treasure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.AccountRoutes;
import backend.Backend;
import com.tm.common.util.Md5Utils;
import com.tm.common.util.UserInfoStore;
import com.tm.treasure.me.model.UserInfo;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Helpers for tests that talk to the backend stand-in (stubs/backend) through the app's clients. */
public final class Net {
  private Net() {}

  /** The backend stand-in, started once per JVM, answering from an empty state. */
  public static Backend startBackend() throws Exception {
    return Backend.start();
  }

  /**
   * Replies arrive on OkHttp/Rx threads and are posted to the (paused) main looper: idles it until
   * {@code done} holds, failing after 10 s.
   */
  public static void await(BooleanSupplier done) throws InterruptedException {
    // The deadline runs on the wall clock, because idling the paused looper moves Robolectric's
    // clock without real time passing.
    long deadline = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) throw new AssertionError("no reply within 10 s");
      // Sleeping gives the OkHttp/Rx threads time to post their replies before the looper runs
      // again.
      Thread.sleep(5);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * A new backend account with this mobile and password, signed in as a phone login leaves it:
   * the login reply kept by UserInfoStore as the app's user. Returns the member as the backend
   * keeps it (id, wid, name, mobile, passwd as md5, ...).
   */
  public static JSONObject signIn(Backend backend, String mobile, String password) throws Exception {
    // The name takes the digits after the seventh, so "13800000001" gives "矿工0001". A mobile
    // shorter than seven characters throws. The password is kept only as its md5.
    return signIn(backend.members.add(new JSONObject().put("name", "矿工" + mobile.substring(7))
        .put("mobile", mobile).put("passwd", Md5Utils.md5(password))));
  }

  /** Signs this backend member in as the app's user, as a phone login leaves it; returns it. */
  public static JSONObject signIn(JSONObject member) throws Exception {
    // The user is filled from the reply the backend would send for this member's login, so the app
    // sees the same fields a real login leaves.
    UserInfo user = UserInfo.getInstance().fillFromJson(AccountRoutes.loginReply("loginedMember", member), 0, 1);
    UserInfoStore.saveUserInfo(RuntimeEnvironment.getApplication(), user);
    return member;
  }
}
