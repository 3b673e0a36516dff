package com.tm.treasure.discuss.im.handler;

import com.tm.treasure.me.notify.UnreadCountManager;

import io.rong.imlib.model.Message;

/**
 * The handlers of received IM messages by chat type: 1 group, 2 system, 3 private. A message
 * received raises the unread counts the badges show.
 */
public final class HandlerRegistry {

    public interface MessageHandler {
        void execute(Message message);
    }

    private static final MessageHandler COUNT_UNREAD = new MessageHandler() {
        @Override
        public void execute(Message message) {
            UnreadCountManager.getInstance().refreshUnreadCounts();
        }
    };

    public static MessageHandler getHandler(int type) {
        if (type < 1 || type > 3) {
            throw new IllegalArgumentException("no handler for message type " + type);
        }
        return COUNT_UNREAD;
    }
}
