/*
 * Collects what is needed to bind a payout account: a password, a phone code, an account number, a
 * real name and a card number, each in its own edit field. initView looks up the views, focuses
 * the password field and attaches a text watcher to each of the five fields. Every watcher reruns
 * the same check after each edit, so the next button is enabled exactly while all five fields are
 * non-empty. The name watcher also strips, as the user types, any character outside the CJK
 * ideograph range.
 */
package com.tm.treasure.me.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.init.view.LoginView;

import java.util.regex.Pattern;

public class BindPayAccountFragment extends BaseView {

    /**
     * Public, so code outside this class can reach it; like every view field here it is null until
     * initView runs.
     */
    public TextView phoneView;

    public EditText passwordView;

    public ImageView passwordStatusView;

    private EditText phoneCodeEdit;

    public TextView getCodeView;

    private EditText payAccountEdit;

    private EditText cardNoEdit;

    EditText nameEdit;

    TextView nextButton;

    private TextView agreementView;

    public CheckBox agreementCheckBox;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_payaccount;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {
        super.initView();
        phoneView = findView(R.id.txt_phone);
        passwordView = findView(R.id.edt_pass);
        passwordStatusView = findView(R.id.img_pwd_status);
        phoneCodeEdit = findView(R.id.edt_phone_code);
        getCodeView = findView(R.id.txt_get_code);
        payAccountEdit = findView(R.id.edt_pay_account_no);
        cardNoEdit = findView(R.id.edt_card_no);
        nameEdit = findView(R.id.ext_name);
        nextButton = findView(R.id.txt_next);
        agreementCheckBox = findView(R.id.cb_agrement);
        agreementView = findView(R.id.txt_agrement);
        // Focus goes to the password field first and that field is passed to
        // LoginView.showSoftInput, so entry starts there.
        passwordView.requestFocus();
        LoginView.showSoftInput(passwordView);

        // Starts disabled because all five fields are empty at this point; only the watchers below
        // turn it back on.
        nextButton.setEnabled(false);
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when all five getters return non-empty text: with the password and
                // code typed but the account, name and card empty, the button stays off. The same
                // check is repeated in every watcher, so editing any one field, including clearing
                // it, re-evaluates the button.
                if (!TextUtils.isEmpty(getPassword()) && !TextUtils.isEmpty(getPhoneCode()) && !TextUtils.isEmpty(getPayAccountNo()) && !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getCardNo())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        phoneCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(getPassword()) && !TextUtils.isEmpty(getPhoneCode()) && !TextUtils.isEmpty(getPayAccountNo()) && !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getCardNo())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        payAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(getPassword()) && !TextUtils.isEmpty(getPhoneCode()) && !TextUtils.isEmpty(getPayAccountNo()) && !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getCardNo())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            // Holds the last filtered name, which is compared with the raw text to decide whether
            // the field must be rewritten.
            String filteredText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typedName = nameEdit.getText().toString();
                // Matches every character outside U+4E00 to U+9FA5, the common CJK ideographs, so
                // digits, Latin letters and spaces are all removed.
                String newRegex = "[^\u4E00-\u9FA5]";
                filteredText = Pattern.compile(newRegex).matcher(typedName).replaceAll("").trim();

                // The field is rewritten only when something was stripped: two ideographs with a
                // "1" between them become just the two ideographs. setText fires this watcher
                // again, but that pass strips nothing, so the rewrite does not repeat.
                if (!typedName.equals(filteredText)) {
                    nameEdit.setText(filteredText);
                    // Moves the cursor to the end of the filtered text, position 2 for two
                    // ideographs, so typing continues after the last kept character.
                    nameEdit.setSelection(filteredText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(getPassword()) && !TextUtils.isEmpty(getPhoneCode()) && !TextUtils.isEmpty(getPayAccountNo()) && !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getCardNo())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        cardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(getPassword()) && !TextUtils.isEmpty(getPhoneCode()) && !TextUtils.isEmpty(getPayAccountNo()) && !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getCardNo())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Each getter returns the field's current text as a String, empty rather than null when
     * nothing is typed; initView must have run first.
     */
    public String getPassword() {
        return passwordView.getText().toString();
    }

    public String getPhoneCode() {
        return phoneCodeEdit.getText().toString();
    }

    public String getPayAccountNo() {
        return payAccountEdit.getText().toString();
    }

    public String getName() {
        return nameEdit.getText().toString();
    }

    public String getCardNo() {
        return cardNoEdit.getText().toString();
    }
}
