/*
 * Sent and received messages are never added to the list directly. The screen listens on
 * MessageListenerRegistry and, for every matching message or conversation change, reads the stored
 * messages again through reload. The conversation is looked up by this role and the channel id,
 * and a new one is built in memory only when none is stored. The listener is added in onCreate and
 * removed in onDestroy, and ChatLogger.pull runs on every resume. The add icon leads through
 * ContactsChooseActivity to a server-created group, which opens in a new ChatActivity.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.listener.MessageListenerRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its messages (from MessageHandler, oldest first) and a box that sends a text
 * through the chat transport (ChatLogger). Opened with "from" 1 and a "contact" (a one-to-one
 * chat with that role, "type" 1), or "from" 2 and the conversation as JSON in "obj". A
 * "send_text_auto" text is sent once when the screen opens. Messages that arrive while it is open
 * are shown at once, and the conversation is marked read.
 */
public class ChatActivity extends TitleBarActivity implements MessageListenerRegistry.Listener {

    /**
     * Passed to MessageHandler in reload as the page size of the message query.
     */
    private static final int PAGE = 100;

    /**
     * The role for appId. It sends outgoing messages, and conversations and unread counts are
     * looked up under it.
     */
    private UserRole role;
    /**
     * Null when the screen is opened with "from" 2. The right icon that leads to the group chat
     * code is set only on the "from" 1 path.
     */
    private Contact contact;
    /**
     * Replaced in onConversation when the stored copy changes. Every lookup goes through its
     * channel id.
     */
    private MessageConversation conversation;
    /**
     * Final and shared with MessageAdapter, so reload refills it in place instead of assigning a
     * new list.
     */
    private final List<MessageObj> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private EditText input;
    private ListView listView;

    /**
     * The channel id of a club chat, as ChatLogger builds it.
     */
    public static String getChannelId(long clubId) {
        return ChatLogger.getClubChannelId(clubId);
    }

    /**
     * The channel id of a one-to-one chat, built from both sides' uid and role id. onCreate passes
     * the partner first and this role second.
     */
    public static String getChannelId(long uid, long rid, long myUid, long myRid) {
        return ChatLogger.getPrivateChannelId(uid, rid, myUid, myRid);
    }

