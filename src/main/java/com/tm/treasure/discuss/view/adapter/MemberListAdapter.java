package com.tm.treasure.discuss.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.common.ireyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;

/**
 * 成员列表：头像、名称、ID；点击一行交给 onActionListener。
 */
public final class MemberListAdapter extends BaseItemAdapter {

    public OnActionListener onActionListener;

    public interface OnActionListener {
        void onItemClick(MemberInfo info);
    }

    public MemberListAdapter(Context context) {
        super(context, R.layout.item_member_list);
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                if (onActionListener != null) {
                    onActionListener.onItemClick((MemberInfo) item);
                }
            }
        };
    }

    @Override
    public void convert(ViewHolderHelper helper, Object object) {
        MemberInfo info = (MemberInfo) object;
        ImageView header = helper.getView(R.id.img_header);
        Glide.with(context).load(info.headerUrl).placeholder(R.mipmap.default_header_blue).into(header);
        helper.setText(R.id.txt_name, info.name);
        helper.setText(R.id.txt_id, "ID: " + info.memberId);
    }
}
