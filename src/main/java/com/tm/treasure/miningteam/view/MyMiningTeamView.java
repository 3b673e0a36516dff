/*
 * View for the my-mining-team screen, which has a my-team section and an add-team section, each
 * with a filled layout and an empty-state layout. initView must run first, since it looks up every
 * widget the other methods use. updateLayouts switches each section between its filled and empty
 * layout. bindTeamInfo fills the add-team section from a TeamInfo: grade icon, member count,
 * captain name and avatar, grade name and award text. The my-team widgets are public and are not
 * touched by bindTeamInfo, so callers fill them directly.
 */
package com.tm.treasure.miningteam.view;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;
import com.tm.treasure.miningteam.model.TeamInfo;

public class MyMiningTeamView extends BaseView {

    private LinearLayout noTeamLayout, myTeamLayout;
    private LinearLayout noAddTeamLayout, addTeamLayout;

    public ImageView myGradeIcon;
    public TextView myNumberText;

    public TextView myGradeText, myPlusText, myCaptainPlusText;
    private TextView captainNameText;

    private ImageView addGradeIcon;
    private ImageView captainIcon;
    private TextView addNumberText;
    private TextView addGradeText, addPlusText;


    @Override
    public void onDestroy() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_mining_team;
    }

    @Override
    public void initView() {

        super.initView();

        noTeamLayout = findView(R.id.no_my_team_layout);
        noAddTeamLayout = findView(R.id.no_add_team_layout);
        myTeamLayout = findView(R.id.my_team_layout);

        myGradeIcon = findView(R.id.iv_my_team_grade);
        myNumberText = findView(R.id.tv_my_team_number);
        myGradeText = findView(R.id.tv_my_team_grade);
        myPlusText = findView(R.id.tv_my_team_plus);
        myCaptainPlusText = findView(R.id.tv_my_captain_plus);

        addTeamLayout = findView(R.id.add_team_layout);

        addGradeIcon = findView(R.id.iv_add_team_grade);
        captainNameText = findView(R.id.tv_captain_name);
        captainIcon = findView(R.id.iv_captain_icon);
        addNumberText = findView(R.id.tv_add_team_number);
        addGradeText = findView(R.id.tv_add_team_grade);
        addPlusText = findView(R.id.tv_add_team_plus);

    }

    /**
     * Each flag shows one layout of its pair and hides the other, so exactly one of each pair is
     * visible. For example, (true, false) shows myTeamLayout and noAddTeamLayout.
     */
    public void updateLayouts(boolean isMyTeam, boolean isAddTeam){

        myTeamLayout.setVisibility(isMyTeam ? View.VISIBLE : View.GONE);
        noTeamLayout.setVisibility(isMyTeam ? View.GONE : View.VISIBLE);

        addTeamLayout.setVisibility(isAddTeam ? View.VISIBLE : View.GONE);
        noAddTeamLayout.setVisibility(isAddTeam ? View.GONE : View.VISIBLE);
    }

    public void bindTeamInfo(TeamInfo info){

        // The icon is made visible first because level 0 hides it; without this reset, a later
        // bind with a non-zero level would leave it hidden.
        addGradeIcon.setVisibility(View.VISIBLE);
        // Levels 1 to 4 pick the matching small icon. Any other non-zero value, including
        // negatives and values above 4, falls to the level-5 icon.
        switch (info.level){

            case 0:             //团队身份
                addGradeIcon.setVisibility(View.GONE);
                break;
            case 1:
                addGradeIcon.setImageResource(R.mipmap.grade_icon_small_1);
                break;
            case 2:
                addGradeIcon.setImageResource(R.mipmap.grade_icon_small_2);
                break;
            case 3:
                addGradeIcon.setImageResource(R.mipmap.grade_icon_small_3);
                break;
            case 4:
                addGradeIcon.setImageResource(R.mipmap.grade_icon_small_4);
                break;
            default:
                addGradeIcon.setImageResource(R.mipmap.grade_icon_small_5);
                break;
        }

        addNumberText.setText(String.format(getResourceString(R.string.number_of_team_text), info.number));
        captainNameText.setText(String.format(getResourceString(R.string.captain_name_text), info.userName));
        // Glide loads the captain avatar asynchronously, with a rounded transform, and ties the
        // request to the activity's lifecycle.
        Glide.with(getActivity())
                .load(info.imgUrl)
                .transform(new RoundedBitmapTransform(context))
                .into(captainIcon);

        addGradeText.setText(String.format(getResourceString(R.string.team_grade_text), info.levelName));

        // The formatted string is parsed as HTML, so markup in team_plus_text_blue renders as
        // styling around the inserted memberAward value.
        addPlusText.setText(Html.fromHtml(String.format(getResourceString(R.string.team_plus_text_blue), info.memberAward)));

    }


}
