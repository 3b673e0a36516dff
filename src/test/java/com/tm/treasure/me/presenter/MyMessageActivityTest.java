package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.click;
import static com.tm.treasure.me.MeScreens.follow;
import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.row;
import static com.tm.treasure.me.MeScreens.started;
import static com.tm.treasure.me.MeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import backend.Backend;
import backend.MeRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.me.model.NotificationMsg;
import com.tm.treasure.me.notify.UnreadCountManager;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
  @Test
  public void showsChatsAndNotificationsAndReadsThem() throws Exception {
    Backend backend = Net.startBackend();
    JSONObject member = Net.signIn(backend, "13800138000", "abc12345");
    ImCloud.publish("810099", Conversation.ConversationType.PRIVATE, member.getString("wid"), TextMessage.obtain("你好"));
    MeRoutes.notify(member, "欢迎", "欢迎加入时间矿工", null);
    MeRoutes.grantInviteCode(member, 30);
    ImManager.connectCurrentUser(); // as after login: counts the unread messages once connected
    Net.await(() -> UnreadCountManager.getInstance().totalCount == 3); // the chat and two notices

    MyMessageActivity screen = open(MyMessageActivity.class, null);
    PrivateMessagePresenter chats = (PrivateMessagePresenter) screen.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_message + ":0");
    Net.await(() -> chats.delegate.getAdapter().getDataSize() == 1);
    View chatRow = row(chats.getView().findViewById(R.id.irc), 0);
    assertEquals("你好", ((TextView) chatRow.findViewById(R.id.txt_content)).getText().toString());
    assertEquals("1", ((TextView) chatRow.findViewById(R.id.txt_unread_num)).getText().toString());
    chatRow.performClick();
    assertTrue(started(screen).getDataString().startsWith("rong://"));

    NotificationPresenter notices = (NotificationPresenter) screen.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_message + ":1");
    Net.await(() -> notices.delegate.getAdapter().getDataSize() == 2);
    View invite = row(notices.getView().findViewById(R.id.irc), 0);
    invite.findViewById(R.id.item_container).performClick();
    NotificationDetailActivity detail = follow(screen, NotificationDetailActivity.class);
    assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_invite_code).getVisibility());
    JSONArray stored = member.getJSONArray("notices");
    Net.await(() -> stored.optJSONObject(1).optBoolean("isRead"));
    Net.await(() -> !notices.delegate.getAdapter().getData().isEmpty()
        && ((NotificationMsg) notices.delegate.getAdapter().getData().get(0)).isRead);
    assertEquals(2, UnreadCountManager.getInstance().totalCount);

    click(screen, R.id.txt_read_all);
    Net.await(() -> !screen.findViewById(R.id.txt_read_all).isEnabled());
    assertEquals("全部已读", text(screen, R.id.txt_read_all));
    assertTrue(stored.getJSONObject(0).getBoolean("isRead"));
    assertEquals(1, UnreadCountManager.getInstance().totalCount);
  }

}
