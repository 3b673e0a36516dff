/*
 * Gson fills these classes from one reply page, and each entry turns itself into the app's
 * NotificationMsg through the Mapper interface, copying field for field.
 */
package com.tm.treasure.me.model.dto;

import com.tm.treasure.discuss.data.Mapper;
import com.tm.treasure.me.model.NotificationMsg;

import java.util.List;

/**
 * Reply of "notice/queryByMemberId" as Gson reads it: one page of the user's notifications.
 */
public final class NotificationList {
    /**
     * Null when the reply has no "list" key, since Gson leaves absent fields at their defaults.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static final class ListBean implements Mapper<NotificationMsg> {
        private long id;
        private String url;
        private String name;
        private String time;
        private String title;
        private String content;
        private int type;
        private String invateCode;
        private boolean isRead;

        /**
         * Copies every field unchanged, so a missing isRead arrives as false and a missing type as
         * 0.
         */
        @Override
        public NotificationMsg transform() {
            NotificationMsg msg = new NotificationMsg();
            msg.id = id;
            msg.url = url;
            msg.name = name;
            msg.time = time;
            msg.title = title;
            msg.content = content;
            msg.type = type;
            msg.invateCode = invateCode;
            msg.isRead = isRead;
            return msg;
        }
    }
}
