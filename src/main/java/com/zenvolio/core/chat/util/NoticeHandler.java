/*
 * Routes each non-chat packet by its type string to one of two local stores. The packet's JSON
 * body is mapped onto a bean, saved, and then the same bean is handed to that store's listeners,
 * so listeners only ever see records that have already been saved. Packets of any other type are
 * dropped without any effect.
 */
package com.zenvolio.core.chat.util;

import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.util.listener.MessageHandler;

import org.json.JSONObject;

/**
 * Takes the packets of the chat pull that are not chat messages: a friend request ("friend_apply",
 * ApplyFriend's fields) is stored as a new friend to accept, a comment or like on the role's live
 * room, trip or feed ("notify", DbNotifyBean's fields) as an unread notification; the handler's
 * listeners are told.
 */
public class NoticeHandler implements MessageHandler {

    @Override
    public void onMessage(JSONObject jsonObject, MetallicaMessage.Message packet) {
        // The constant is compared first, so a packet with a null type falls through both branches
        // instead of throwing.
        if ("friend_apply".equals(packet.getType())) {
            // The whole body is mapped, so the friend's ids must already be in the JSON; the id
            // built next is made from them.
            ApplyFriend friend = JsonUtils.fromJson(jsonObject.toString(), ApplyFriend.class);
            // The id ApplyFriendHandler.updateStatus looks up; type 1 is a request to accept.
            friend.setId("APPLYFRIEND" + friend.getUserId() + friend.getEntityUserId() + friend.getUserRoleId());
            friend.setType(1);
            friend.setStatus(1);
            ApplyFriendHandler.getInstance().saveFriend(friend);
            // Listeners are told only after the save, so one that re-reads the store finds the new
            // request.
            ApplyFriendHandler.getInstance().notifyListeners(friend);
        } else if ("notify".equals(packet.getType())) {
            DbNotifyBean notify = JsonUtils.fromJson(jsonObject.toString(), DbNotifyBean.class);
            NotifyCenterHandler.getInstance().saveNotifyBean(notify);
            // Unlike the friend path, the listeners also get the notification's getToRid() value.
            NotifyCenterHandler.getInstance().notifyListeners(notify, notify.getToRid());
        }
    }
}
