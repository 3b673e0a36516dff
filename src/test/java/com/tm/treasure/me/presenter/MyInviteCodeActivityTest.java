/*
 * Grants the signed-in member two invite codes and opens the list. Row 0 must show the expiry
 * marker with no copy button. Row 1, the valid code, shows its prefixed label. Copying puts just
 * the code on the clipboard, and sharing starts a chooser whose text names the member.
 */
package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.row;
import static com.tm.treasure.me.MeScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import backend.MeRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInviteCodeActivityTest {

  @Test
  public void listsTheCodesAndCopiesAndSharesAValidOne() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345");
    // grantInviteCode returns the code string; the call with 0 below makes the code that the list
    // must show as expired.
    String valid = MeRoutes.grantInviteCode(member, 30);
    MeRoutes.grantInviteCode(member, 0);

    MyInviteCodeActivity screen = open(MyInviteCodeActivity.class, null);
    Net.await(() -> screen.delegate.getAdapter().getDataSize() == 2);
    // The expired code is expected at row 0, so the test relies on the order the list returns the
    // codes in.
    View expired = row(screen.findViewById(R.id.irc), 0);
    assertEquals(View.VISIBLE, expired.findViewById(R.id.tv_code_abate).getVisibility());
    assertEquals(View.GONE, expired.findViewById(R.id.iv_copy).getVisibility());

    View row = row(screen.findViewById(R.id.irc), 1);
    assertEquals("邀请码：" + valid, ((TextView) row.findViewById(R.id.tv_invite_code)).getText().toString());
    row.findViewById(R.id.iv_copy).performClick();
    ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clipboard gets the bare code, without the label prefix shown in the row.
    assertEquals(valid, clipboard.getText().toString());
    row.findViewById(R.id.iv_share).performClick();
    // started() consumes the chooser intent; the share text is read from the intent wrapped inside
    // it.
    Intent share = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("矿工8000邀请你加入时间矿工"));
  }
}
