/*
 * Binds notification rows showing name, content, time and title, plus an unread marker driven by
 * isRead. A tap anywhere on the row container passes the bound NotificationMsg to the public
 * listener, if one is set.
 */
package com.tm.treasure.me.view.adapter;

import android.content.Context;
import android.view.View;

import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.treasure.R;
import com.tm.treasure.me.model.NotificationMsg;

public final class NotificationMsgAdapter extends BaseItemAdapter {

    public OnActionListener listener;

    public interface OnActionListener {
        void onItemClick(NotificationMsg notificationMsg);
    }

    public NotificationMsgAdapter(Context context) {
        super(context, R.layout.item_notification_message);
    }

    @Override
    public void convert(ViewHolderHelper helper, Object object) {
        final NotificationMsg entity = (NotificationMsg) object;

        // Every row shows the same default header image, whatever the message.
        helper.setImageResource(R.id.img_header, R.mipmap.ic_defal_msg);
        helper.setText(R.id.txt_name, entity.name);

        // Both branches set visibility, so a recycled row never keeps a stale unread marker; the
        // marker shows only when isRead is false.
        if (entity.isRead) {
            helper.setVisible(R.id.txt_is_read, false);
        } else {
            helper.setVisible(R.id.txt_is_read, true);
        }
        helper.setText(R.id.txt_content, entity.content);
        helper.setText(R.id.txt_time, entity.time);
        helper.setText(R.id.txt_title, entity.title);
        helper.setOnClickListener(R.id.item_container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time, so a listener set after binding still receives taps.
                if (listener != null) {
                    listener.onItemClick(entity);
                }
            }
        });
    }
}
