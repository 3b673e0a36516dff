/*
 * Stand-in for the RongCloud IM cloud, which can't be had here (no registry serves the RongCloud
 * SDK): a small IM service held in this process, one per class loader. Its server side is what the
 * app's backend calls on the IM cloud (the backend stand-in calls getToken, joinGroup, publish);
 * its client side is a Session, opened with a token it issued, that RongIM holds for the app (a
 * second Session of the same user, e.g. another device in a test, kicks the first off). Each user's
 * conversations keep their messages and unread counts.
 */
package io.rong.imlib;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImCloud {

    /** What a connected client is told: messages for its user and changes of its connection. */
    public interface Client {
        void onMessage(Message message);

        void onStatus(ConnectionStatus status);
    }

    private static final class Chat {
        final List<Message> messages = new ArrayList<>();
        int unread;
    }

    private static final Map<String, String> userIdByToken = new HashMap<>();
    private static final Map<String, String> portraitByUser = new HashMap<>();
    private static final Map<String, Set<String>> groupMembers = new HashMap<>();
    private static final Map<String, Map<String, Chat>> chatsByUser = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();

    private ImCloud() {
    }

    /**
     * Registers the user (or updates the portrait) and issues a new token for them. The name is
     * what the cloud's push notifications would show; this service sends none.
     */
    public static synchronized String getToken(String userId, String name, String portraitUri) {
        portraitByUser.put(userId, portraitUri);
        String token = UUID.randomUUID().toString();
        userIdByToken.put(token, userId);
        return token;
    }

    public static synchronized void joinGroup(String userId, String groupId) {
        Set<String> members = groupMembers.get(groupId);
        if (members == null) {
            members = new HashSet<>();
            groupMembers.put(groupId, members);
        }
        members.add(userId);
    }

    /**
     * Sends a message from a user: a private or system message goes to the target user, a group
     * message to the group's other members; the sender's conversation keeps it too.
     */
    public static synchronized Message publish(String fromUserId, ConversationType type, String targetId,
                                               MessageContent content) {
        long time = System.currentTimeMillis();
        Message sent = new Message(type, targetId, fromUserId, content, time);
        chat(fromUserId, type, targetId).messages.add(sent);
        Set<String> receivers = new HashSet<>();
        if (type == ConversationType.GROUP) {
            if (groupMembers.containsKey(targetId)) {
                receivers.addAll(groupMembers.get(targetId));
            }
        } else {
            receivers.add(targetId);
        }
        receivers.remove(fromUserId);
        // A receiver sees a private or system conversation under the sender's id.
        String seenTarget = type == ConversationType.GROUP ? targetId : fromUserId;
        for (String userId : receivers) {
            Message received = new Message(type, seenTarget, fromUserId, content, time);
            Chat chat = chat(userId, type, seenTarget);
            chat.messages.add(received);
            chat.unread++;
            Session session = sessions.get(userId);
            if (session != null) {
                session.client.onMessage(received);
            }
        }
        return sent;
    }

    /**
     * Opens a session for the token's user; null for a token this service never issued. The
     * session the user had open elsewhere is kicked off.
     */
    public static synchronized Session open(String token, Client client) {
        String userId = token == null ? null : userIdByToken.get(token);
        if (userId == null) {
            return null;
        }
        Session session = new Session(userId, client);
        Session old = sessions.put(userId, session);
        if (old != null) {
            old.client.onStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
        return session;
    }

    private static Chat chat(String userId, ConversationType type, String targetId) {
        Map<String, Chat> chats = chatsByUser.get(userId);
        if (chats == null) {
            chats = new LinkedHashMap<>();
            chatsByUser.put(userId, chats);
        }
        String key = type.getName() + "/" + targetId;
        Chat chat = chats.get(key);
        if (chat == null) {
            chat = new Chat();
            chats.put(key, chat);
        }
        return chat;
    }

    /** A user's connection; after it is closed or kicked off it still reads the user's conversations. */
    public static final class Session {
        public final String userId;
        private final Client client;

        private Session(String userId, Client client) {
            this.userId = userId;
            this.client = client;
        }

        /** Sends as this session's user; null when the session is no longer connected. */
        public Message send(ConversationType type, String targetId, MessageContent content) {
            synchronized (ImCloud.class) {
                return sessions.get(userId) == this ? publish(userId, type, targetId, content) : null;
            }
        }

        /** The user's conversations of the given types (all types when none is given), latest first. */
        public List<Conversation> getConversations(ConversationType... types) {
            synchronized (ImCloud.class) {
                List<Conversation> list = new ArrayList<>();
                List<ConversationType> wanted = Arrays.asList(types);
                Map<String, Chat> chats = chatsByUser.get(userId);
                if (chats == null) {
                    return list;
                }
                for (Chat chat : chats.values()) {
                    if (chat.messages.isEmpty()) {
                        continue;
                    }
                    Message latest = chat.messages.get(chat.messages.size() - 1);
                    if (wanted.isEmpty() || wanted.contains(latest.getConversationType())) {
                        list.add(new Conversation(latest.getTargetId(), portraitByUser.get(latest.getTargetId()),
                                chat.unread, latest));
                    }
                }
                Collections.sort(list, (a, b) -> Long.compare(b.getReceivedTime(), a.getReceivedTime()));
                return list;
            }
        }

        public List<Message> getMessages(ConversationType type, String targetId) {
            synchronized (ImCloud.class) {
                return new ArrayList<>(chat(userId, type, targetId).messages);
            }
        }

        /** Marks the conversation read; returns how many messages were unread. */
        public int clearUnread(ConversationType type, String targetId) {
            synchronized (ImCloud.class) {
                Chat chat = chat(userId, type, targetId);
                int unread = chat.unread;
                chat.unread = 0;
                return unread;
            }
        }

        public void close() {
            synchronized (ImCloud.class) {
                if (sessions.get(userId) == this) {
                    sessions.remove(userId);
                }
            }
        }
    }
}
