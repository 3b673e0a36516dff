/*
 * Shows the signed-in user's own team: on start it requests the team, and the myTeam response is
 * parsed into teamInfo and copied field by field into the delegate's texts, progress bar, grade
 * icon and member adapter. Tapping a member opens a detail dialog whose remove action, after a
 * confirm, sends fireMember; the fireTeam response shows a toast, posts a MemberEvent and requests
 * the team again. Buttons open the full member list for teamInfo.teamId, share an invite text, or
 * write the shown QR bitmap to a file and share it through a content Uri. All network results
 * arrive in onNext or onError, told apart by the request path.
 */
package com.tm.treasure.miningteam.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.config.ShareConfig;
import com.tm.common.util.DisplayUtils;
import com.tm.common.util.FileUtils;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.discuss.presenter.MemberDetailDialog;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.miningteam.model.MemberEvent;
import com.tm.treasure.miningteam.model.TeamInfo;
import com.tm.treasure.miningteam.model.TeamMember;
import com.tm.treasure.miningteam.net.TeamRequest;
import com.tm.treasure.miningteam.view.TeamDetailsView;
import com.tm.treasure.miningteam.view.adapter.TeaMemberAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamDetailsActivity extends ActivityPresenter<TeamDetailsView>
    implements View.OnClickListener, HttpOnNextListener {
  /**
   * Null until the first myTeam response is parsed; the look-more button does nothing while it is
   * null.
   */
  private TeamInfo teamInfo;
  /**
   * Built in initData with this activity as listener, so every response to its requests comes back
   * to onNext or onError.
   */
  TeamRequest teamApi;

  public static void launch(Context context) {
    context.startActivity(new Intent(context, MyTeamDetailsActivity.class));
  }

  @Override protected final Class<TeamDetailsView> getDelegateClass() {
    return TeamDetailsView.class;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Uses teamApi, which is assigned only in initData; initData must have run by this point or
    // this call throws a NullPointerException.
    teamApi.getMyTeam();
  }

  @Override protected final void initImmersionBar() {
    immersionBar = ImmersionBar.with(this);
    immersionBar.titleBar(R.id.heard).keyboardEnable(true).init();
  }

  @Override protected final void initData() {
    super.initData();
    setTitle(getString(R.string.my_create_team_text));
    teamApi = new TeamRequest(this, this);
    delegate.setClickListeners(this, R.id.tv_look_more, R.id.bt_share_team, R.id.iv_back,
        R.id.bt_share_code);
    // Each tap builds a fresh MemberInfo from the adapter row; the confirm stores it in
    // selectedMember, whose name the later fire response shows, so a tap on another row while the
    // request is out does not change it.
    delegate.memberAdapter.listener = new TeaMemberAdapter.OnActionListener() {
      @Override public void onItemClick(TeamMember member) {
        final MemberInfo info = new MemberInfo();
        info.headerUrl = member.imgUrl;
        info.memberId = member.wUserId;
        info.name = member.userName;
        info.userId = member.userId;
        info.isShowRemoveTeam = true;
        MemberDetailDialog dialog = new MemberDetailDialog(MyTeamDetailsActivity.this, info);
        dialog.removeTeamListener = new MemberDetailDialog.OnRemoveTeamViewClickListener() {
          @Override public void onRemoveTeamViewClick() {
            // Removing yourself is refused: when the member's id equals the current user's wid,
            // only a toast is shown. TextUtils.equals treats two nulls as equal.
            if (!TextUtils.equals(info.memberId, UserInfo.getInstanceOrLogin().wid)) {
              CustomDialog dialog = DialogHelper.createDialog(MyTeamDetailsActivity.this,
                  R.string.tip_text, String.format(getString(R.string.tip_remove_team), info.name),
                  R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  }, R.string.sure_text, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                      selectedMember = info;
                      teamApi.fireMember(selectedMember);
                    }
                  });
              dialog.setCancelable(true);
              dialog.show();
            } else {
              delegate.showToast("不能将自己踢出");
            }
          }
        };
        dialog.showDialog();
      }
    };
  }

  /**
   * Null until a removal is confirmed; the fireTeam branch of onNext reads it for the toast and
   * the posted event.
   */
  MemberInfo selectedMember;

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_look_more:
        if (teamInfo != null) TeamMemberListActivity.launch(this, teamInfo.teamId);
        break;
      case R.id.bt_share_team:
        // The invite link is built from the user's wid and then placed, together with the name and
        // wid, into the share text format.
        String shareId = String.format(ShareConfig.SHARE_URL_FORMAT, UserInfo.getInstanceOrLogin().wid);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 设置分享类型
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String name = UserInfo.getInstanceOrLogin().name;
        // When the user's name is just their wid, a fixed name is put in the share text instead.
        if (UserInfo.getInstanceOrLogin().name.equals(UserInfo.getInstanceOrLogin().wid)) {
          name = "时间矿工";
        }
        String content = String.format(ShareConfig.SHARE_TEXT_FORMAT, name, UserInfo.getInstanceOrLogin().wid, shareId);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, "分享"));
        break;
      case R.id.bt_share_code:
        // Assumes iv_code2 currently shows a BitmapDrawable; any other drawable type fails the
        // cast, and an ImageView with no image gives a null drawable.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) delegate.findView(R.id.iv_code2)).getDrawable();
        // Returns the bitmap
        Bitmap bitmap = drawable.getBitmap();
        try {
          File root = FileUtils.getRootDir(MyTeamDetailsActivity.this);
          File file = new File(root, "二维码.png");
          // Written on every share, so an image saved earlier is replaced by the one shown now
          file.createNewFile();
          try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
          }
          Intent share = new Intent(Intent.ACTION_SEND);
          share.setType("image/*");
          share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // a content Uri (the app's FileProvider): a file:// Uri throws FileUriExposedException from API 24
          share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          // The authority must match a FileProvider declared as the package name plus
          // ".fileprovider", and the file must lie under one of its configured paths, or
          // getUriForFile throws IllegalArgumentException.
          share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
          startActivity(Intent.createChooser(share, "分享"));

        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  /**
   * Any MemberEvent, such as the one posted after a removal in the member list, triggers a fresh
   * team request on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(MemberEvent event) {
    teamApi.getMyTeam();
  }

  @Override public void onNext(String result, String method) {
    switch (method) {
      case "/mineTeam/myTeam":
        try {
          // The team reply is a JSON object whose "info" member holds the team fields; a missing
          // "info" passes null to parseJson.
          JSONObject object = new JSONObject(result);
          teamInfo = new TeamInfo();
          teamInfo.parseJson(object.optJSONObject("info"));
          // The health flag is also stored on the shared user object, so other code reading
          // UserInfo sees the latest value.
          UserInfo.getInstanceOrLogin().isHealthy=teamInfo.isHealthy;
          delegate.myPlusText.setText(Html.fromHtml(String.format(delegate.getResString(R.string.team_plus_text_org), teamInfo.memberAward)));
          delegate.myCaptainPlusText.setText(Html.fromHtml(String.format(delegate.getResString(R.string.captain_plus_text_org), teamInfo.captainAward)));
          delegate.myCaptainBolePlusText.setText(Html.fromHtml(String.format(delegate.getResString(R.string.captain_bole_plus_text), teamInfo.talentAward)));
          // An empty health degree leaves the health text as it was.
          if (!TextUtils.isEmpty(teamInfo.healthyDegree)) {
            if (teamInfo.isHealthy) {
              delegate.myHealthyLevelText.setText(Html.fromHtml(String.format(delegate.getResString(R.string.health_level_qualified), teamInfo.healthyDegree)));
            } else {
              delegate.myHealthyLevelText.setText(Html.fromHtml(String.format(delegate.getResString(R.string.health_level_unqualified), teamInfo.healthyDegree)));
            }
          }
          // Max is set first because the margin below divides by getMax, and setProgress clamps
          // its value to the current max.
          delegate.progressBar.setMax(teamInfo.currMax);
          delegate.progressText.setText(teamInfo.teamCount + "人");
          delegate.progressText.setVisibility(View.VISIBLE);
          // Example: teamCount 30, currMax 100, a bar 600 px wide and a label 80 px wide give a
          // left margin of 30*600/100 - 40 = 140 px. If the bar has not been laid out yet, its
          // width is 0 and the margin goes negative.
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) delegate.progressText.getLayoutParams();
          // Center the count label above the current progress position
          layoutParams.setMargins((int) ((float) teamInfo.teamCount * delegate.progressBar.getWidth() / delegate.progressBar.getMax()
              - delegate.progressText.getMeasuredWidth() / 2.0F), 0, 0, DisplayUtils.dp2px(5));
          delegate.progressText.setLayoutParams(layoutParams);
          delegate.progressBar.setProgress(teamInfo.teamCount);
          delegate.nextNumText.setText("" + teamInfo.currMax);
          // Level 0 shows the no-grade text; levels 1 to 5 show the matching icon; any other level
          // leaves both views as they were.
          switch (teamInfo.level) {
            case 0:
              delegate.noGradeText.setVisibility(View.VISIBLE);
              delegate.gradeIcon.setVisibility(View.INVISIBLE);
              break;
            case 1:
              delegate.noGradeText.setVisibility(View.GONE);
              delegate.gradeIcon.setVisibility(View.VISIBLE);
              delegate.gradeIcon.setImageResource(R.mipmap.grade_icon_1);
              break;
            case 2:
              delegate.noGradeText.setVisibility(View.GONE);
              delegate.gradeIcon.setVisibility(View.VISIBLE);
              delegate.gradeIcon.setImageResource(R.mipmap.grade_icon_2);
              break;
            case 3:
              delegate.noGradeText.setVisibility(View.GONE);
              delegate.gradeIcon.setVisibility(View.VISIBLE);
              delegate.gradeIcon.setImageResource(R.mipmap.grade_icon_3);
              break;
            case 4:
              delegate.noGradeText.setVisibility(View.GONE);
              delegate.gradeIcon.setVisibility(View.VISIBLE);
              delegate.gradeIcon.setImageResource(R.mipmap.grade_icon_4);
              break;
            case 5:
              delegate.noGradeText.setVisibility(View.GONE);
              delegate.gradeIcon.setVisibility(View.VISIBLE);
              delegate.gradeIcon.setImageResource(R.mipmap.grade_icon_5);
              break;
            default:
              break;
          }
          delegate.teamNoticeText.setText(teamInfo.des);
          delegate.nextGradeText.setText(String.format(delegate.getResString(R.string.next_grade_text), teamInfo.nextTalentName, teamInfo.nextTalentCount));
          delegate.boleText.setText(String.format(delegate.getResString(R.string.bole_text), teamInfo.boleInvited, teamInfo.boleRequired,
              teamInfo.boleReward, teamInfo.boleTotalReward));
          delegate.shareTeamText.setText(String.format(delegate.getResString(R.string.share_team_text), UserInfo.getInstanceOrLogin().wid));
          // The adapter is given the parsed member list itself and is redrawn in full.
          delegate.memberAdapter.items = teamInfo.members;
          delegate.memberAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      case "/mineTeam/myMember":
        // Member-list replies need no handling on this screen.
        break;
      case "/mineTeam/fireTeam":
        // selectedMember was set when the removal was confirmed; the event lets other screens drop
        // the member, and the team is fetched again to refresh counts and the list.
        delegate.showToast(selectedMember.name + "已经被移除");
        MemberEvent.post(selectedMember);
        teamApi.getMyTeam();
        break;
    }
  }

  @Override public void onError(ApiException e, String method) {
    // Errors from every request, including a failed removal, only show the message; selectedMember
    // keeps its value.
    delegate.showToast(e.getDisplayMessage());
  }
}
