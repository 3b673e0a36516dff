/*
 * Binds private chat rows. Each row has a rounded avatar loaded with Glide, the sender's name,
 * time and content, and an unread count badge. A tap on the row container hands the bound
 * PrivateMessage to the public listener, if it is set.
 */
package com.tm.treasure.me.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.common.util.DisplayUtils;
import com.tm.treasure.R;
import com.tm.treasure.me.model.PrivateMessage;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

/**
 * 私聊消息
 */
public final class PrivateMessageAdapter extends BaseItemAdapter {

    public OnActionListener listener;

    public interface OnActionListener {
        void onItemClick(PrivateMessage privateMessage);
    }

    public PrivateMessageAdapter(Context context) {
        super(context, R.layout.item_message);
    }

    @Override
    public void convert(ViewHolderHelper helper, final Object object) {
        final PrivateMessage privateMessage = (PrivateMessage) object;

        ImageView imageView = helper.getView(R.id.img_header);
        // Glide shows the placeholder while imageUrl loads and cross-fades to the result. It
        // applies CenterCrop first and then rounds the corners with a 20dp radius converted to
        // pixels, so the rounding is drawn on the cropped image.
        Glide
                .with(context)
                .load(privateMessage.imageUrl).crossFade().placeholder(R.mipmap.ic_loading_default).transform(new BitmapTransformation[]{
                        new CenterCrop(context),
                        new RoundedBitmapTransform(context, DisplayUtils.dp2px(20))
                })
                .into(imageView);

        helper.setText(R.id.txt_name, privateMessage.name);
        // A count of zero or below hides the badge; a positive count such as 3 shows it with the
        // text "3".
        if (privateMessage.unReadCount <= 0) {
            helper.setVisible(R.id.txt_unread_num, false);
        } else {
            helper.setVisible(R.id.txt_unread_num, true);
            helper.setText(R.id.txt_unread_num, "" + privateMessage.unReadCount);
        }
        helper.setText(R.id.txt_time, privateMessage.time);
        helper.setText(R.id.txt_content, privateMessage.content);
        helper.setOnClickListener(R.id.item_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(privateMessage);
                }
            }
        });
    }

}
