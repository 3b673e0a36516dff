/*
 * View for entering a team notice: it finds the notice field and the confirm button, and gives
 * callers the typed notice.
 */
package com.tm.treasure.miningteam.view;

import android.widget.Button;
import android.widget.EditText;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class FillInNoticeView extends BaseView {

    private EditText noticeEdit;
    private Button confirmButton;

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {

        super.initView();

        noticeEdit = findView(R.id.et_notice);
        confirmButton = findView(R.id.bt_confirm);
    }

    /**
     * Leading and trailing whitespace is trimmed, so input of only spaces gives an empty result;
     * callable only after initView.
     */
    public String getNotice(){

        return noticeEdit.getText().toString().trim();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fill_in_notice;
    }
}
