/*
 * Stand-in for the RongCloud IMKit conversation screen (no registry serves the RongCloud SDK): a
 * plain screen built in code that lists one conversation's messages and sends text. It is opened by
 * rong://<package>/conversation/<type>?targetId=..&title=.. (see the manifest).
 */
package io.rong.imkit;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows and sends one conversation named by the data URI, and finishes at once when its type or
 * targetId can't be read. Unlike the library, it renders only text messages and shows any other
 * content as a placeholder.
 */
public class ConversationActivity extends Activity {

    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        try {
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
            targetId = uri.getQueryParameter("targetId");
        } catch (RuntimeException e) {
            targetId = null;
        }
        if (targetId == null) {
            finish();
            return;
        }
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setText(uri.getQueryParameter("title"));
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        listView = new ListView(this);
        listView.setAdapter(adapter);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            if (RongIM.getInstance().sendText(type, targetId, text)) {
                input.setText("");
                refresh();
            } else {
                Toast.makeText(this, "未连接，发送失败", Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIM im = RongIM.getInstance();
        im.shownConversation = this;
        // The library marks new messages with a tappable bubble; here the option only makes the
        // list always scroll to the end.
        listView.setTranscriptMode(im.newComingMessageIcon ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
                : ListView.TRANSCRIPT_MODE_NORMAL);
        int unread = im.markRead(type, targetId);
        // The library shows a tappable notice of the unread count; here it is only a toast.
        if (im.unreadMessageIcon && unread > 0) {
            Toast.makeText(this, unread + "条未读消息", Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (RongIM.getInstance().shownConversation == this) {
            RongIM.getInstance().shownConversation = null;
        }
    }

    boolean shows(Message message) {
        return message.getConversationType() == type && targetId.equals(message.getTargetId());
    }

    void refresh() {
        messages.clear();
        messages.addAll(RongIM.getInstance().messages(type, targetId));
        adapter.notifyDataSetChanged();
    }

    /** One row a message: the sender's name (tapping it is the portrait tap) and the text. */
    private final class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            final UserInfo sender = RongIM.getInstance().userInfo(message.getSenderUserId());
            final RongIM.ConversationBehaviorListener listener = RongIM.conversationBehaviorListener;
            TextView name = new TextView(ConversationActivity.this);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setText(sender.getName() + "：");
            TextView text = new TextView(ConversationActivity.this);
            text.setText(message.getContent() instanceof TextMessage
                    ? ((TextMessage) message.getContent()).getContent() : "[消息]");
            // The return values of these callbacks are ignored and onMessageLinkClick is never
            // raised, whereas the library skips its own handling when a callback returns true.
            if (listener != null) {
                name.setOnClickListener(v -> listener.onUserPortraitClick(v.getContext(), type, sender));
                name.setOnLongClickListener(v -> listener.onUserPortraitLongClick(v.getContext(), type, sender));
                text.setOnClickListener(v -> listener.onMessageClick(v.getContext(), v, message));
                text.setOnLongClickListener(v -> listener.onMessageLongClick(v.getContext(), v, message));
            }
            LinearLayout row = new LinearLayout(ConversationActivity.this);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(name);
            row.addView(text);
            return row;
        }
    }
}
