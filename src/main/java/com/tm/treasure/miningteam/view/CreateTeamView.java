/*
 * Layout-only view for the create-team screen; it supplies activity_create_team and adds no
 * widgets or behaviour.
 */
package com.tm.treasure.miningteam.view;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class CreateTeamView extends BaseView {


    @Override
    public void onDestroy() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_team;
    }

}
