package com.zenvolio.core.database.handler;

import de.greenrobot.dao.query.QueryBuilder;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.dao.MessageConversationDao;
import com.zenvolio.core.log.LogUtil;

import java.util.Collections;
import java.util.List;

/**
 * 聚合会话
 */
public class ConversationHandler {

    public static ConversationClearListener clearListener = null;

    /**
     * 清空会话回调
     */
    public interface ConversationClearListener {
        void onCleared();
    }

    /**
     * 保存会话
     *
     * @param conversation 要保存的会话
     */
    public static void saveConversation(MessageConversation conversation) {
        long t = System.currentTimeMillis();
        if (getConversationByChannelId(conversation.getRoleId(), conversation.getChannelId()) == null) {
            try {
                BaseApplication.getUserDaoSession().getMessageConversationDao().insertOrReplace(conversation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("ConversationHandler", "saveConversation() cost time " + (System.currentTimeMillis() - t));
    }

    /**
     * 获取聚合会话
     */
    public static MessageConversation getConversationByChannelId(long roleId, String channelId) {
        long t = System.currentTimeMillis();
        MessageConversation conversation = null;
        try {
            QueryBuilder<MessageConversation> queryBuilder = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
            conversation = queryBuilder.where(MessageConversationDao.Properties.RoleId.eq(roleId), MessageConversationDao.Properties.ChannelId.eq(channelId)).limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("ConversationHandler", "getConversationByChannelId() cost time " + (System.currentTimeMillis() - t));
        return conversation;
    }

    /**
     * 聚合会话排序方式：先按置顶排序，置顶的选项按照 topOrder 值以降序排列，topOrder值为0，则按照更新时间降序排列
     */
    public static List<MessageConversation> listConversations(long roleId) {
        List<MessageConversation> list = null;
        try {
            long t = System.currentTimeMillis();
            QueryBuilder<MessageConversation> qb1 = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
            qb1.where(MessageConversationDao.Properties.TopOrder.eq(0), MessageConversationDao.Properties.RoleId.eq(roleId));
            qb1.orderAsc(MessageConversationDao.Properties.LatestMsgTime);
            list = qb1.list();

            QueryBuilder<MessageConversation> qb = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
            qb.where(MessageConversationDao.Properties.TopOrder.gt(0), MessageConversationDao.Properties.RoleId.eq(roleId));
            qb.orderAsc(MessageConversationDao.Properties.TopOrder);
            List<MessageConversation> first = qb.list();
            if (first != null && first.size() > 0) {
                list.addAll(first);
            }
            Collections.reverse(list);
            LogUtil.d("ConversationHandler", "getConversationListOrderByTopOrder() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 排序方式：更新时间降序排列
     */
    public static List<MessageConversation> listConversationsByLatestTime(long roleId) {
        List<MessageConversation> list = null;
        try {
            long t = System.currentTimeMillis();
            QueryBuilder<MessageConversation> qb = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
            qb.where(MessageConversationDao.Properties.RoleId.eq(roleId), MessageConversationDao.Properties.Type.notEq(5));
            qb.orderDesc(MessageConversationDao.Properties.LatestMsgTime);
            list = qb.list();

            LogUtil.d("ConversationHandler", "getConversationListOrderByLatestTime() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void resetReceiveIds() {
        try {
            long t = System.currentTimeMillis();
            QueryBuilder<MessageConversation> query = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
            query.where(MessageConversationDao.Properties.RoleId.notEq(MessageConversationDao.Properties.ReceiveRoleId));
            List<MessageConversation> messageConversations = query.list();
            for (MessageConversation conversation : messageConversations) {
                conversation.setReceiveRoleId(conversation.getRoleId());
            }
            BaseApplication.getUserDaoSession().getMessageConversationDao().insertOrReplaceInTx(messageConversations);
            LogUtil.d("ConversationHandler", "resetConversationReceiveId() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有未读的聊天数目
     */
    public static long getUnreadCount(long roleId) {
        return countUnread(roleId, false);
    }

    /**
     * 更新未读数，并清除@提醒
     */
    public static void updateUnreadNumber(long roleId, String cid, int number) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            if (conversation != null) {
                conversation.setUnreadNumber(number);
                // 对于 @ 消息,更新已读的同时需要更新mentioned信息
                conversation.setIsMentioned(false);
                conversation.setAtMsgIdList(null);
                BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            }
            clearRoleNewsCount(roleId);
            LogUtil.d("ConversationHandler", "updateConversationLatestUnreadNumber() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearRoleNewsCount(long roleId) {
        RoleNewsCount roleNewsCount = new RoleNewsCount();
        roleNewsCount.setRoleId(roleId);
        if (countUnread(roleId, false) <= 0) {
            roleNewsCount.setChatCount(0);
            InterestConfigStore.updateRoleNewsCount(roleNewsCount);
        }

    }

    /**
     * 更新会话草稿
     */
    public static void updateDraft(long roleId, String cid, String draft) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            conversation.setDraft(draft);
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "updateConversationDraft() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记关注还是不关注
     */
    public static void updateNotify(long roleId, String channelId, boolean isNotify) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, channelId);
            conversation.setIsNotify(isNotify);
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "updateConversationNotify() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNotifyEnabled(long roleId, String channelId) {
        MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
        return messageConversation == null || messageConversation.getIsNotify();
    }

    /**
     * 更新会话头像
     */
    public static void updateAvatar(long roleId, String cid, String url) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            if (conversation != null) {
                conversation.setAvatar(url);
                BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            }
            LogUtil.d("ConversationHandler", "updateConversationLogo() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记讨论组是否保存到通讯录
     */
    public static void setGroupSaved(long roleId, String cid, boolean isSaved) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            conversation.setIsGroupSavedToContactList(isSaved);
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "updateConversationIsSaved() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新即时聊天的状态
     */
    public static void setExistInChannelStatus(long roleId, String channelId, int status) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, channelId);
            conversation.setExistInChannelStatus(status);
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "updateConversationExistStatus() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会话名称
     */
    public static void updateConversationName(long roleId, String cid, String name) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            if (conversation != null) {
                conversation.setName(name);
                BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            }
            LogUtil.d("ConversationHandler", "updateConversationName() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会话的名字和头像
     */
    public static void updateNameAndAvatar(long roleId, String cid, String name, String avatar, String loopes) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            if (conversation != null) {
                conversation.setName(name);
                conversation.setAvatar(avatar);
                conversation.setLabel(loopes);
                BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            }
            LogUtil.d("ConversationHandler", "updateConversationNameAndAvatar() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会话的最新消息
     */
    public static void updateLatestMessage(long roleId, String channelId, String latestMsgDesc, int latestMsgType) {
        updateLatestMessageWithTime(roleId, channelId, latestMsgDesc, latestMsgType, 0);
    }

    /**
     * 更新会话的最新消息
     */
    public static void updateLatestMessageWithTime(long roleId, String channelId,
                                                   String latestMsgDesc,
                                                   int latestMsgType,
                                                   long latestMsgTime) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, channelId);
            conversation.setLatestMsgDesc(latestMsgDesc);
            conversation.setLatestMsgType(latestMsgType);
            if (latestMsgTime != 0) {
                conversation.setLatestMsgTime(latestMsgTime);
            }
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "updateConversationLatestInfo() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会话的最新消息
     */
    public static void updateLatestInfo(long roleId, String channelId, long latestMsgTime, String latestMsgDesc, int latestMsgType, int unreadNum, boolean isMention, String AtMsgIdList, long msgId) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, channelId);
            conversation.setLatestMsgDesc(latestMsgDesc);
            conversation.setLatestMsgTime(latestMsgTime);
            conversation.setLatestMsgType(latestMsgType);
            conversation.setReceiveRoleId(msgId);
            if (isMention) {
                conversation.setIsMentioned(true);
                conversation.setAtMsgIdList(AtMsgIdList);
            }
            if (unreadNum > 0) {
                conversation.setUnreadNumber(unreadNum);
            }
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "updateConversationLatestInfo() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAllConversations() {
        try {
            long t = System.currentTimeMillis();
            BaseApplication.getUserDaoSession().getMessageConversationDao().deleteAll();

            GroupChatHandler.clearGroupChannelInfo();
            InterestConfigStore.clearAll();
            LogUtil.d("ConversationHandler", "deleteConversation() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clearListener != null) {
            clearListener.onCleared();
        }
    }

    /**
     * 会话置顶
     *
     * @param cid 会话ID
     * @param top 是否置顶
     */
    public static void setTopConversation(long roleId, String cid, boolean top) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            if (top) {
                //查topOrder最大的一个
                QueryBuilder<MessageConversation> query = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
                query.where(MessageConversationDao.Properties.TopOrder.gt(0));
                query.orderDesc(MessageConversationDao.Properties.TopOrder);
                query.limit(1);
                MessageConversation messageConversation = query.unique();
                if (messageConversation == null) {
                    conversation.setTopOrder(1);
                } else {
                    conversation.setTopOrder(messageConversation.getTopOrder() + 1);
                }
            } else {
                conversation.setTopOrder(0);
            }
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "setTopConversation(2) cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话置顶
     *
     * @param cid      会话ID
     * @param topOrder 置顶顺序
     */
    public static void setConversationTopOrder(long roleId, String cid, int topOrder) {
        try {
            long t = System.currentTimeMillis();
            MessageConversation conversation = getConversationByChannelId(roleId, cid);
            conversation.setTopOrder(topOrder);
            BaseApplication.getUserDaoSession().getMessageConversationDao().update(conversation);
            LogUtil.d("ConversationHandler", "setTopConversation(1) cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除会话
     */
    public static void deleteConversationByChannelId(long roleId, String channelId) {
        try {
            long t = System.currentTimeMillis();
            QueryBuilder<MessageConversation> query = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
            query.where(MessageConversationDao.Properties.ChannelId.eq(channelId), MessageConversationDao.Properties.RoleId.eq(roleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            MessageHandler.clearMessageChatByChannelId(roleId, channelId);
            GroupChatHandler.deleteGroupChannelInfo(roleId, channelId);
            clearRoleNewsCount(roleId);
            LogUtil.d("ConversationHandler", "deleteConversationByChannelId() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置清空会话回调
     */
    public static void setClearListener(ConversationClearListener listener) {
        clearListener = listener;
    }


    /**
     * 统计消息未读数目
     *
     * @param flow 是否同时统计接收角色为该角色的会话
     */
    public static long countUnread(long roleId, boolean flow) {
        long number = 0;
        List<MessageConversation> conversations = null;
        try {
            long t = System.currentTimeMillis();
            QueryBuilder<MessageConversation> query = BaseApplication.getUserDaoSession().getMessageConversationDao().queryBuilder();
            if (flow) {
                query.where(query.or(MessageConversationDao.Properties.RoleId.eq(roleId),
                        MessageConversationDao.Properties.ReceiveRoleId.eq(roleId)),
                        MessageConversationDao.Properties.UnreadNumber.gt(0));
            } else {
                query.where(MessageConversationDao.Properties.RoleId.eq(roleId),
                        MessageConversationDao.Properties.UnreadNumber.gt(0));
            }

            conversations = query.list();
            LogUtil.d("ConversationHandler", "getUnreadMessageCount() cost time " + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversations != null) {
            for (MessageConversation conversation : conversations) {
                number += conversation.getUnreadNumber();
            }
        }
        return number;
    }

}
