/*
 * Stand-in for the RongCloud IM SDK's conversation (the SDK is served by no registry): a snapshot
 * of one of the user's conversations, with its latest message and unread count.
 */
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;

        /** The name used in conversation URIs, e.g. "group". */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final String targetId;
    private final String portraitUrl;
    private final int unreadMessageCount;
    private final Message latest;

    public Conversation(String targetId, String portraitUrl, int unreadMessageCount, Message latest) {
        this.targetId = targetId;
        this.portraitUrl = portraitUrl;
        this.unreadMessageCount = unreadMessageCount;
        this.latest = latest;
    }

    public ConversationType getConversationType() {
        return latest.getConversationType();
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** The sender of the latest message. */
    public String getSenderUserId() {
        return latest.getSenderUserId();
    }

    /**
     * Gives the latest message's sent time, while the SDK's conversation keeps a separate received
     * time.
     */
    public long getReceivedTime() {
        return latest.sentTime;
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }
}
