package com.tm.treasure.miningteam.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import backend.Backend;
import com.tm.treasure.Net;
import com.tm.treasure.R;
import com.tm.treasure.Screen;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mining teams between users of the backend stand-in: one makes a team, others join it. */
@RunWith(RobolectricTestRunner.class)
public class MiningTeamTest {
  /**
   * Long enough to pass the 15-character check; team() sets it as the notice and the details test
   * expects it back.
   */
  private static final String NOTICE = "每天挖矿一小时，健康度达标的矿工欢迎加入";
  private Backend backend;

  @Before
  public void setUp() throws Exception {
    // A fresh, empty backend state for each test.
    backend = Net.startBackend();
  }

  @Test
  public void teamMadeFromMyTeamsThroughTheNoticeAndInvite() throws Exception {
    JSONObject captain = Net.signIn(backend, "13800000161", "pass1234");
    ActivityController<MyTeamActivity> myTeams = Robolectric.buildActivity(MyTeamActivity.class).setup();
    Screen.click(myTeams.get(), R.id.bt_create_team);
    CreateTeamActivity apply = Screen.follow(myTeams.get(), CreateTeamActivity.class);
    Screen.click(apply, R.id.bt_create_team);
    FillInNoticeActivity notice = Screen.follow(apply, FillInNoticeActivity.class);
    // Five characters padded with ten spaces to fifteen, yet the check still refuses it, as the
    // toast shows.
    Screen.type(notice, R.id.et_notice, "一起来挖矿          ");
    Screen.click(notice, R.id.bt_confirm);
    assertEquals("请至少输入15个字", ShadowToast.getTextOfLatestToast());

    Screen.type(notice, R.id.et_notice, NOTICE);
    Screen.click(notice, R.id.bt_confirm);
    // Creating the team is a backend call and the invite screen starts only after its reply, so
    // that start is awaited before following it.
    Net.await(() -> shadowOf(notice).peekNextStartedActivity() != null);
    TeamCreateSuccessActivity invite = Screen.follow(notice, TeamCreateSuccessActivity.class);
    String wid = captain.getString("wid");
    // The team id shown is the captain's wid.
    assertEquals(wid, Screen.text(invite, R.id.tv_id));
    Screen.click(invite, R.id.bt_copy);
    assertEquals(wid, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    Screen.click(invite, R.id.bt_share_team);
    // The share button starts a chooser; the intent it wraps carries text containing the wid.
    Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(wid));

    Screen.click(invite, R.id.txt_left_title);  // back: the screen's finish() opens my teams, which loads again
    Intent back = shadowOf(invite).getNextStartedActivity();
    assertEquals(MyTeamActivity.class.getName(), back.getComponent().getClassName());
    // The back intent goes to the existing MyTeamActivity, which reloads and now shows the team.
    myTeams.newIntent(back);
    Net.await(() -> myTeams.get().findViewById(R.id.my_team_layout).isShown());
    assertEquals("矿队编号：" + wid, Screen.text(myTeams.get(), R.id.tv_my_team_number));
    assertEquals("矿队等级：见习矿队", Screen.text(myTeams.get(), R.id.tv_my_team_grade));
  }

