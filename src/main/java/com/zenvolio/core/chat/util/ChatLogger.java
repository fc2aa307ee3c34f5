/*
 * Keeps the local message and conversation store in step with the chat server over HTTP. Outgoing
 * messages go through sendMessage, which writes the message and its conversation before the
 * request and patches their state from the answer. Incoming messages arrive only through pull,
 * which init and every accepted send trigger; each packet goes either to receive or, when it is
 * typed, to the notice handler. receive and sendMessage both end with notifyMessage and
 * notifyConversation, and the latter re-reads the conversation from the store. All methods are
 * static and share one Gson and one NoticeHandler.
 */
package com.zenvolio.core.chat.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.listener.MessageListenerRegistry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat transport. It talks to the chat server (http://chat_host) with the app's token: a sent
 * message is stored locally first, then handed to the server, which keeps it in its channel and
 * delivers it to the channel's other members; pull() fetches what was delivered to the user's
 * roles. Each new message, and each change of a conversation, is passed to the listeners of
 * MessageListenerRegistry.
 * <p>
 * Channel ids: a club's is CHANNEL_CLUB_&lt;club id&gt;, a one-to-one chat's is
 * CHANNEL_PRIVATE_&lt;smaller role id&gt;_&lt;larger role id&gt;, a group's is any id starting with
 * CHANNEL_GROUP_ (its members join through createGroup).
 * <p>
 * Messages are stored under their owner's role id (the store's uid column, content.sender.uid):
 * MessageHandler's and ConversationHandler's queries take that role id.
 */
public class ChatLogger {

    private static final String TAG = "ChatLogger";
    private static final Gson gson = new Gson();
    /**
     * A single handler for all non-message packets, created with the class; the qualified name
     * keeps it apart from the database MessageHandler.
     */
    private static final com.zenvolio.core.util.listener.MessageHandler notices = new NoticeHandler();

    /**
     * Makes sure the request queue exists and fetches the messages waiting for the user.
     */
    public static void init(Context context) {
        // The client is started first because pull returns early while RestfulClient.getInstance()
        // is null.
        RestfulClient.init(context.getApplicationContext());
        pull();
    }

