/*
 * View for joining a team by entering an ID: it finds the ID field and the add button, and keeps
 * the button enabled only while the field holds exactly 8 characters.
 */
package com.tm.treasure.miningteam.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class AddTeamView extends BaseView {

    public EditText idEdit;
    private Button addButton;

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {

        super.initView();
        idEdit = findView(R.id.et_id);
        addButton = findView(R.id.bt_add);

        idEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so 7 characters disable the button, 8 enable it and
                // 9 disable it again. Until the first edit, the button's state comes from the
                // layout.
                addButton.setEnabled(s.length() == 8);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_team;
    }


}
