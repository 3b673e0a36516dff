/*
 * Holds the views of a single notification's detail screen: title, time, content, and an invite
 * code row with its copy text. The public fields are null until initView looks them up, and
 * nothing in this class fills their text.
 */
package com.tm.treasure.me.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class NotifyDetailFragment extends BaseView {

    public TextView titleView;

    public TextView timeView;

    public TextView contentView;

    public TextView inviteCodeView;

    public LinearLayout inviteCodeLayout;

    private TextView copyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify_detail;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {
        super.initView();
        titleView = findView(R.id.txt_title);
        contentView = findView(R.id.txt_content);
        timeView = findView(R.id.txt_time);
        inviteCodeView = findView(R.id.txt_invite_code);
        copyView = findView(R.id.txt_copy);
        inviteCodeLayout = findView(R.id.ll_invite_code);
    }
}