  @Test
  public void teamJoinedByTheCaptainsIdAndLeftAfterTheConfirm() throws Exception {
    JSONObject captain = backend.members.add(new JSONObject().put("name", "队长"));
    // The captain is added straight to the backend and its team gets no members; only the user
    // signs in through the app.
    team(captain, 0);
    JSONObject user = Net.signIn(backend, "13800000162", "pass1234");
    ActivityController<MyTeamActivity> myTeams = Robolectric.buildActivity(MyTeamActivity.class).setup();
    Screen.click(myTeams.get(), R.id.bt_add_team);
    AddTeamActivity add = Screen.follow(myTeams.get(), AddTeamActivity.class);
    // The wid less its first character leaves the add button disabled.
    Screen.type(add, R.id.et_id, captain.getString("wid").substring(1));
    assertFalse(add.findViewById(R.id.bt_add).isEnabled());
    // The user's own wid enables the button but is refused on tap.
    Screen.type(add, R.id.et_id, user.getString("wid"));
    Screen.click(add, R.id.bt_add);
    assertEquals("不能加入自己的矿队", ShadowToast.getTextOfLatestToast());

    Screen.type(add, R.id.et_id, captain.getString("wid"));
    Screen.click(add, R.id.bt_add);
    // Joining ends by starting my teams again; that intent is fed to the existing screen, which
    // reloads into the joined view.
    Net.await(() -> shadowOf(add).peekNextStartedActivity() != null);
    myTeams.newIntent(shadowOf(add).getNextStartedActivity());
    Net.await(() -> myTeams.get().findViewById(R.id.add_team_layout).isShown());
    assertEquals("队长：" + captain.getString("name"), Screen.text(myTeams.get(), R.id.tv_captain_name));

    Screen.click(myTeams.get(), R.id.bt_exit_team);
    dialogButton(R.id.dialog_left);  // cancel: nothing is sent
    // The exit is asked again and this time confirmed.
    Screen.click(myTeams.get(), R.id.bt_exit_team);
    Screen.confirm("您确定要退出当前矿队吗？");
    Net.await(() -> myTeams.get().findViewById(R.id.no_add_team_layout).isShown());
    myTeams.newIntent(new Intent());  // opened again: the team left stays gone
    // One second of polling lets any late reload finish before checking that the left team is not
    // back.
    long settled = System.currentTimeMillis() + 1000;
    Net.await(() -> System.currentTimeMillis() > settled);
    assertFalse(myTeams.get().findViewById(R.id.add_team_layout).isShown());
    // The backend agrees: the captain's team reports teamCount 1 after the user left.
    assertEquals(1, call("/mineTeam/myTeam", new JSONObject().put("userId", captain.getLong("id")))
        .getJSONObject("info").getInt("teamCount"));

    // Rejoining and firing go straight to the backend, and the screen, reopened each time, follows
    // both.
    call("/mineTeam/joinTeam", new JSONObject().put("userId", user.getLong("id")).put("teamUserId", captain.getString("wid")));
    myTeams.newIntent(new Intent());
    Net.await(() -> myTeams.get().findViewById(R.id.add_team_layout).isShown());
    call("/mineTeam/fireTeam", new JSONObject().put("userId", user.getLong("id")));  // the captain removes the user
    myTeams.newIntent(new Intent());  // opened again: that team is gone too
    Net.await(() -> myTeams.get().findViewById(R.id.no_add_team_layout).isShown());
  }

