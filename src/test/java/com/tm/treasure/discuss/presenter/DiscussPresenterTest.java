package com.tm.treasure.discuss.presenter;

import com.tm.treasure.Screen;
import com.tm.treasure.MainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import backend.TalkRoutes;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.me.presenter.MySettingActivity;
import io.rong.imkit.ConversationActivity;
import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The talk tab after login: its groups, a group's chat, messages of another user counted, the next user's after a logout. */
@RunWith(RobolectricTestRunner.class)
public class DiscussPresenterTest {
  private Backend backend;
  private JSONObject me;
  private JSONObject other;
  private ActivityController<MainActivity> host;
  private RecyclerView list;

  @Before
  public void setUp() throws Exception {
    backend = Net.startBackend();
    me = Net.signIn(backend, "13800000061", "abc12345");
    // Another member in official_1, so that group shows "1人" before the user joins.
    other = backend.members.add(new JSONObject().put("name", "矿工乙"));
    TalkRoutes.current.join(other.getString("wid"), "official_1", null);
  }

  /** Connects the user and shows the talk tab of the main screen. */
  private void showTalkTab() throws Exception {
    ImManager.connectCurrentUser();
    // The tab is shown only after the connection stands and the unread counts have been taken.
    Net.await(() -> UnreadCountManager.getInstance().privateUnreadCount == 0);
    host = Robolectric.buildActivity(MainActivity.class).setup();
    // Tab 2 is the talk tab.
    DiscussPresenter talk = Screen.showTab(host.get(), 2);
    Net.await(() -> talk.getView() != null);
    list = talk.getView().findViewById(R.id.rv_groups);
  }

  /** The shown rows of the group with this name (official groups first, then the user's). */
  private List<View> rows(String name) {
    List<View> rows = new ArrayList<>();
    // Only rows laid out in the RecyclerView are searched. A row scrolled out of view is not
    // found.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView title = list.getChildAt(i).findViewById(R.id.tv_group_name);
      if (title != null && name.contentEquals(title.getText())) rows.add(list.getChildAt(i));
    }
    return rows;
  }

  private static String text(View row, int id) {
    TextView view = row.findViewById(id);
    // A hidden view reads as "". This is how a hidden unread badge is checked.
    return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
  }

  @Test
  public void officialGroupsListedAndATapJoinsAndOpensTheChat() throws Exception {
    showTalkTab();
    // Waiting for this row means the list has loaded.
    Net.await(() -> rows("矿工交流群").size() == 1);
    View official = rows("时间矿工官方群").get(0);
    assertEquals("1人", text(official, R.id.tv_member_num));
    assertEquals("加入", text(official, R.id.tv_join));

    official.performClick();
    Net.await(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
    Intent chat = shadowOf(host.get()).getNextStartedActivity();
    assertEquals("/conversation/group", chat.getData().getPath());
    assertEquals("official_1", chat.getData().getQueryParameter("targetId"));
    assertEquals("时间矿工官方群", chat.getData().getQueryParameter("title"));
    // now one of the user's groups too, with both members
    Net.await(() -> rows("时间矿工官方群").size() == 2);
    assertEquals("已加入", text(rows("时间矿工官方群").get(0), R.id.tv_join));
    assertEquals("2人", text(rows("时间矿工官方群").get(1), R.id.tv_member_num));
    // The official row's member count is updated later than the user's row.
    Net.await(() -> "2人".equals(text(rows("时间矿工官方群").get(0), R.id.tv_member_num)));
  }

  @Test
  public void afterALogoutTheNextUserSeesOnlyHisGroupsAndTheirMembersNames() throws Exception {
    TalkRoutes.current.join(me.getString("wid"), "official_2", null);
    showTalkTab();
    Net.await(() -> rows("矿工交流群").size() == 2);
    // Logging out must drop the first user's groups and connection.
    Screen.click(Screen.open(MySettingActivity.class, null), R.id.tv_logout);

    JSONObject next = Net.signIn(backend, "13800000062", "abc12345");
    TalkRoutes.current.join(next.getString("wid"), "official_1", null);
    // Sent before the next user connects, the message must still reach the next user's chat.
    ImCloud.publish(other.getString("wid"), ConversationType.GROUP, "official_1", TextMessage.obtain("大家好"));
    showTalkTab();
    Net.await(() -> rows("时间矿工官方群").size() == 2);
    // official_2, joined only by the previous user, must not appear again.
    assertEquals(1, rows("矿工交流群").size());
    ListView messages = chat(rows("时间矿工官方群").get(1));
    Net.await(() -> messages.getChildCount() == 1);
    assertEquals("矿工乙：", sender(messages));
  }

  @Test
  public void messagesOfAnotherUserAreCountedUntilTheChatIsRead() throws Exception {
    TalkRoutes.current.join(me.getString("wid"), "official_1", null);
    showTalkTab();
    Net.await(() -> rows("时间矿工官方群").size() == 2);

    ImCloud.Session device = ImCloud.open(ImCloud.getToken(other.getString("wid"), "", ""), new ImCloud.Client() {
      @Override
      public void onMessage(Message message) {}

      @Override
      public void onStatus(ConnectionStatus status) {}
    });
    device.send(ConversationType.GROUP, "official_1", TextMessage.obtain("大家好"));
    // The private message is sent too, yet the total count checked below stays at 1.
    device.send(ConversationType.PRIVATE, me.getString("wid"), TextMessage.obtain("在吗"));
    Net.await(() -> "1".equals(text(rows("时间矿工官方群").get(1), R.id.tv_unread)));
    Net.await(() -> UnreadCountManager.getInstance().totalCount == 1);
    assertEquals(1, UnreadCountManager.getInstance().groupUnreadCount);

    // the sender's name comes from the group's members the server sent; tapping it shows the member
    ListView messages = chat(rows("时间矿工官方群").get(1));
    Net.await(() -> messages.getChildCount() == 1 && "矿工乙：".equals(sender(messages)));
    ((ViewGroup) messages.getChildAt(0)).getChildAt(0).performClick();
    Dialog member = ShadowDialog.getLatestDialog();
    assertEquals("矿工乙", ((TextView) member.findViewById(R.id.txt_name)).getText().toString());

    // Pausing and resuming stands in for coming back from the chat.
    host.pause().resume(); // back from the chat: its message is read
    Net.await(() -> "".equals(text(rows("时间矿工官方群").get(1), R.id.tv_unread)));
    assertEquals(0, UnreadCountManager.getInstance().groupUnreadCount);
  }

  /** Taps the row of a group and opens its chat; the chat's messages. */
  private ListView chat(View row) {
    row.performClick();
    ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
        shadowOf(host.get()).getNextStartedActivity()).setup().get();
    return findList(chat.getWindow().getDecorView());
  }

  /** The name shown with the first message. */
  private static String sender(ListView messages) {
    // In each message row the first child is the sender's name.
    return ((TextView) ((ViewGroup) messages.getChildAt(0)).getChildAt(0)).getText().toString();
  }

  /**
   * Depth-first search for the first ListView. Returns null when there is none.
   */
  private static ListView findList(View view) {
    if (view instanceof ListView) return (ListView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ListView found = findList(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
