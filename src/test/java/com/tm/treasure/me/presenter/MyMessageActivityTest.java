package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.click;
import static com.tm.treasure.me.MeScreens.follow;
import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.row;
import static com.tm.treasure.me.MeScreens.started;
import static com.tm.treasure.me.MeScreens.text;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import backend.MeRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.me.notify.UnreadCountManager;
import io.rong.imkit.ConversationActivity;
import io.rong.imlib.ImCloud;
import io.rong.message.TextMessage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import q.rorbin.badgeview.QBadgeView;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
  @Test
  public void aChatReadIsNoLongerCountedUntilItsNextMessage() throws Exception {
    String me = Net.signIn(Net.startBackend(), "13800138000", "abc12345").getString("wid");
    // Two chats: 810099 sends two messages and 810098 one, so 3 unread in all.
    ImCloud.publish("810099", PRIVATE, me, TextMessage.obtain("你好"));
    ImCloud.publish("810098", PRIVATE, me, TextMessage.obtain("早"));
    ImCloud.publish("810099", PRIVATE, me, TextMessage.obtain("在吗"));
    ImManager.connectCurrentUser(); // as after login: counts the unread messages once connected
    // The totals must settle before the screen opens, or the badges below would read a partial
    // count.
    Net.await(() -> UnreadCountManager.getInstance().totalCount == 3);

    ActivityController<MyMessageActivity> host = Robolectric.buildActivity(MyMessageActivity.class).setup();
    MyMessageActivity screen = host.get();
    PrivateMessagePresenter chats = (PrivateMessagePresenter) screen.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_message + ":0");
    // One row per conversation, not per message: 3 messages give 2 rows.
    Net.await(() -> chats.delegate.getAdapter().getDataSize() == 2);
    View list = chats.getView().findViewById(R.id.irc);
    // The conversation with the latest message comes first, and its row shows that message.
    assertEquals("在吗", ((TextView) row(list, 0).findViewById(R.id.txt_content)).getText().toString());
    assertEquals("2", unread(row(list, 0)));
    row(list, 0).performClick();
    // Pausing the host, opening the chat and resuming mirror leaving for the chat and coming back.
    // The counts below are read after that resume.
    host.pause();
    Robolectric.buildActivity(ConversationActivity.class, started(screen)).setup().pause(); // read, then left
    host.resume();
    // unread() gives "" when the badge is hidden, so "" means no count is shown.
    assertEquals("", unread(row(list, 0)));
    assertEquals("1", unread(row(list, 1)));
    // messageBadge is private, so it is read by reflection.
    QBadgeView badge = ReflectionHelpers.getField(screen.delegate, "messageBadge");
    assertEquals(1, badge.getBadgeNumber());
    // 3 unread minus the 2 just read leaves 1.
    assertEquals(1, UnreadCountManager.getInstance().totalCount); // the me tab's badge

    ImCloud.publish("810099", PRIVATE, me, TextMessage.obtain("人呢"));
    // A new message in the read chat makes it counted again.
    Net.await(() -> "1".equals(unread(row(list, 0))));
    // The other chat's 1 plus the new message gives 2.
    assertEquals(2, badge.getBadgeNumber());
  }

  @Test
  public void noticesReadStayReadAfterARestart() throws Exception {
    JSONObject member = Net.signIn(Net.startBackend(), "13800138000", "abc12345");
    // Granting a code adds a notice too, so there are three in all. The code's notice sits at row
    // 1, between the other two.
    MeRoutes.notify(member, "欢迎", "欢迎加入时间矿工", null);
    MeRoutes.grantInviteCode(member, 30);
    MeRoutes.notify(member, "公告", "今晚维护", null);
    ImManager.connectCurrentUser();
    Net.await(() -> UnreadCountManager.getInstance().totalCount == 3);

    MyMessageActivity screen = open(MyMessageActivity.class, null);
    NotificationPresenter notices = (NotificationPresenter) screen.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_message + ":1");
    Net.await(() -> notices.delegate.getAdapter().getDataSize() == 3);
    row(notices.getView().findViewById(R.id.irc), 1).findViewById(R.id.item_container).performClick();
    NotificationDetailActivity detail = follow(screen, NotificationDetailActivity.class);
    assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_invite_code).getVisibility());
    JSONArray stored = member.getJSONArray("notices");
    // The read flag reaches the server's record only later, so wait for it before recounting.
    Net.await(() -> stored.optJSONObject(1).optBoolean("isRead"));
    // The recount comes from the server, not from memory: 3 minus 1 read leaves 2.
    assertEquals(2, restartedCount());

    click(screen, R.id.txt_read_all);
    // The button turns disabled once everything is read.
    Net.await(() -> !screen.findViewById(R.id.txt_read_all).isEnabled());
    assertEquals("全部已读", text(screen, R.id.txt_read_all));
    // Notice 0 was never opened. Only read-all marked it.
    assertTrue(stored.getJSONObject(0).getBoolean("isRead"));
    assertEquals(0, UnreadCountManager.getInstance().totalCount);
    assertEquals(0, restartedCount());
  }

  /** The count at a new start of the app, which counts again as TimeApplication does. */
  private static int restartedCount() throws Exception {
    // Dropping the singleton makes the next getInstance start from nothing, as a fresh process
    // would.
    UnreadCountManager.instance = null;
    UnreadCountManager.getInstance().refreshUnreadCounts();
    Net.await(() -> UnreadCountManager.getInstance().privateUnreadCount == 0);
    return UnreadCountManager.getInstance().totalCount;
  }

  private static String unread(View row) {
    TextView view = row.findViewById(R.id.txt_unread_num);
    // A hidden badge reads as "", whatever text it still holds.
    return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
  }
}
