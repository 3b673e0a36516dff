/*
 * Lets the user join a team by typing its id. A tap on the add button sends a join request through
 * TeamRequest; a successful reply opens MyTeamActivity, and a failure shows the server's message
 * as a toast.
 */
package com.tm.treasure.miningteam.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.miningteam.net.TeamRequest;
import com.tm.treasure.miningteam.view.AddTeamView;

public class AddTeamActivity
        extends ActivityPresenter<AddTeamView>
        implements View.OnClickListener, HttpOnNextListener {

    public static void start(Context context) {
        Intent starter = new Intent(context, AddTeamActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("加入矿队");

        teamRequest = new TeamRequest(this, this);
        delegate.setClickListeners(this, R.id.bt_add);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add:
                String id = delegate.idEdit.getText().toString().trim();
                // An entry equal to the user's own wid is refused locally and no request is made.
                // The text is trimmed first, but an empty entry is not checked and is sent as is.
                if (id.equals(UserInfo.getInstanceOrLogin().wid)) {
                    delegate.showToast("不能加入自己的矿队");
                    break;
                }
                teamRequest.joinTeam(id);
                break;
            default:
                break;
        }
    }

    private TeamRequest teamRequest;

    @Override
    public void onNext(String data, String userCode) {
        // The reply body is not read; any success opens MyTeamActivity, which reloads its list
        // when it starts.
        MyTeamActivity.start(this);
    }

    @Override
    public void onError(ApiException error, String userCode) {
        delegate.showToast(error.getDisplayMessage());
    }

    @Override
    protected final Class<AddTeamView> getDelegateClass() {
        return AddTeamView.class;
    }

}
