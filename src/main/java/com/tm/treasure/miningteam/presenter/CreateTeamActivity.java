/*
 * Intro screen for applying to lead a team. It sends no request itself; its only action passes the
 * user on to FillInNoticeActivity, where the notice is entered and the create call is made.
 */
package com.tm.treasure.miningteam.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.miningteam.view.CreateTeamView;

public class CreateTeamActivity
        extends ActivityPresenter<CreateTeamView>
        implements View.OnClickListener {

    public static void start(Context context) {
        Intent starter = new Intent(context, CreateTeamActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("申请矿队");
        delegate.setClickListeners(this, R.id.bt_create_team);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_create_team:
                // Started without extras; FillInNoticeActivity reads the notice from its own view.
                startActivity(new Intent(this, FillInNoticeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected final Class<CreateTeamView> getDelegateClass() {
        return CreateTeamView.class;
    }

}
