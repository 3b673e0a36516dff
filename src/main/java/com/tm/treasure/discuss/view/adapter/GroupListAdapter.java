package com.tm.treasure.discuss.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.MultiItemTypeAdapter;
import com.tm.common.ireyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.tm.common.util.CollectionUtils;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MyGroupItem;
import com.tm.treasure.discuss.data.vo.OfficeGroupItem;

import java.util.List;

/**
 * Rows of the talk tab: a title (String), an official group (joined or not) or one of the
 * user's groups (with its unread count).
 */
public class GroupListAdapter extends MultiItemTypeAdapter {

    public GroupListAdapter(Context context) {
        super(context, new MultiItemTypeSupport() {
            @Override
            public int getItemViewType(Object item) {
                return item instanceof String ? 0 : 1;
            }

            @Override
            public int getLayoutId(int viewType) {
                return viewType == 0 ? R.layout.item_discuss_title : R.layout.item_discuss_group;
            }
        });
    }

    @Override
    public void convert(ViewHolderHelper holder, Object item) {
        if (item instanceof String) {
            holder.setText(R.id.tv_title, (String) item);
        } else if (item instanceof OfficeGroupItem) {
            OfficeGroupItem group = (OfficeGroupItem) item;
            bindGroup(holder, group.groupName, group.notifyContent, group.memberNum, group.headerUrls);
            holder.setText(R.id.tv_join, context.getString(group.isJoin ? R.string.talk_joined : R.string.talk_join))
                    .setVisible(R.id.tv_join, true)
                    .setVisible(R.id.tv_unread, false);
        } else {
            MyGroupItem group = (MyGroupItem) item;
            bindGroup(holder, group.groupName, group.groupNotice, group.memberNum, group.headerUrls);
            holder.setText(R.id.tv_unread, String.valueOf(group.unReadMsgNum))
                    .setVisible(R.id.tv_unread, group.unReadMsgNum > 0)
                    .setVisible(R.id.tv_join, false);
        }
    }

    private void bindGroup(ViewHolderHelper holder, String name, String notice, int memberNum, List<String> headerUrls) {
        holder.setText(R.id.tv_group_name, name)
                .setText(R.id.tv_group_notice, notice)
                .setText(R.id.tv_member_num, context.getString(R.string.talk_member_num, memberNum));
        ImageView header = holder.getView(R.id.img_group);
        if (CollectionUtils.isEmpty(headerUrls)) {
            header.setImageResource(R.mipmap.default_header_blue);
        } else {
            Glide.with(context).load(headerUrls.get(0)).placeholder(R.mipmap.default_header_blue).into(header);
        }
    }
}