    /** Sends body into the conversation as role (stored at once, then handed to the server). */
    public static void sendMessage(MessageBody body, MessageConversation conversation, UserRole role) {
        ChatLogger.sendMessage(body, conversation, role);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // findUserRole must return a role for appId, since every later step uses its id.
        role = BaseApplication.findUserRole(appId);
        // Defaults to 1, a one-to-one chat. It is used only when a new conversation is built on
        // the "from" 1 path.
        int type = getIntent().getIntExtra("type", 1);
        if (getIntent().getIntExtra("from", 0) == 1) {
            contact = (Contact) getIntent().getSerializableExtra("contact");
            setRightIcon(R.drawable.appbar_add_selector);
            String cid = getChannelId(contact.getUserId(), contact.getId(), role.getUid(), role.getId());
            // The stored conversation is found by this role and channel id, so opening the same
            // contact twice reuses one conversation.
            conversation = ConversationHandler.getConversationByChannelId(role.getId(), cid);
            if (conversation == null) {
                // Built only in memory here and not saved. reload checks the store before
                // resetting the unread count, so this unsaved conversation is left alone there.
                conversation = new MessageConversation();
                conversation.setChannelId(cid);
                conversation.setRoleId(role.getId());
                conversation.setReceiveRoleId(role.getId());
                conversation.setType(type);
                conversation.setName(contact.getNickename());
                conversation.setAvatar(contact.getImgPath());
                conversation.setLabel(contact.getLabel());
                conversation.setIsNotify(true);
            }
        } else {
            // The passed JSON is used only to find the channel. A stored copy, if one exists,
            // takes its place with its stored fields.
            MessageConversation passed = JsonUtils.fromJson(getIntent().getStringExtra("obj"), MessageConversation.class);
            conversation = ConversationHandler.getConversationByChannelId(role.getId(), passed.getChannelId());
            if (conversation == null) {
                conversation = passed;
            }
        }
        setTitle(conversation.getName() == null ? "" : conversation.getName());

        listView = (ListView) findViewById(R.id.lvMessages);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only messages whose body has an emoticon react to a tap, and content and body
                // must be present. The list has no header rows, so position indexes messages
                // directly.
                if (messages.get(position).content.body.emoticon != null) {
                    startActivity(new Intent(ChatActivity.this, EmoticonDetailActivity.class)
                            .putExtra("extra_emoticon", JsonUtils.toJson(messages.get(position).content.body.emoticon)));
                }
            }
        });
        input = (EditText) findViewById(R.id.etInput);
        findViewById(R.id.tvSend).setOnClickListener(this);
        // Registered here and removed in onDestroy, so callbacks arrive only while the activity
        // exists.
        MessageListenerRegistry.getInstance().addListener(this);
        reload();

        String autoText = getIntent().getStringExtra("send_text_auto");
        // savedInstanceState is null only on first creation, so a screen recreated after a
        // configuration change does not send the text again.
        if (savedInstanceState == null && !TextUtils.isEmpty(autoText)) {
            sendText(autoText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        ChatLogger.pull();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so no registry callback reaches this screen after it is
        // destroyed.
        MessageListenerRegistry.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvSend) {
            // Whitespace-only input is dropped. The box is cleared before sending, so the text is
            // gone from it whatever the send's outcome.
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                input.setText("");
                sendText(text);
            }
        }
    }

    @Override
    public void onRightTextClick() {
        // Request code 100 is the code onActivityResult checks for. The partner goes along as
        // "obj", with "from" set to 100.
        startActivityForResult(new Intent(this, ContactsChooseActivity.class).putExtra("from", 100).putExtra("obj", contact), 100);
    }

    /** The contacts picked beside the partner: a new group chat of me, the partner and them opens. */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100 || resultCode != RESULT_OK) {
            return;
        }
        final MessageConversation group = new MessageConversation();
        // The channel id joins this role's id and the current time in milliseconds. Example: role
        // 42 at time 5000 gives "CHANNEL_GROUP_42_5000".
        group.setChannelId("CHANNEL_GROUP_" + role.getId() + "_" + System.currentTimeMillis());
        group.setType(2);
        group.setRoleId(role.getId());
        group.setReceiveRoleId(role.getId());
        group.setIsNotify(true);
        // The member string starts with the partner's role id and appends each picked contact's
        // id, comma-separated: partner 7 with picks 8 and 9 gives "7,8,9". This role's own id is
        // not in it.
        StringBuilder members = new StringBuilder(String.valueOf(contact.getId()));
        // The "list" extra must hold a List of Contact. @SuppressWarnings on the method covers
        // this unchecked cast.
        for (Contact c : (List<Contact>) data.getSerializableExtra("list")) {
            members.append(",").append(c.getId());
        }
        try {
            ChatLogger.createGroup(new JSONObject().put("cid", group.getChannelId()).put("members", members),
                    new OnDataHandler() {
                        @Override
                        public void onData(MetallicaMessage.Message message) {
                            // The group is named, saved and opened only once the server answers,
                            // using the "channel_name" it sends back. optString yields a default
                            // instead of throwing when that field is missing.
                            group.setName(message.getBodyJson().optString("channel_name"));
                            ConversationHandler.saveConversation(group);
                            // The new screen takes the "from" 2 path, which finds the copy just
                            // saved under this channel id.
                            startActivity(new Intent(ChatActivity.this, ChatActivity.class).putExtra("from", 2)
                                    .putExtra("type", 2).putExtra("obj", JsonUtils.toJson(group)));
                        }
                    });
        } catch (JSONException e) {
            // A JSON error is only logged; no group is created and nothing is shown to the user.
            ChatLogger.log(e.toString());
        }
    }

    private void sendText(String text) {
        MessageBody body = new MessageBody();
        // Type 1 marks a text body, and only type and text are set on it.
        body.type = 1;
        body.text = text;
        sendMessage(body, conversation, role);
    }

    /** Reads the conversation's messages again and marks it read. */
    private void reload() {
        // The list is cleared and refilled rather than merged, so each reload shows exactly what
        // the store holds.
        messages.clear();
        messages.addAll(MessageHandler.getMessageObjListByChannelId(role.getId(),
                conversation.getChannelId(), -1, PAGE, null));
        adapter.notifyDataSetChanged();
        // Jumps to the last row, which is the newest because messages come oldest first. With no
        // messages the index is -1.
        listView.setSelection(adapter.getCount() - 1);
        // Marking read is skipped for a conversation that is not stored yet, such as a new chat
        // built in onCreate.
        if (ConversationHandler.getConversationByChannelId(role.getId(), conversation.getChannelId()) != null) {
            ConversationHandler.updateUnreadNumber(role.getId(), conversation.getChannelId(), 0);
        }
    }

    @Override
    public void onMessage(MessageObj messageObj) {
        // Any message for this channel triggers a full reload rather than an append. Messages
        // without content are ignored.
        if (messageObj.content != null && conversation.getChannelId().equals(messageObj.content.cid)) {
            reload();
        }
    }

    @Override
    public void onConversation(MessageConversation changed) {
        // Both the channel id and the owning role must match, since conversations are stored per
        // role and channel id.
        if (conversation.getChannelId().equals(changed.getChannelId()) && changed.getRoleId() == role.getId()) {
            // The changed object replaces the held one, so later sends and lookups use it.
            conversation = changed;
            reload();
        }
    }

    /**
     * Required by the listener interface. This screen ignores text events and the
     * conversation-text event below.
     */
    @Override
    public void onConversationText(MessageConversation conversation, String text) {
    }

    @Override
    public void onText(String text) {
    }

    /**
     * Reads the activity's messages list, so it only shows changes after notifyDataSetChanged,
     * which reload calls.
     */
    private class MessageAdapter extends BaseListAdapter<MessageObj> {

        MessageAdapter() {
            super(ChatActivity.this, messages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused. Every view is set below on every call, so no text, background
            // or visibility carries over from a reused row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_chat_message, parent, false);
            }
            MessageObj obj = getItem(position);
            // A message counts as mine when its sender's role id equals this role's id, so the
            // comparison is by role, not by user.
            boolean mine = obj.content.sender.roleID == role.getId();
            TextView sender = (TextView) convertView.findViewById(R.id.tvSender);
            TextView text = (TextView) convertView.findViewById(R.id.tvText);
            TextView state = (TextView) convertView.findViewById(R.id.tvState);
            sender.setText(mine ? "我" : obj.content.sender.nick_name);
            text.setText(ChatLogger.getMessageDigest(obj));
            text.setBackgroundResource(mine ? R.drawable.chat_bubble_mine : R.drawable.chat_bubble_other);
            // Boolean.TRUE.equals treats null as false. Failure takes precedence: my message with
            // isShowFailureIcon true shows 发送失败. Otherwise my message whose isSendingSuccess is
            // null or false shows 发送中. Sent messages and others' messages hide the label.
            if (mine && Boolean.TRUE.equals(obj.content.body.isShowFailureIcon)) {
                state.setVisibility(View.VISIBLE);
                state.setText("发送失败");
            } else if (mine && !Boolean.TRUE.equals(obj.content.body.isSendingSuccess)) {
                state.setVisibility(View.VISIBLE);
                state.setText("发送中");
            } else {
                state.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
