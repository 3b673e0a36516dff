/*
 * Invite screen with two actions: copy the current user's wid to the clipboard, or share an invite
 * text built from the same share formats as the team details screen. Calling finish opens
 * MyTeamActivity instead of closing this screen.
 */
package com.tm.treasure.miningteam.presenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.common.config.ShareConfig;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.miningteam.view.TeamCreateSuccessView;

public class TeamCreateSuccessActivity extends ActivityPresenter<TeamCreateSuccessView>
    implements View.OnClickListener {
  @Override protected final Class<TeamCreateSuccessView> getDelegateClass() {
    return TeamCreateSuccessView.class;
  }

  public static void launch(Context context) {
    context.startActivity(new Intent(context, TeamCreateSuccessActivity.class));
  }

  @Override
  protected final void initData() {
    super.initData();
    setTitle("邀请好友");
    delegate.setClickListeners(this, R.id.bt_copy, R.id.bt_share_team);

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_copy:
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied value is the wid itself, not the share link.
        clipboard.setText(UserInfo.getInstanceOrLogin().wid);
        delegate.showToast("复制成功");
        break;
      case R.id.bt_share_team:
        String shareId = String.format(ShareConfig.SHARE_URL_FORMAT, UserInfo.getInstanceOrLogin().wid);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 设置分享类型
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String name = UserInfo.getInstanceOrLogin().name;
        // A name equal to the wid is replaced by a fixed name in the share text.
        if (UserInfo.getInstanceOrLogin().name.equals(UserInfo.getInstanceOrLogin().wid)) {
          name = "时间矿工";
        }
        String content = String.format(ShareConfig.SHARE_TEXT_FORMAT, name, UserInfo.getInstanceOrLogin().wid, shareId);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, "分享"));
        break;
    }
  }

  /**
   * super.finish() is never called: every finish, including the one a default back press makes,
   * starts MyTeamActivity, and this activity is not itself finished.
   */
  @Override public void finish() {
    MyTeamActivity.start(this);
  }
}
