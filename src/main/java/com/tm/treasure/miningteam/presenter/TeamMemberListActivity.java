/*
 * Lists the members of the team whose id comes in the "teamId" extra, using two sub-presenters on
 * the delegate that hold reached and unreached members. Typing a keyword merges both lists,
 * searches them by memberId with ListSearcher and shows the hits in a separate search list in
 * place of the tabs. Tapping a hit opens the member dialog, whose confirmed removal sends
 * fireMember; the fireTeam reply drops that member from the hits and posts a MemberEvent. Back
 * first clears an active search before leaving.
 */
package com.tm.treasure.miningteam.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.util.CollectionUtils;
import com.tm.common.util.ListSearcher;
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
import com.tm.treasure.miningteam.net.TeamRequest;
import com.tm.treasure.miningteam.view.TeamMemberListDelegate;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberListActivity extends ActivityPresenter<TeamMemberListDelegate>
    implements View.OnClickListener,HttpOnNextListener {
  /**
   * 0 when the intent carries no "teamId" extra.
   */
  private long teamId;
  /**
   * Holds only the current search hits; it is cleared and refilled on each non-empty keyword and
   * edited after a removal.
   */
  private List<MemberInfo> members = new ArrayList<>();
  ListSearcher searcher;
  TeamRequest teamApi;

  public static void launch(Context context, long teamId) {
    Intent i = new Intent(context, TeamMemberListActivity.class);
    i.putExtra("teamId", teamId);
    context.startActivity(i);
  }

  @Override protected final Class<TeamMemberListDelegate> getDelegateClass() {
    return TeamMemberListDelegate.class;
  }

  @Override protected final void initImmersionBar() {
    immersionBar = ImmersionBar.with(this);
    immersionBar.titleBar(R.id.ll_tab_title).statusBarDarkFont(true, 0.2f).init();
  }

  @Override protected final void initViews() {
    super.initViews();
    // 0 when launched without the extra; the same value is also given to the delegate.
    teamId = getIntent().getLongExtra("teamId", 0);
    delegate.teamId=teamId;
  }

  @Override protected final void initData() {
    super.initData();
    teamApi=new TeamRequest(this,this);
    setTitle("矿队成员");
    delegate.setClickListeners(this, R.id.img_back);
    delegate.actionListener = new TeamMemberListDelegate.OnActionListener() {
      @Override public void onKeyWordsTextChanged(CharSequence keyWords) {
        // An empty keyword hides the search list and brings back the tabs; the previous hits stay
        // in members.
        if (TextUtils.isEmpty(delegate.getKeyWords())) {
          delegate.searchListContainer.setVisibility(View.GONE);
          delegate.tabLayout.setVisibility(View.VISIBLE);
        } else {
          String query = delegate.getKeyWords();
          try {
            // A fresh searcher over both tabs' lists is built on every keystroke, matching on the
            // memberId field; if building it throws, the exception is logged and the searcher from
            // the previous keystroke is used.
            List members=new ArrayList<>();
            members.addAll(delegate.reachedPresenter.members);
            members.addAll(delegate.unreachedPresenter.members);
            searcher = new ListSearcher(members, new String[]{"memberId"});
          } catch (Exception e) {
            e.printStackTrace();
          }
          List<Object> response = searcher.search(query);
          // Each hit is cast to MemberInfo, so both source lists must hold only MemberInfo.
          members.clear();
          for (int i = 0; i < response.size(); i++) {
            MemberInfo info = (MemberInfo) response.get(i);
            members.add(info);
          }
          delegate.tabLayout.setVisibility(View.GONE);
          delegate.searchListContainer.setVisibility(View.VISIBLE);
          delegate.showData(members);
        }
      }

      @Override
      public void onSearchListItemClick(final MemberInfo info) {
        // Stored on tap rather than on confirm, so the fire reply names the member whose dialog
        // was opened last.
        selectedMember=info;
        info.isShowRemoveTeam=true;
        MemberDetailDialog dialog = new MemberDetailDialog(delegate.getActivity(), info);
        dialog.removeTeamListener = new MemberDetailDialog.OnRemoveTeamViewClickListener() {
          @Override
          public void onRemoveTeamViewClick() {
            // Removing the current user is refused with a toast.
            if (!TextUtils.equals(selectedMember.memberId, UserInfo.getInstanceOrLogin().wid)) {
              CustomDialog dialog = DialogHelper.createDialog(TeamMemberListActivity.this,R.string.tip_text,
                  String.format(getString(R.string.tip_remove_team), selectedMember.name),
                  R.string.cancel_text,
                      new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                        }
                      }, R.string.sure_text, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                      teamApi.fireMember(selectedMember);
                    }
                  });
              dialog.setCancelable(true);
              dialog.show();
            } else {
              delegate.showToast("该成员是你自己");
            }
          }
        };
        dialog.showDialog();
      }
    };

  }

  MemberInfo selectedMember;
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.img_back:
        hideKeyboard();
        finish();
        break;
    }
  }

  @Override public void onNext(String result, String method) {
    switch (method) {
      case "/mineTeam/fireTeam":
        delegate.showToast(selectedMember.name+"已经被移除");
        // Only the first hit with the removed memberId is dropped, and the list is redrawn; with
        // no hits, nothing is redrawn. The posted event lets subscribers, such as the team details
        // screen, refresh.
        if(!CollectionUtils.isEmpty(members)){
          for (int i=0;i<members.size();i++){
            MemberInfo info=  members.get(i);
            if (TextUtils.equals(selectedMember.memberId,info.memberId)){
              members.remove(i);
              break;
            }
          }
          delegate.showData(members);
        }
        MemberEvent.post(selectedMember);
        break;
    }
  }

  @Override public void onError(ApiException e, String method) {
    // Errors from any request are handed to the delegate to display.
    delegate.showError(e);
  }

  @Override
  public void onBackPressed() {
    // While search hits are visible, back clears the keyword instead of leaving the screen.
    if (delegate.searchListContainer.getVisibility() == View.VISIBLE) {
      delegate.keyWordsEdit.setText("");
    } else {
      super.onBackPressed();
    }
  }
}
