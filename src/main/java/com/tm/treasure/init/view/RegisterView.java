/*
 * Runs a phone registration screen with phone, password and SMS-code fields plus an agreement
 * checkbox. Four listeners keep the next button in step with the inputs: it is enabled only after
 * a code was sent (codeSent) to exactly the phone now typed (verifiedPhone), the password passes
 * ValidateUtils, the code field holds six characters and the agreement is checked. validateInput
 * clears that send state and onSmsSent sets it and locks the SMS button for 60 seconds.
 * onRegisterResult opens MainActivity and broadcasts a finish action that this view itself listens
 * for, so its own activity closes.
 */
package com.tm.treasure.init.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.common.util.ValidateUtils;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RegisterView extends BaseReceiverView {

    public ImageView pwdToggle;

    EditText cellphoneEdit;

    public EditText passwordEdit;

    public EditText smsEdit;

    TextView smsButton;

    View nextButton;

    CheckBox agreementCheck;
    private TextView agreementText;

    String verifiedPhone = ""; // 已发送验证码的手机号

    /**
     * Set true only by a successful onSmsSent and cleared by validateInput; every listener refuses
     * to enable the next button while it is false.
     */
    boolean codeSent;

    /**
     * Kept so onDestroy can remove the tick still queued on smsButton; null until a code is sent
     * successfully.
     */
    private Runnable countdown;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public final void initView() {
        cellphoneEdit = findView(R.id.ar_cellphone_et);
        passwordEdit = findView(R.id.ar_pwd_et);
        LoginView.setPasswordMask(passwordEdit);
        pwdToggle = findView(R.id.ar_pwd_view_iv);
        smsEdit = findView(R.id.ar_sms_et);
        smsButton = findView(R.id.ar_sms_tv);
        nextButton = findView(R.id.ar_next_tv);
        agreementCheck = findView(R.id.cb_agrement);
        agreementText = findView(R.id.txt_agrement);
        // Checked before the listener below is attached, so this initial state does not run that
        // listener.
        agreementCheck.setChecked(true);
        cellphoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each listener acts only on a change of state: one branch disables an enabled
                // button, the other enables a disabled one. Here s is the new phone text, so after
                // a code is sent to one number, editing a digit disables the button and typing it
                // back re-enables it if the other conditions still hold.
                if (nextButton.isEnabled()
                        && codeSent
                        && (!verifiedPhone.equals(s.toString()) || !agreementCheck.isChecked())) {
                    nextButton.setEnabled(false);
                } else if (!nextButton.isEnabled()
                        && codeSent
                        && verifiedPhone.equals(s.toString())
                        && isPasswordValid()
                        && smsEdit.getText().length() == 6
                        && agreementCheck.isChecked()) {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs after the edit is applied, so isPasswordValid reads the new
                // password from passwordEdit rather than from s.
                if (nextButton.isEnabled()
                        && codeSent
                        && (!isPasswordValid() || !agreementCheck.isChecked())) {
                    nextButton.setEnabled(false);
                } else if (!nextButton.isEnabled()
                        && codeSent
                        && verifiedPhone.equals(cellphoneEdit.getText().toString())
                        && isPasswordValid()
                        && smsEdit.getText().length() == 6
                        && agreementCheck.isChecked()) {
                    nextButton.setEnabled(true);
                }

            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
        smsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Requires exactly 6 characters in the code field, as the other watchers do.
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The disable branch here rechecks the phone and password as well as the code
                // length and agreement.
                if (nextButton.isEnabled()
                        && codeSent
                        && (!verifiedPhone.equals(cellphoneEdit.getText().toString())
                                || !isPasswordValid() || s.length() != 6 || !agreementCheck
                                .isChecked())) {
                    nextButton.setEnabled(false);
                } else if (!nextButton.isEnabled()
                        && codeSent
                        && verifiedPhone.equals(cellphoneEdit.getText().toString())
                        && isPasswordValid()
                        && s.length() == 6
                        && agreementCheck.isChecked()) {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking disables the button whatever the other fields hold; checking enables
                // it only if all other conditions, codeSent included, are met.
                if (isChecked
                        && !nextButton.isEnabled()
                        && verifiedPhone.equals(cellphoneEdit.getText().toString())
                        && isPasswordValid() && smsEdit.getText().length() == 6 && codeSent) {
                    nextButton.setEnabled(true);
                } else if (!isChecked && nextButton.isEnabled()) {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    final boolean isPasswordValid() {
        return ValidateUtils.isPasswordValid(passwordEdit.getText().toString());
    }

    /**
     * Checks the phone first and the password second, so only the first failure is shown. On
     * success it forgets any earlier send, so a code sent to a previous number cannot enable the
     * next button until onSmsSent succeeds again, and it moves focus to the code field.
     */
    public final boolean validateInput() {
        boolean valid = false;
        if (cellphoneEdit.getText().length() == 0
                || !ValidateUtils.isPhoneValid(cellphoneEdit.getText().toString())) {
            showToast("请输入正确的手机号码");
            valid = false;
        } else if (passwordEdit.getText().length() == 0 || !isPasswordValid()) {
            showToast("密码为8-16位，必须包含数字和字母");
            valid = false;
        } else {
            valid = true;
            codeSent = false;
            verifiedPhone = "";
            smsEdit.requestFocus();
        }
        return valid;
    }

    /**
     * On success the number recorded is whatever the phone field holds when this callback runs.
     */
    public final void onSmsSent(boolean success, String message) {
        if (success) {
            codeSent = true;
            verifiedPhone = cellphoneEdit.getText().toString();
            showToast("发送成功");
            // 倒计时结束前禁止重新获取验证码
            countdown = new Runnable() {
                // The post-decrement shows 60 first: labels run from 60s down to 1s, one per tick,
                // and the next tick sees 0 and restores the button, about 60 seconds in all at 999
                // ms per tick.
                int timeout = 60;

                @Override
                public final void run() {
                    if (timeout == 0) {
                        smsButton.setEnabled(true);
                        smsButton.setText("获取验证码");
                    } else {
                        smsButton.setText(String.format(Locale.getDefault(), "%ds后重新发送",
                                timeout--));
                        // Re-posts itself on smsButton's message queue, so every tick runs on the
                        // UI thread until timeout reaches 0.
                        smsButton.postDelayed(this, 999);
                    }
                }
            };
            // Disabled before the first tick, which runs synchronously so the 60s label appears at
            // once.
            smsButton.setEnabled(false);
            countdown.run();
        } else {
            showToast(message == null ? "发送失败" : message);
        }
    }

    /**
     * On success message must be non-null, since toString is called on it. The broadcast action is
     * the one returned by getActions, so this view's own activity finishes in onIntentReceived
     * along with any other receiver of that action.
     */
    public final void onRegisterResult(boolean success, Object message) {
        if (success) {
            showToast(message.toString());
            ImManager.connectCurrentUser();
            Activity activity = getActivity();
            activity.startActivity(new Intent(getActivity(), MainActivity.class));
            activity.sendBroadcast(new Intent("com.tm.treasure_receiver_action_login_finish_activity"));
        } else {
            showToast(message == null ? "注册失败" : message.toString());
        }
    }

    /**
     * With typed false it returns the number the code was sent to, which is empty before any
     * successful send and after a successful validateInput.
     */
    public final String getPhone(boolean typed) {
        return typed ? cellphoneEdit.getText().toString() : verifiedPhone;
    }

    @Override
    protected final List<String> getActions() {
        return Arrays.asList(new String[]{"com.tm.treasure_receiver_action_login_finish_activity"});
    }

    @Override
    protected final void onIntentReceived(Intent intent) {
        if ("com.tm.treasure_receiver_action_login_finish_activity".equals(intent.getAction())) {
            getClass().getName();
            getActivity().finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the queued tick stops the countdown from touching smsButton after the view is
        // destroyed.
        if (countdown != null) {
            smsButton.removeCallbacks(countdown);
        }
    }
}
