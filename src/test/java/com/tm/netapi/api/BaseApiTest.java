/*
 * Drives BaseApi through the app's GiveTimRequest and MiningApi clients against an in-process
 * Backend, and records what reaches HttpOnNextListener in a Listener. setUp sets
 * AppContextHolder.context, starts the Backend and adds a giver holding 100 timeCoin and an empty
 * receiver. Each test fires one or two requests, then Net.await idles the main looper until the
 * listener has logged the expected number of tags. The test then checks the tag, the body or
 * ApiException, and the member records the backend changed.
 */
package com.tm.netapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import backend.Backend;
import com.tm.netapi.AppContextHolder;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.timb.net.GiveTimRequest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** BaseApi through the app's own clients against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {
  private Backend backend;
  private JSONObject giver;
  private JSONObject receiver;
  /**
   * JUnit makes a new instance per test, so each test gets a fresh Listener; onNext and onError
   * both append to tags, so tags.size() counts replies of either kind.
   */
  private final Listener listener = new Listener();

  @Before
  public void setUp() throws Exception {
    // as TimeApplication does at start
    AppContextHolder.context = RuntimeEnvironment.getApplication();
    backend = Net.startBackend();
    // The receiver starts with no timeCoin field; the giver's 100 is the balance every gift amount
    // is checked against.
    giver = backend.members.add(new JSONObject().put("timeCoin", 100));
    receiver = backend.members.add(new JSONObject());
  }

  /**
   * Builds the give request body from the two members: for gift(10) it carries the giver's numeric
   * id, amount 10.0 and the receiver's wid as dealTo.
   */
  private String gift(double amount) throws Exception {
    return new JSONObject().put("userId", giver.getLong("id")).put("amount", amount)
        .put("dealTo", receiver.getString("wid")).toString();
  }

  @Test
  public void replyReachesOnNextWithTheRequestsTag() throws Exception {
    // A null screen means no progress dialog, unlike the last test, which passes an activity.
    new GiveTimRequest(listener, null).giveTim(gift(10));
    Net.await(() -> listener.tags.size() == 1);

    assertEquals("deal/give", listener.tags.get(0));
    assertTrue(new JSONObject(listener.body).getBoolean("success"));
    // A gift of 10 takes the giver from 100 to 89 while the receiver gets exactly 10, so the giver
    // pays 1 beyond the amount.
    assertEquals(89, giver.getDouble("timeCoin"), 0.001);
    assertEquals(10, receiver.getDouble("timeCoin"), 0.001);
  }

  @Test
  public void refusalReachesOnErrorWithTheServersCodeAndMessage() throws Exception {
    // 95 of the giver's 100 is refused by the server, and the balance check at the end shows
    // nothing was taken.
    new GiveTimRequest(listener, null).giveTim(gift(95));
    Net.await(() -> listener.tags.size() == 1);

    assertNull(listener.body);
    assertEquals("deal/give", listener.tags.get(0));
    assertEquals(Backend.REFUSED, listener.error.getCode());
    assertEquals("余额不足", listener.error.getDisplayMessage());
    assertEquals(100, giver.getDouble("timeCoin"), 0.001);
  }

  @Test
  public void transportFailureReachesOnError() throws Exception {
    // A body that is not JSON fails without a server refusal, so onError carries the app's generic
    // net_error text instead of a server message.
    new GiveTimRequest(listener, null).giveTim("not json");
    Net.await(() -> listener.tags.size() == 1);

    assertNull(listener.body);
    assertEquals("deal/give", listener.tags.get(0));
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error),
        listener.error.getDisplayMessage());
  }

  @Test
  public void eachReplyKeepsTheTagOfItsOwnRequest() throws Exception {
    // Both requests are in flight at once and may reply in either order, so the tags are checked
    // with contains rather than by index.
    MiningApi api = new MiningApi(listener);
    api.checkMiningTime();
    api.getInviteChannel();
    Net.await(() -> listener.tags.size() == 2);

    assertTrue(listener.tags.contains("mine/check"));
    assertTrue(listener.tags.contains("invitationcode/channelList"));
  }

  @Test
  public void onAScreenAProgressDialogShowsUntilTheReply() throws Exception {
    RxAppCompatActivity activity = Robolectric.setupActivity(AnyScreen.class);
    // The dialog is checked right after giveTim, before any looper idle, so it must be shown
    // synchronously when the request starts.
    new GiveTimRequest(listener, activity).giveTim(gift(10));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());

    Net.await(() -> listener.tags.size() == 1);
    assertFalse(dialog.isShowing());
    assertEquals(89, giver.getDouble("timeCoin"), 0.001);
  }

  /**
   * Robolectric must be able to instantiate the activity, hence a public static nested class with
   * the default constructor.
   */
  public static final class AnyScreen extends RxAppCompatActivity {}

  static final class Listener implements HttpOnNextListener {
    final List<String> tags = new ArrayList<>();
    String body;
    ApiException error;

    @Override
    public void onNext(String s, String tag) {
      body = s;
      tags.add(tag);
    }

    @Override
    public void onError(ApiException e, String tag) {
      error = e;
      tags.add(tag);
    }
  }
}
