package com.tm.treasure.discuss.im.manager;

/**
 * The chat open on the screen, if any: a chat list reloading after a message leaves that chat's
 * unread count at zero.
 */
public final class ChatManager {
    private static final ChatManager instance = new ChatManager();
    public ChatSession chatSession;

    public static ChatManager getInstance() {
        return instance;
    }

    public static final class ChatSession {
        public String targetId;
    }
}
