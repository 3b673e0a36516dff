package com.tm.treasure.discuss.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tm.common.util.AvatarUtils;
import com.tm.common.widget.BaseDialog;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;

/**
 * A member's card (avatar, name, ID) from an avatar in a chat or a team's member list; where the
 * member may be removed from the team it has the remove button, whose listener the team screens
 * set (removeTeamListener, also called removeTeamClickListener).
 */
public class MemberDetailDialog extends BaseDialog {
    public OnRemoveTeamViewClickListener removeTeamListener;
    public OnRemoveTeamViewClickListener removeTeamClickListener;
    private final MemberInfo member;

    public MemberDetailDialog(Context context, MemberInfo member) {
        super(context, true);
        this.member = member;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_detail;
    }

    @Override
    protected void initViews() {
        ImageView header = (ImageView) findView(R.id.img_header);
        int defaultHeader = member.defaultHeaderImgId != 0 ? member.defaultHeaderImgId : AvatarUtils.getRandomHeader();
        if (member.headerUrl == null || member.headerUrl.isEmpty()) {
            header.setImageResource(defaultHeader);
        } else {
            Glide.with(context).load(member.headerUrl).placeholder(defaultHeader).error(defaultHeader).into(header);
        }
        ((TextView) findView(R.id.txt_name)).setText(member.name == null ? member.memberId : member.name);
        ((TextView) findView(R.id.txt_id)).setText("ID: " + member.memberId);
        findView(R.id.txt_remove_team).setVisibility(member.isShowRemoveTeam ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        findView(R.id.txt_remove_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                OnRemoveTeamViewClickListener listener = removeTeamListener != null ? removeTeamListener : removeTeamClickListener;
                if (listener != null) {
                    listener.onRemoveTeamViewClick();
                }
            }
        });
    }

    public interface OnRemoveTeamViewClickListener {
        void onRemoveTeamViewClick();
    }
}