    public static void log(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static String getClubChannelId(long clubId) {
        return "CHANNEL_CLUB_" + clubId;
    }

    /**
     * The same id for both sides: the two role ids in ascending order. The user ids are not part
     * of it.
     */
    public static String getPrivateChannelId(long uid, long rid, long myUid, long myRid) {
        // For example, roles 42 and 7 give CHANNEL_PRIVATE_7_42, whichever side makes the call.
        return "CHANNEL_PRIVATE_" + Math.min(rid, myRid) + "_" + Math.max(rid, myRid);
    }

    /**
     * The text a conversation shows for its latest message.
     */
    public static String getMessageDigest(MessageObj messageObj) {
        // A missing level yields an empty digest instead of throwing.
        if (messageObj == null || messageObj.content == null || messageObj.content.body == null) {
            return "";
        }
        MessageBody body = messageObj.content.body;
        // For example, a type 11 body titled "Sale" gives [链接]Sale, and one without a title gives
        // just [链接].
        switch (body.type) {
            case 1:
                return body.text == null ? "" : body.text;
            case 2:
                return "[图片]";
            case 4:
                return "[视频]";
            case 7:
                return "[动态]";
            case 11:
                return body.operateCardString != null && body.operateCardString.getTitle() != null
                        ? "[链接]" + body.operateCardString.getTitle() : "[链接]";
            case 12:
                return "[名片]";
            // Types without a case are told apart by which field is filled, in this order, so a
            // body with both an emoticon and a voice URL counts as an emoticon; when none is
            // filled, the text or a generic label is used.
            default:
                if (body.emoticon != null) {
                    return "[表情]";
                }
                if (body.voiceUrl != null) {
                    return "[语音]";
                }
                if (body.location != null) {
                    return "[位置]";
                }
                return body.text != null ? body.text : "[消息]";
        }
    }

    /**
     * Sends body into the conversation as role. The message is stored (and the conversation too,
     * when it is not stored yet) and given to the listeners at once; the server's answer then marks
     * it sent, or failed.
     */
    public static MessageObj sendMessage(final MessageBody body, final MessageConversation conversation,
                                         final UserRole role) {
        // One timestamp serves as date, tempID and body.time, so the failure path can find the
        // stored row by tempID through updateMessageStateByMessageDate.
        final long now = System.currentTimeMillis();
        final String cid = conversation.getChannelId();
        final MessageObj obj = new MessageObj();
        obj.myRoleId = role.getId();
        obj.date = now;
        obj.isUnRead = false;
        obj.content = new MessageContent();
        obj.content.cid = cid;
        obj.content.tempID = now;
        obj.content.sender = new MessageSender();
        // uid holds the role id, not the user id, because it is the store's owner column.
        obj.content.sender.uid = role.getId();
        obj.content.sender.roleID = role.getId();
        obj.content.sender.interestID = role.getInterestId();
        obj.content.sender.interestName = role.getInterestName();
        obj.content.sender.nick_name = role.getNickname();
        obj.content.sender.avatar = role.getImgPath();
        obj.content.sender.label = role.getLabel();
        obj.content.body = body;
        body.time = now;
        // Checked before saveMessageObj, so the store does not yet hold this message when the
        // check runs.
        body.isShowSendTime = MessageHandler.shouldShowMessageTime(now, cid, role.getId());
        body.isShowFailureIcon = false;
        // The message starts unsent and without a failure icon; the server's answer decides which
        // of the two it ends with.
        body.isSendingSuccess = false;

        // Saves the conversation only when the store lacks it for this role; a receive role of 0
        // is replaced by the sending role.
        if (ConversationHandler.getConversationByChannelId(role.getId(), cid) == null) {
            conversation.setRoleId(role.getId());
            if (conversation.getReceiveRoleId() == 0) {
                conversation.setReceiveRoleId(role.getId());
            }
            ConversationHandler.saveConversation(conversation);
        }
        // Stored and announced before the request, so the message shows at once even when the
        // network is slow or fails.
        MessageHandler.saveMessageObj(obj);
        ConversationHandler.updateLatestMessageWithTime(role.getId(), cid, getMessageDigest(obj), body.type, now);
        notifyMessage(obj);
        notifyConversation(role.getId(), cid);

        // The request carries the channel, the temporary id, the conversation type and the whole
        // body as JSON, local flags included.
        ApiParam param = new ApiParam(chatUrl("/v1/message/send"), JsonObject.class);
        param.putParam("cid", cid);
        param.putParam("tempID", now);
        param.putParam("type", conversation.getType());
        param.putParam("body", gson.toJson(body));
        send(param, role.getId(), new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject answer) {
                if (isSuccess(answer)) {
                    JsonObject data = answer.getAsJsonObject("data");
                    // The server's id and date replace the local ones on the object; tempID keeps
                    // the local time.
                    obj.id = data.get("id").getAsLong();
                    obj.date = data.get("date").getAsLong();
                    body.isSendingSuccess = true;
                    MessageHandler.updateMessageStateToSendSuccess(obj);
                    notifyConversation(role.getId(), cid);
                    // Answers from the other side come back with the next pull.
                    pull();
                } else {
                    log("send refused: " + answer);
                    // A readable answer whose ret is not 0 is handled the same way as a network
                    // error.
                    onSendFailed(obj, role.getId(), cid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("send failed: " + error);
                onSendFailed(obj, role.getId(), cid);
            }
        });
        return obj;
    }

    /**
     * Marks the in-memory body failed with its failure icon shown, asks the store to update the
     * row found by tempID, and announces the conversation again so that lists redraw.
     */
    private static void onSendFailed(MessageObj obj, long roleId, String cid) {
        obj.content.body.isSendingSuccess = false;
        obj.content.body.isShowFailureIcon = true;
        MessageHandler.updateMessageStateByMessageDate(obj.content.tempID);
        notifyConversation(roleId, cid);
    }

    /**
     * Fetches the messages delivered to the user's roles since the last pull, stores each under
     * its role (creating the conversation when it is new) and passes it to the listeners; friend
     * requests and notifications among them go to NoticeHandler.
     */
    public static void pull() {
        // Without a login token or a started client there is nothing to pull, and it returns
        // silently.
        if (BaseApplication.getLoginToken() == null || RestfulClient.getInstance() == null) {
            return;
        }
        ApiParam param = new ApiParam(chatUrl("/v1/message/pull"), JsonObject.class);
        // Uses role 0, since a pull covers all of the user's roles rather than one.
        send(param, 0L, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject answer) {
                // A failed answer, or one without messages, ends the pull with nothing stored.
                if (!isSuccess(answer) || !answer.has("messages")) {
                    return;
                }
                JsonArray messages = answer.getAsJsonArray("messages");
                for (JsonElement e : messages) {
                    JsonObject packet = e.getAsJsonObject();
                    // A packet with a type field is a notice, not a chat message.
                    if (packet.has("type")) {
                        notice(packet);
                        continue;
                    }
                    MessageObj obj = gson.fromJson(packet.get("message"), MessageObj.class);
                    // channelType must be present; channelName and channelLogo may be absent and
                    // then become null.
                    receive(obj, packet.get("channelType").getAsInt(),
                            packet.has("channelName") ? packet.get("channelName").getAsString() : null,
                            packet.has("channelLogo") ? packet.get("channelLogo").getAsString() : null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("pull failed: " + error);
            }
        });
    }

    /** A packet that is not a chat message, {type, body}: handed to the notices' MessageHandler. */
    private static void notice(JsonObject packet) {
        try {
            // The Gson body is serialized again into an org.json object because the notice handler
            // takes a JSONObject; the sequence passed is always 0.
            JSONObject body = new JSONObject(packet.get("body").toString());
            notices.onMessage(body, new MetallicaMessage.Message(packet.get("type").getAsString(), 0L, body));
        } catch (JSONException e) {
            log("bad packet: " + packet);
        }
    }

    private static void receive(MessageObj obj, int channelType, String channelName, String channelLogo) {
        long myRoleId = obj.myRoleId;
        String cid = obj.content.cid;
        // Every pulled message starts unread.
        obj.isUnRead = true;
        // Stored under the receiving role, see the class comment.
        obj.content.sender.uid = myRoleId;
        // Received messages count as delivered: sending is marked successful and no failure icon
        // shows.
        obj.content.body.isSendingSuccess = true;
        obj.content.body.isShowFailureIcon = false;
        obj.content.body.isShowSendTime = MessageHandler.shouldShowMessageTime(obj.date, cid, myRoleId);

        // Looked up per receiving role, so two of the user's roles in one channel each get their
        // own conversation.
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(myRoleId, cid);
        if (conversation == null) {
            conversation = new MessageConversation();
            conversation.setRoleId(myRoleId);
            conversation.setReceiveRoleId(myRoleId);
            conversation.setChannelId(cid);
            conversation.setType(channelType);
            // A one-to-one chat is named after the other side; a club or group after its channel.
            if (channelType == 1 || channelType == 5 || TextUtils.isEmpty(channelName)) {
                conversation.setName(obj.content.sender.nick_name);
                conversation.setAvatar(obj.content.sender.avatar);
                conversation.setLabel(obj.content.sender.label);
            } else {
                conversation.setName(channelName);
                conversation.setAvatar(channelLogo);
            }
            if (channelType == 5) {
                conversation.setFromInterestName(obj.content.sender.interestName);
            }
            conversation.setIsNotify(true);
            conversation.setLatestMsgTime(obj.date);
            ConversationHandler.saveConversation(conversation);
        }
        MessageHandler.saveMessageObj(obj);
        // Adds one to the stored count; for example, a conversation showing 2 unread goes to 3.
        int unread = conversation.getUnreadNumber() + 1;
        ConversationHandler.updateLatestInfo(myRoleId, cid, obj.date, getMessageDigest(obj),
                obj.content.body.type, unread, false, null, myRoleId);
        // Announced only after the store is updated, so listeners that read the store find the new
        // message.
        notifyMessage(obj);
        notifyConversation(myRoleId, cid);
    }

    /**
     * Creates the group channel j.cid, or joins it, with the role ids j.members (comma-separated,
     * optional) as members too; the handler gets the server's MessageGroupCreateResult as the body
     * (code 200 joined, 3007 already a member, logo, channel_name).
     */
    public static void createGroup(JSONObject j, final OnDataHandler handler) {
        ApiParam param = new ApiParam(chatUrl("/v1/group/create"), JsonObject.class);
        // optString turns a missing key into an empty value, so members may be left out.
        param.putParam("cid", j.optString("cid"));
        param.putParam("members", j.optString("members"));
        // The role is found by the current interest id; when none is found, the request is sent
        // with role 0.
        UserRole role = BaseApplication.findUserRole(BaseApplication.getInterestId());
        send(param, role == null ? 0L : role.getId(), new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject answer) {
                // A missing data object becomes an empty one, so the handler still receives a
                // body; a missing seq becomes 0.
                JsonObject body = answer.has("data") ? answer.getAsJsonObject("data") : new JsonObject();
                try {
                    handler.onData(new MetallicaMessage.Message("group_create",
                            answer.has("seq") ? answer.get("seq").getAsLong() : 0L,
                            new JSONObject(body.toString())));
                } catch (JSONException e) {
                    log("bad group answer: " + answer);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("group create failed: " + error);
                try {
                    // On a network error the handler receives code 500, so callers get one answer
                    // shape for both outcomes.
                    handler.onData(new MetallicaMessage.Message("group_create", 0L,
                            new JSONObject().put("code", 500)));
                } catch (JSONException e) {
                    log(e.toString());
                }
            }
        });
    }

