/*
 * Decides where to go once the splash animation ends. If the current app version has no login
 * record, or its record has isGuideShown true, the welcome pages open. Otherwise, unexpired saved
 * user info with complete credentials for its mode triggers an automatic login, and anything else
 * goes to the login screen. A successful login saves the refreshed user info and, the first time
 * for this version, inserts a login record with isGuideShown false. Either way, the delegate's
 * onLoginResult receives the outcome.
 */
package com.tm.treasure.init;

import android.content.Intent;
import android.text.TextUtils;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.util.SystemUtils;
import com.tm.common.util.UserInfoStore;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.init.model.po.LoginRecord;
import com.tm.treasure.init.model.po.LoginRecordInfoDao;
import com.tm.treasure.init.net.AccountApi;
import com.tm.treasure.init.view.SplashDelegate;
import com.tm.treasure.me.model.UserInfo;

import org.json.JSONObject;

public class SplashActivity extends ActivityPresenter<SplashDelegate> implements HttpOnNextListener {

    /**
     * Loaded in onAnimationFinish before any login is sent; onNext later reads its expireTime and
     * mode, so it must be set before a login reply arrives.
     */
    private UserInfo loginInfo;
    private AccountApi netClient;

    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;
    }

    @Override
    protected void initImmersionBar() {
        // R.id.container acts as the title bar under the status bar. The status bar uses dark
        // font, with 0.2f passed as the darkening amount, and keyboard adjustment is enabled.
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.container)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initData() {
        super.initData();
        netClient = new AccountApi(this, this);
        // No navigation happens in initData itself; all routing waits for the delegate to report
        // that the animation has finished.
        delegate.actionListener = new SplashDelegate.OnActionListener() {
            @Override
            public void onAnimationFinish() {
                LoginRecordInfoDao dao = DiscussStore.instance.database.loginRecordInfoDao;

                // unique() gives the single record for this version code, or null if there is
                // none.
                LoginRecord record = dao.queryBuilder()
                        .where(LoginRecordInfoDao.Properties.VersionCode.eq(SystemUtils.getVersionCode()))
                        .unique();
                // 当前版本没有记录时默认显示欢迎页
                boolean showWelcomePage = (null == record) ? true : record.isGuideShown;


                // For example, the first launch of a version finds no record and shows the welcome
                // page. Once a successful auto-login has inserted a record with isGuideShown
                // false, later launches of that version skip the welcome page.
                if (showWelcomePage) {
                    WelcomeActivity.start(SplashActivity.this);
                    finish();
                } else {
                    loginInfo = UserInfoStore.loadUserInfo(SplashActivity.this);

                    new StringBuilder("has login info=").append(null != loginInfo);


                    // Saved info is used only if it exists and its expireTime is later than the
                    // current millisecond clock. Each mode then needs its own credentials: 1 needs
                    // mobile and password, 3 needs qqId and 2 needs wxId. Any other mode or
                    // missing field goes to the login screen.
                    if (null != loginInfo && loginInfo.expireTime > System.currentTimeMillis()) {
                        if (1 == loginInfo.mode) {
                            if (!TextUtils.isEmpty(loginInfo.mobile) && !TextUtils.isEmpty(loginInfo.password)) {
                                loginWithSavedInfo();
                            } else {
                                goToLogin();
                            }

                        } else if (3 == loginInfo.mode) {
                            if (!TextUtils.isEmpty(loginInfo.qqId)) {
                                loginWithSavedInfo();
                            } else {
                                goToLogin();
                            }
                        } else if (2 == loginInfo.mode) {

                            if (!TextUtils.isEmpty(loginInfo.wxId)) {
                                loginWithSavedInfo();
                            } else {
                                goToLogin();
                            }

                        } else {
                            goToLogin();
                        }


                    } else {
                        goToLogin();
                    }
                }
            }
        };

    }

    /**
     * Finishing the splash keeps it out of the back stack, so Back from the login screen does not
     * return here.
     */
    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * type carries the saved mode. Fields the mode does not use are put as null, which org.json
     * drops from the body. The callers reach this method only for modes 1, 2 and 3.
     */
    private void loginWithSavedInfo() {
        new StringBuilder("login type=").append(loginInfo.mode);
        JSONObject js = new JSONObject();
        try {
            js.put("type", loginInfo.mode);
            if (1 == loginInfo.mode) {
                js.put("mobile", loginInfo.mobile);
                js.put("password", loginInfo.password);
                js.put("wxId", null);
                js.put("qqId", null);
            } else {
                js.put("mobile", null);
                js.put("password", null);
                if (3 == loginInfo.mode) {
                    js.put("wxId", null);
                    js.put("qqId", loginInfo.qqId);
                } else if (2 == loginInfo.mode) {
                    js.put("wxId", loginInfo.wxId);
                    js.put("qqId", null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply comes back to onNext or onError under the tag login/login/.
        netClient.login(js.toString(), false);
    }

    @Override
    public void onNext(String resultModelStr, String tag) {
        switch (tag) {
            case "login/login/":
                try {
                    JSONObject jo = new JSONObject(resultModelStr);
                    // Unlike optBoolean, getBoolean throws when success is missing or not a
                    // boolean, and the catch then reports a code-7 failure.
                    if (jo.getBoolean("success")) {
                        // The refreshed info keeps the expiry and mode of the saved login rather
                        // than taking new ones.
                        UserInfo newInfo = UserInfo.getInstance().fillFromJson(jo, loginInfo.expireTime, loginInfo.mode);
                        UserInfoStore.saveUserInfo(this, newInfo);

                        //录入 记录数据库 更新安装app版本，是否首次显示过 欢迎页，默认显示
                        LoginRecordInfoDao dao =
                                DiscussStore.instance.database.loginRecordInfoDao;
                        LoginRecord record = dao.queryBuilder()
                                .where(LoginRecordInfoDao.Properties.VersionCode.eq(SystemUtils.getVersionCode()))
                                .unique();
                        // A record is inserted at most once per version and always with
                        // isGuideShown false, which makes the next launch of this version skip the
                        // welcome page.
                        if (record == null) {
                            LoginRecord loginRecord = new LoginRecord();
                            loginRecord.versionCode = SystemUtils.getVersionCode();
                            loginRecord.isGuideShown = false;
                            dao.insert(loginRecord);
                        }

                        delegate.onLoginResult(true);
                    } else {
                        throw new Exception("无法解析结果");
                    }
                } catch (Exception e) {
                    ApiException apiError = new ApiException(e);
                    apiError.setDisplayMessage("无法解析结果");
                    apiError.setCode(7);
                    onError(apiError, tag);
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onError(ApiException apiException, String tag) {
        // Only the login tag is handled. The delegate is told just that the login failed, not why.
        String errorMsg = (null == apiException.getDisplayMessage()) ?
                apiException.toString() : apiException.getDisplayMessage();
        switch (tag) {
            case "login/login/": {
                new StringBuilder("code=").append(apiException.getCode()).append(", msg=").append(errorMsg);
                delegate.onLoginResult(false);
                break;
            }
        }

    }


}
