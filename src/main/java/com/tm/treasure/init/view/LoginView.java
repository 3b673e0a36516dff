package com.tm.treasure.init.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.wxapi.WeChatUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The login screen's view (mobile, password with its eye, the buttons), and the EditText helpers
 * the account screens share.
 */
public class LoginView extends BaseReceiverView {
    /**
     * Both actions are received only from this app, by the receiver BaseReceiverView registers.
     * Senders must use these exact strings.
     */
    public static final String ACTION_LOGIN_FINISH = "com.tm.treasure_receiver_action_login_finish_activity";
    public static final String ACTION_WECHAT_OAUTH_RESULT = "com.tm.treasure_receiver_action_wechat_oauth_result";

    public EditText mobileEt;
    public EditText pwdEt;
    public ImageView pwdViewIv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        super.initViews();
        mobileEt = findView(R.id.al_mobile_et);
        pwdEt = findView(R.id.al_pwd_et);
        pwdViewIv = findView(R.id.al_pwd_view_iv);
        refreshTypeface(pwdEt);
    }

    public String getMobile() {
        return mobileEt.getText().toString();
    }

    /**
     * Success: connects the user to IM and opens the main screen in place of this one (fromLogin
     * tells it the user has just logged in); failure: shows the message.
     */
    public void showLoginResult(boolean success, boolean fromLogin, String msg) {
        if (success) {
            // IM is connected before the main screen opens.
            ImManager.connectCurrentUser();
            Activity activity = getActivity();
            activity.startActivity(new Intent(activity, MainActivity.class).putExtra("fromLogin", fromLogin));
            // Finished so that back from the main screen does not return to login.
            activity.finish();
        } else {
            showToast(msg == null ? "登录失败" : msg);
        }
    }

    @Override
    protected List<String> getReceiverActions() {
        return Arrays.asList(ACTION_WECHAT_OAUTH_RESULT, ACTION_LOGIN_FINISH);
    }

    @Override
    protected void onReceive(Intent intent) {
        // The host Activity must implement WeChatAuthCallback, or this cast throws. A missing
        // result extra reads as -2.
        if (ACTION_WECHAT_OAUTH_RESULT.equals(intent.getAction())) {
            ((WeChatUtils.WeChatAuthCallback) getActivity()).onWeChatAuthResult(
                    intent.getIntExtra("oauth_result", -2), intent.getStringExtra("oauth_code"));
        } else if (ACTION_LOGIN_FINISH.equals(intent.getAction())) {
            // logged in from a screen opened over this one (register, bind phone)
            getActivity().finish();
        }
    }

    /**
     * Gives back the app's typeface, which setInputType replaces with monospace for passwords.
     */
    public static void refreshTypeface(EditText editText) {
        editText.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Hides the typed text as a password does.
     */
    public static void setPasswordMask(EditText editText) {
        // The input type is set first because it replaces the typeface, which refreshTypeface then
        // restores.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        refreshTypeface(editText);
    }

    /**
     * Opens the soft keyboard for the field once it can take it.
     */
    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        // Posted so the keyboard opens once the view can take focus. The field's context must be
        // an ActivityPresenter, or the cast throws.
        editText.post(new ActivityPresenter.ShowKeyboardTask((ActivityPresenter) editText.getContext(), editText));
    }
}
