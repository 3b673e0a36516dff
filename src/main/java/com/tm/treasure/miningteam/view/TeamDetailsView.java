/*
 * View for the team details screen. initView looks up the notice, grade, progress, earnings and
 * health texts, and sets up a five-column grid of members backed by a TeaMemberAdapter. Most
 * widgets and the adapter are public so the presenter can write to them directly, and they are
 * null until initView has run.
 */
package com.tm.treasure.miningteam.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.miningteam.view.adapter.TeaMemberAdapter;

public class TeamDetailsView extends BaseView {

    public TextView shareTeamText;
    private RecyclerView memberList;
    public TextView teamNoticeText;
    private View headerView;

    public TeaMemberAdapter memberAdapter;
    public ImageView gradeIcon;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView nextNumText;
    public TextView noGradeText;        //是否有身份
    public TextView myPlusText;     //团队增值收益
    public TextView myCaptainPlusText;     //我自己的直推收益
    public TextView myCaptainBolePlusText;     //我自己的伯乐增值收益
    public TextView myHealthyLevelText; //我的健康度
    public TextView nextGradeText;         //再推几人晋级
    public TextView boleText;

    @Override
    public void onDestroy() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_details;
    }

    @Override
    public void initView() {

        super.initView();
        teamNoticeText = findView(R.id.tv_team_notice);
        gradeIcon = findView(R.id.iv_grade_icon);
        progressBar = findView(R.id.progress);
        progressText = findView(R.id.text);
        nextNumText = findView(R.id.tv_next_num);
        noGradeText = findView(R.id.no_grade);
        myPlusText = findView(R.id.tv_my_team_plus);
        myCaptainPlusText = findView(R.id.tv_my_captain_plus);
        myCaptainBolePlusText = findView(R.id.tv_my_captain_bole_plus);
        myHealthyLevelText = findView(R.id.tv_my_healthy_level);
        nextGradeText = findView(R.id.tv_next_grade);
        boleText = findView(R.id.tv_bole);

        memberList = findView(R.id.rv_member);
        // Five members per row. Nested scrolling is off, so the grid moves with its scrolling
        // parent instead of scrolling on its own.
        memberList.setLayoutManager(new GridLayoutManager(context, 5));
        memberList.setNestedScrollingEnabled(false);
        // The adapter is created here and exposed as memberAdapter, so callers give data to it
        // rather than to the RecyclerView.
        memberAdapter = new TeaMemberAdapter();
        memberList.setAdapter(memberAdapter);

        shareTeamText = findView(R.id.tv_share_team);
        headerView = findView(R.id.heard);


    }
}