  @Test
  public void detailsShowTheGradeShareTheCodeAndFireAMember() throws Exception {
    JSONObject captain = Net.signIn(backend, "13800000161", "pass1234");
    team(captain, 2);
    MyTeamDetailsActivity details = Screen.open(MyTeamDetailsActivity.class, null);
    // The grade icon shows once the details have loaded.
    Net.await(() -> details.findViewById(R.id.iv_grade_icon).isShown());
    assertEquals(NOTICE, Screen.text(details, R.id.tv_team_notice));
    ProgressBar members = details.findViewById(R.id.progress);
    // The captain plus two joined members: 3 on a bar whose max, and next step, is 10.
    assertEquals(3, members.getProgress());
    assertEquals(10, members.getMax());
    assertEquals("10", Screen.text(details, R.id.tv_next_num));
    // 66.67% is two of three members healthy, 组员2 having been added with isHealthy 0.
    assertEquals("矿队健康度：66.67% 达标", Screen.text(details, R.id.tv_my_healthy_level));
    // Kept to compare against once a member is fired.
    int countAt = popupX(members);

    Screen.click(details, R.id.bt_share_code);
    Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The code image goes out as a content: stream.
    assertEquals("content", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

    // Firing oneself is refused before any confirm is asked.
    row(details.findViewById(R.id.rv_member), captain.getString("name")).performClick();
    dialogButton(R.id.txt_remove_team);
    assertEquals("不能将自己踢出", ShadowToast.getTextOfLatestToast());
    row(details.findViewById(R.id.rv_member), "组员1").performClick();
    dialogButton(R.id.txt_remove_team);
    Screen.confirm("确定将组员1移出矿队？");
    Net.await(() -> "组员1已经被移除".equals(ShadowToast.getTextOfLatestToast()));
    // Firing 组员1 leaves 2 of 10 on the bar.
    Net.await(() -> members.getProgress() == 2);
    assertTrue(popupX(members) < countAt);  // the count's popup moves back with the bar
  }

  @Test
  public void memberListInTwoTabsFiresAfterTheConfirmAndSearchesById() throws Exception {
    JSONObject captain = Net.signIn(backend, "13800000161", "pass1234");
    team(captain, 2);
    MyTeamDetailsActivity details = Screen.open(MyTeamDetailsActivity.class, null);
    Net.await(() -> details.findViewById(R.id.iv_grade_icon).isShown());
    Screen.click(details, R.id.tv_look_more);  // "see more"
    TeamMemberListActivity list = Screen.follow(details, TeamMemberListActivity.class);
    // The reached tab holds the captain and 组员1, the unreached tab 组员2.
    Net.await(() -> list.delegate.reachedPresenter.members.size() == 2 && list.delegate.unreachedPresenter.members.size() == 1);

    row(list.findViewById(R.id.vp_member), "组员1").performClick();
    dialogButton(R.id.txt_remove_team);
    Screen.confirm("确定将组员1移出矿队？");
    Net.await(() -> "组员1已经被移除".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(1, list.delegate.reachedPresenter.members.size());  // MemberEvent: the tab drops it
    Net.await(() -> ((ProgressBar) details.findViewById(R.id.progress)).getProgress() == 2);  // and details reload

    // Typing an ID swaps the tabs for the search results.
    Screen.type(list, R.id.edt_key_words, captain.getString("wid"));
    assertTrue(list.findViewById(R.id.fl_searcher_list).isShown());
    assertFalse(list.findViewById(R.id.tab).isShown());
    row(list.findViewById(R.id.fl_searcher_list), captain.getString("name")).performClick();
    dialogButton(R.id.txt_remove_team);
    assertEquals("该成员是你自己", ShadowToast.getTextOfLatestToast());
    // Back first clears the search and brings the tabs back instead of finishing the screen.
    list.onBackPressed();  // clears the search first
    assertTrue(list.findViewById(R.id.tab).isShown());
    assertFalse(list.isFinishing());

    backend.members.find("name", "组员2").put("isHealthy", 1);  // the tab's last member meets the standard now
    // The refresh reloads the tab from the backend, where 组员2 now meets the standard, leaving the
    // tab empty.
    list.delegate.unreachedPresenter.view.onRefresh();
    Net.await(() -> list.delegate.unreachedPresenter.members.isEmpty());
  }

  /** Makes the captain's team through the backend and has n new users join it, the second unhealthy. */
  private void team(JSONObject captain, int n) throws Exception {
    // createTeam first makes the captain's team; each new member then joins it by the captain's
    // wid.
    call("/mineTeam/createTeam", new JSONObject().put("userId", captain.getLong("id")).put("des", NOTICE));
    for (int i = 1; i <= n; i++) {
      // For n = 2, 组员1 gets isHealthy 1 and 组员2 isHealthy 0.
      JSONObject member = backend.members.add(new JSONObject().put("name", "组员" + i).put("isHealthy", i == 2 ? 0 : 1));
      call("/mineTeam/joinTeam", new JSONObject().put("userId", member.getLong("id")).put("teamUserId", captain.getString("wid")));
    }
  }

  /** A request to the backend stand-in, as the app sends it; the reply's JSON. */
  private static JSONObject call(String path, JSONObject body) throws Exception {
    // The path's leading slash is dropped before it is appended to server_url.
    URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + path.substring(1));
    HttpURLConnection http = (HttpURLConnection) url.openConnection();
    http.setRequestMethod("POST");
    http.setDoOutput(true);
    try (OutputStream out = http.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
      // The \A delimiter makes the whole reply a single token.
      return new JSONObject(in.useDelimiter("\\A").next());
    }
  }

  /** Where the popup over the team's member bar stands (its window's x). */
  private static int popupX(ProgressBar bar) throws Exception {
    // The field is looked up on the bar's runtime class, a ProgressBar subclass; the x read is
    // that of the popup's root view's window layout params.
    Field popup = bar.getClass().getDeclaredField("popup");
    popup.setAccessible(true);
    return ((WindowManager.LayoutParams) ((PopupWindow) popup.get(bar)).getContentView().getRootView().getLayoutParams()).x;
  }

  /** Taps a view of the dialog shown last. */
  private static void dialogButton(int id) {
    ShadowDialog.getLatestDialog().findViewById(id).performClick();
    // Idling runs whatever the tap posted, such as a confirm dialog or a request's follow-up.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The list row (a direct child of a RecyclerView under root) that shows this text. */
  private static View row(View root, String text) {
    // Depth-first; a TextView whose text equals the one sought is the match.
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = row(group.getChildAt(i), text);
        // Under a RecyclerView, the child holding the match is returned so the row itself can be
        // clicked; with nested RecyclerViews the outermost one's child wins, since each level up
        // rewraps it.
        if (found != null) return group instanceof RecyclerView ? group.getChildAt(i) : found;
      }
    }
    // null when no TextView under root shows the text.
    return null;
  }
}
