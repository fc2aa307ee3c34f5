/*
 * Lists the current role's stored contacts and, after a yes/no dialog, delivers the content from
 * the launching intent to the chosen contact's one-to-one conversation. onItemClick resolves or
 * creates that conversation through conversationOf, and the dialog's confirm button calls send.
 * send either hands the conversation back to the caller (type 4) or builds a MessageBody from the
 * extras and passes it to ChatActivity.sendMessage. The role always comes from
 * BaseApplication.findUserRole(appId), so the contact list, the conversation and the sender share
 * one role.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the content ConversationChooseActivity was given (the same extras: "type" and its
 * payload) to one of the role's contacts, in their one-to-one conversation. Type 4 instead
 * returns that conversation (as JSON under "MessageConversation", with "obj" passed through). It
 * finishes with RESULT_OK once sent.
 */
public class ChooseContactSendActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled once in onCreate; its positions match the adapter's rows and the position that
     * onItemClick receives.
     */
    private final List<Contact> contacts = new ArrayList<>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Contact getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; the name and the avatar are both set on every call, so a
            // reused row does not keep another contact's data.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_group_chat, parent, false);
            }
            Contact contact = getItem(position);
            ((TextView) convertView.findViewById(R.id.group_name_tv)).setText(contact.getNickename());
            // Asks AppUtils for a thumbnail URL sized to the small avatar dimension in both width
            // and height, shows the placeholder while it loads, and passes the image through
            // CircleTransformation.
            Glide.with(ChooseContactSendActivity.this)
                    .load(AppUtils.getThumbnailUrl(contact.getImgPath(),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new Transformation[]{new CircleTransformation(ChooseContactSendActivity.this)})
                    .into((ImageView) convertView.findViewById(R.id.group_item_iv));
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        setTitle("选择联系人");
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads the contacts of the role that matches appId; a null result leaves the list empty
        // instead of failing.
        List<Contact> stored = ContactHandler.getInstance().getContacts(BaseApplication.findUserRole(appId).getId());
        if (stored != null) {
            contacts.addAll(stored);
        }
        // Needed because the list is filled after setAdapter has already been called.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The conversation is resolved, and stored if it is new, as soon as a row is tapped,
        // before the user confirms; answering no therefore still leaves a new conversation stored.
        final MessageConversation conversation = conversationOf(contacts.get(position));
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setTitle("确定发送给：" + conversation.getName());
        dialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses the dialog before sending, because send may finish the activity.
                send(conversation);
            }
        });
    }

    /**
     * The role's one-to-one conversation with the contact, stored first when it is new.
     */
    private MessageConversation conversationOf(Contact contact) {
        // Looks up the conversation by the role id plus the channel id that
        // ChatActivity.getChannelId builds from the contact's ids and the logged-in user's ids, so
        // a second tap on the same contact finds the stored conversation instead of creating
        // another.
        UserRole role = BaseApplication.findUserRole(appId);
        String cid = ChatActivity.getChannelId(contact.getUserId(), contact.getId(),
                BaseApplication.getLoginUserId(), role.getId());
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(role.getId(), cid);
        if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setChannelId(cid);
            conversation.setRoleId(role.getId());
            // In a new one-to-one conversation both role fields hold the current role, as
            // ChatLogger.receive does for incoming conversations.
            conversation.setReceiveRoleId(role.getId());
            conversation.setAvatar(contact.getImgPath());
            conversation.setName(contact.getNickename());
            conversation.setLabel(contact.getLabel());
            // Type 1 is a channel type that ChatLogger.receive names after the sender rather than
            // after the channel.
            conversation.setType(1);
            conversation.setIsNotify(true);
            // A new conversation takes the current time as its latest-message time before any
            // message exists in it.
            conversation.setLatestMsgTime(System.currentTimeMillis());
            ConversationHandler.saveConversation(conversation);
        }
        return conversation;
    }

    private void send(MessageConversation conversation) {
        Intent in = getIntent();
        // Is -1 when the caller passed no type; that falls to the default branch, and nothing is
        // sent.
        int type = in.getIntExtra("type", -1);
        // Type 4 only picks a recipient: the conversation goes back to the caller as JSON with
        // type 3 and the obj extra unchanged, and nothing is sent from here.
        if (type == 4) {
            Intent data = new Intent();
            data.putExtra("type", 3);
            data.putExtra("MessageConversation", JsonUtils.toJson(conversation));
            data.putExtra("obj", in.getStringExtra("obj"));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        MessageBody body = new MessageBody();
        // Each case maps the caller's type to a body type from MessageBody; for example, caller
        // type 6 becomes body type 2 with imageUrl filled.
        switch (type) {
            case 8:
                body.cardString = JsonUtils.codec.fromJson(in.getStringExtra("card_obj"), CommonCard.class);
                body.type = 12;
                break;
            case 5:
                OperateShareMsg share = JsonUtils.codec.fromJson(in.getStringExtra("obj"), OperateShareMsg.class);
                OperateCard card = new OperateCard();
                card.setTitle(share.getTitle());
                card.setDesc(share.getDesc());
                card.setImgUrl(share.getImgUrl());
                card.setP(share.getLink());
                // aid is always 2 for a card built from a share.
                card.setAid(2);
                body.operateCardString = card;
                body.type = 11;
                break;
            case 6:
                body.imageUrl = in.getStringExtra("imageUrl");
                body.type = 2;
                break;
            case 9:
                body.videoImageUrl = in.getStringExtra("imageUrl");
                body.videoUrl = in.getStringExtra("video_url");
                // Read as a long and narrowed to int for the body's Integer field.
                body.videoLength = (int) in.getLongExtra("video_length", 0);
                body.type = 4;
                break;
            case 2:
                body.feedString = JsonUtils.codec.fromJson(in.getStringExtra("feed_string"), Feed.class);
                body.type = 7;
                break;
            case 7:
                body.text = in.getStringExtra("url");
                body.type = 1;
                break;
            // Any other type returns without sending, setting a result or finishing, so the
            // activity stays open.
            default:
                return;
        }
        // Stores and sends as the same role that conversationOf used.
        ChatActivity.sendMessage(body, conversation, BaseApplication.findUserRole(appId));
        setResult(RESULT_OK);
        finish();
        // The toast uses the application context, which stays valid after finish().
        AppUtils.showToast(getApplicationContext(), "已发送");
    }
}
