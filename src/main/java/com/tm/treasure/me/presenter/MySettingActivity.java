/*
 * Routes the four setting rows by view id: two open other screens, and one runs UpdateManager's
 * check with the row's status shown until a callback arrives. Logout ends the IM session, clears
 * the user and opens the login screen.
 */
package com.tm.treasure.me.presenter;

import android.content.Intent;
import android.view.View;

import com.tm.common.util.UserInfoStore;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.init.LoginActivity;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.view.SettingFragment;
import com.tm.update.UpdateBean;
import com.tm.update.UpdateDialog;
import com.tm.update.UpdateManager;

/**
 * Title:   设置: profile, pay setting, the update check (its progress on the row while it asks) and
 * logout (clears the saved user, leaves IM, back to LoginActivity).
 */
public class MySettingActivity extends ActivityPresenter<SettingFragment> implements View.OnClickListener {

    @Override
    protected final Class<SettingFragment> getDelegateClass() {
        return SettingFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("设置");
        delegate.setClickListeners(this, R.id.tv_user_setting, R.id.tv_pay_setting, R.id.tv_check_update, R.id.tv_logout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_setting:
                startActivity(new Intent(this, UserSettingActivity.class));
                break;
            case R.id.tv_pay_setting:
                startActivity(new Intent(this, PaySettingActivity.class));
                break;
            case R.id.tv_check_update:
                // Turned on before the check and off in each of its callbacks, so both outcomes
                // clear it.
                delegate.showUpdateStatus(true);
                UpdateManager.getInstance().checkUpdate(this, new UpdateManager.UpdateCallback() {
                    @Override
                    public void onCheckFailed() {
                        delegate.showUpdateStatus(false);
                        delegate.showToast(getString(R.string.update_check_failed));
                    }

                    @Override
                    public void onResult(UpdateBean updateBean, boolean notify) {
                        delegate.showUpdateStatus(false);
                        // When notify is false only the update_latest toast shows; otherwise a
                        // dialog offers the update.
                        if (!notify) {
                            delegate.showToast(getString(R.string.update_latest));
                        } else if (!isFinishing()) {
                            UpdateDialog updateDialog = new UpdateDialog(MySettingActivity.this);
                            updateDialog.setUpdateBean(updateBean);
                            updateDialog.showUpdate();
                        }
                    }
                });
                break;
            case R.id.tv_logout:
                // All three are cleared before LoginActivity opens, so the login screen starts
                // with no user held by IM, the store or UserInfo.
                ImManager.logout();
                UserInfoStore.clearUserInfo(this);
                UserInfo.clearInstance();
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the task first, so this screen and every screen
                // under it close, and back from the login screen leaves the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
