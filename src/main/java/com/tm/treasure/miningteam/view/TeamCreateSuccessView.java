/*
 * View shown after a team is created: it puts the current user's wid in the ID field and shows
 * team_plus_msg rendered as HTML.
 */
package com.tm.treasure.miningteam.view;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;

public class TeamCreateSuccessView extends BaseView {

    private TextView idText;
    private ImageView codeImage;
    private TextView plusMsgText;

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {

        super.initView();

        idText = findView(R.id.tv_id);
        // getInstanceOrLogin is read once, while the view is built, so the ID shown is not
        // refreshed afterwards.
        idText.setText(UserInfo.getInstanceOrLogin().wid);
        codeImage = findView(R.id.iv_code);
        plusMsgText = findView(R.id.tv_team_plus_msg);
        plusMsgText.setText(Html.fromHtml(getResourceString(R.string.team_plus_msg)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_create_success;
    }
}
