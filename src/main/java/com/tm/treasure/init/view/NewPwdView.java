/*
 * Finds the three password fields and their eye icons and masks all three at start. It toggles one
 * field between masked and plain text when its eye is used. newPwdEt is the first field, and
 * showResult shows the reset outcome, closing the screen on success.
 */
package com.tm.treasure.init.view;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * Forgotten password, step two: the new password in three fields, each with its eye; done leads
 * back to the login screen.
 */
public class NewPwdView extends BaseView {
    public EditText newPwdEt;
    /**
     * The arrays pair by index, pwdEts[i] with eyes[i], and initView fills them from the matching
     * id arrays.
     */
    private final EditText[] pwdEts = new EditText[3];
    private final ImageView[] eyes = new ImageView[3];

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        int[] fields = {R.id.anp_pwd0_et, R.id.anp_pwd1_et, R.id.anp_pwd2_et};
        int[] icons = {R.id.anp_pwd0_view_iv, R.id.anp_pwd1_view_iv, R.id.anp_pwd2_view_iv};
        for (int i = 0; i < 3; i++) {
            pwdEts[i] = findView(fields[i]);
            eyes[i] = findView(icons[i]);
            LoginView.setPasswordMask(pwdEts[i]);
        }
        newPwdEt = pwdEts[0];
    }

    /**
     * Shows or hides the text of the password field with this index.
     */
    public void togglePwdVisibility(int index) {
        // index must be 0, 1 or 2; any other value makes the array access throw.
        EditText field = pwdEts[index];
        ImageView eye = eyes[index];
        // The eye's tag holds the state: null means masked and 1 means shown. Each call flips it,
        // so a field toggled twice is masked again.
        if (eye.getTag() == null) {
            eye.setTag(1);
            eye.setImageResource(R.drawable.selector_register_pwd_view_unmask);
            field.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            eye.setTag(null);
            eye.setImageResource(R.drawable.selector_register_pwd_view_mask);
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // setInputType can swap the typeface, so it is reset here; the cursor is then moved to the
        // end of the text.
        LoginView.refreshTypeface(field);
        field.setSelection(field.getText().length());
    }

    public void showResult(boolean success, String error) {
        if (success) {
            showToast("密码重置成功，请重新登录");
            getActivity().finish();
        } else {
            showToast(error == null ? "重置失败" : error);
        }
    }

    @Override
    public void onDestroy() {
    }
}