    private static void send(ApiParam param, long rid, Response.Listener<JsonObject> listener,
                             Response.ErrorListener errorListener) {
        RestfulClient.send(new GsonRequest<JsonObject>(param, listener, errorListener), ChatLogger.class, rid);
    }

    private static String chatUrl(String path) {
        return "http://" + ApiUrls.chatHost + path;
    }

    private static boolean isSuccess(JsonObject answer) {
        // Only ret 0 counts as success; a null answer or a missing ret counts as failure.
        return answer != null && answer.has("ret") && answer.get("ret").getAsInt() == 0;
    }

    private static void notifyMessage(MessageObj obj) {
        // Iterates over a copy, so a listener that registers or unregisters inside its callback
        // changes only later notifications.
        for (MessageListenerRegistry.Listener listener
                : new java.util.ArrayList<>(MessageListenerRegistry.getInstance().getListeners())) {
            listener.onMessage(obj);
        }
    }

    private static void notifyConversation(long roleId, String cid) {
        // Re-reads the conversation from the store so that listeners get its saved state; nothing
        // is announced when the conversation was never stored.
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(roleId, cid);
        if (conversation == null) {
            return;
        }
        for (MessageListenerRegistry.Listener listener
                : new java.util.ArrayList<>(MessageListenerRegistry.getInstance().getListeners())) {
            listener.onConversation(conversation);
        }
    }
}
