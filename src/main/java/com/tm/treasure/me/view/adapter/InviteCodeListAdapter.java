/*
 * Binds invite code rows: each row shows a term range and a formatted code, and hides or shows an
 * expired label and the share and copy icons by state. Taps on share and copy go to the public
 * listener, carrying the bound DateFormatter.
 */
package com.tm.treasure.me.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.treasure.R;
import com.tm.treasure.me.model.DateFormatter;

/**
 * Binds one invite code row from a DateFormatter.
 */
public final class InviteCodeListAdapter extends BaseItemAdapter {
    /**
     * Read at click time, so it may be set after rows are bound; while it is null, taps do
     * nothing.
     */
    public OnActionListener listener;

    public interface OnActionListener {
        void onShareClick(DateFormatter dateFormatter);

        void onCopyClick(DateFormatter dateFormatter);
    }

    public InviteCodeListAdapter(Context context) {
        super(context, R.layout.invite_code_item);
    }

    @Override
    public void convert(ViewHolderHelper helper, Object object) {
        final DateFormatter dateFormatter = (DateFormatter) object;
        // The term line is termStart, a full-width tilde, then termEnd.
        helper.setText(R.id.tv_term, dateFormatter.termStart + "～" + dateFormatter.termEnd);

        TextView tvCode = helper.getView(R.id.tv_invite_code);
        // The invite_code_text resource is used as a format string, with the invite code as its
        // single argument.
        tvCode.setText(String.format(context.getString(R.string.invite_code_text), dateFormatter.inviteCode));

        // Only states 1 and 2 change visibility; any other value keeps whatever a recycled row
        // last showed.
        switch (dateFormatter.state) {
            case 1: //邀请码可用
                helper.setVisible(R.id.tv_code_abate, false);
                helper.setVisible(R.id.iv_share, true);
                helper.setVisible(R.id.iv_copy, true);
                break;
            case 2: //邀请码失效
                helper.setVisible(R.id.tv_code_abate, true);
                helper.setVisible(R.id.iv_share, false);
                helper.setVisible(R.id.iv_copy, false);
                break;
            default:
                break;
        }

        // 分享
        helper.setOnClickListener(R.id.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(dateFormatter);
                }
            }
        });

        // 复制
        helper.setOnClickListener(R.id.iv_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopyClick(dateFormatter);
                }
            }
        });
    }

}
