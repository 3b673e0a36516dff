/*
 * Shows the settings screen and switches the check-update row between a busy state and an idle
 * state. It also closes its host activity when a reset broadcast arrives. getReceiverActions names
 * the one action it handles, and onReceive acts on it.
 */
package com.tm.treasure.me.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tm.treasure.R;
import com.tm.treasure.init.view.BaseReceiverView;

import java.util.Arrays;
import java.util.List;

public class SettingFragment extends BaseReceiverView {

    private TextView checkUpdateView;

    private View progressView;

    @Override
    public void initView() {
        super.initView();
        checkUpdateView = findView(R.id.tv_check_update);
        progressView = findView(R.id.progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_setting_layout;
    }

    public void showUpdateStatus(boolean status) {
        Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.check_update_icon);
        // While checking, the progress view shows and the row has only the update icon; once done,
        // the progress view hides and an arrow is added on the right.
        if (status) {
            progressView.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws with each drawable's own bounds, so the bounds must first
            // be set to its size; otherwise the drawable has no area to draw in.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            checkUpdateView.setCompoundDrawables(drawable, null, null, null);
        } else {
            progressView.setVisibility(View.GONE);

            Drawable arrowDrawable = getActivity().getResources().getDrawable(R.mipmap.icon_go);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            checkUpdateView.setCompoundDrawables(drawable, null, arrowDrawable, null);
        }
    }

    @Override
    protected List<String> getReceiverActions() {
        return Arrays.asList(
                "com.tm.treasure_receiver_action_reset_finish_activity"
        );
    }

    @Override
    protected void onReceive(Intent intent) {
        // On the reset action, the host activity is finished.
        if ("com.tm.treasure_receiver_action_reset_finish_activity".equals(intent.getAction())) {
            String forbideActivityName = getActivity().getClass().getName();
            getActivity().finish();
        }
    }
}
