/*
 * Checks that a second IM session with the same user's token makes the signed-in app show the
 * offline dialog on whatever screen is open. Its button then sends the user to login on a fresh
 * task. The test signs in, connects through ImManager and waits for the first unread count. It
 * then opens its own ImCloud client with the same token. The dialog and the started intent are
 * both read from the Robolectric shadows.
 */
package com.tm.treasure.discuss.im.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.init.ForgetPwdActivity;
import com.tm.treasure.init.LoginActivity;
import com.tm.treasure.me.notify.UnreadCountManager;
import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The IM connection: a login of the same user on another device puts the open screen offline. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStatusHandlerTest {

  @Test
  public void loginOnAnotherDeviceShowsTheOfflineDialog() throws Exception {
    // Signing in against the test backend gives the member whose wid becomes the token for the
    // second session.
    JSONObject member = Net.signIn(Net.startBackend(), "13800000051", "abc12345");
    // Any foreground screen will do; the dialog and the relogin intent must come from whichever
    // activity is open.
    ForgetPwdActivity screen = Robolectric.setupActivity(ForgetPwdActivity.class);
    // Setting the count to -1 makes the wait below depend on a fresh count of 0 being taken after
    // this connection, not on a value left over from before.
    UnreadCountManager.getInstance().privateUnreadCount = -1;
    ImManager.connectCurrentUser();
    // connected: the unread counts are taken once the connection stands
    Net.await(() -> UnreadCountManager.getInstance().privateUnreadCount == 0);

    // A second client connecting with the same user's token acts as the other device; its
    // callbacks stay empty because only the first session's reaction is checked.
    ImCloud.open(ImCloud.getToken(member.getString("wid"), "", ""), new ImCloud.Client() {
      @Override
      public void onMessage(Message message) {
      }

      @Override
      public void onStatus(ConnectionStatus status) {
      }
    });
    Net.await(() -> ShadowDialog.getLatestDialog() != null);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("下线通知"));
    // Clicking the right-hand button must start login from the open screen, so the started intent
    // is read from that screen's shadow.
    dialog.findViewById(R.id.dialog_right).performClick(); // 重新登录
    Intent login = shadowOf(screen).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    // With CLEAR_TASK the login screen replaces the whole task, so the screen that was open cannot
    // be returned to with back.
    assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
  }
}
