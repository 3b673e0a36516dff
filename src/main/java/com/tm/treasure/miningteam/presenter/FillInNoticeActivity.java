/*
 * Collects the team notice and submits the create-team request. The confirm button checks the text
 * length and calls TeamRequest.createTeam; on success it launches TeamCreateSuccessActivity, and
 * errors appear as a toast.
 */
package com.tm.treasure.miningteam.presenter;

import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.miningteam.net.TeamRequest;
import com.tm.treasure.miningteam.view.FillInNoticeView;

public class FillInNoticeActivity
        extends ActivityPresenter<FillInNoticeView>
        implements View.OnClickListener, HttpOnNextListener {

    @Override
    protected final void initData() {
        super.initData();
        setTitle("填写矿队公告");
        teamRequest = new TeamRequest(this, this);
        delegate.setClickListeners(this, R.id.bt_confirm);
    }

    @Override
    protected final void initImmersionBar() {
        super.initImmersionBar();
        immersionBar.keyboardMode(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                // Notices shorter than 15 Java chars are refused without a request, so 14
                // characters are rejected and 15 pass; each common Chinese character counts as
                // one.
                if (delegate.getNotice().length() < 15) {
                    delegate.showToast("请至少输入15个字");
                    break;
                }
                teamRequest.createTeam(delegate.getNotice());
                break;
            default:
                break;
        }
    }

    private TeamRequest teamRequest;

    @Override
    public void onNext(String data, String userCode) {
        // The reply body is ignored; any success moves on to the success screen.
        TeamCreateSuccessActivity.launch(this);
    }

    @Override
    public void onError(ApiException error, String userCode) {
        delegate.showToast(error.getDisplayMessage());
    }

    @Override
    protected final Class<FillInNoticeView> getDelegateClass() {
        return FillInNoticeView.class;
    }

}
