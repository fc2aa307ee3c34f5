/*
 * Keeps one cached channel-detail string for each pair of role and channel id in the
 * LocalGroupChatInfo table. saveOrUpdateGroupChannelInfo writes it, getGroupChannelDetail reads it
 * back, and the delete methods drop one pair or the whole table. Each database call sits in a try
 * block that prints and swallows exceptions, so a failed read returns null just like a missing
 * entry.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalGroupChatInfo;
import com.zenvolio.core.database.dao.LocalGroupChatInfoDao;
import com.zenvolio.core.log.LogUtil;

public class GroupChatHandler {

    /**
     * Returns null when no row matches or the query throws. limit(1) caps the result at one row
     * before unique() reads it.
     */
    public static String getGroupChannelDetail(long myRoleId, String channelId) {
        LocalGroupChatInfo groupChatInfo = null;
        try {
            long s = System.currentTimeMillis();
            groupChatInfo = BaseApplication.getUserDaoSession().getLocalGroupChatInfoDao().queryBuilder()
                    .where(LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                            LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId))
                    .limit(1)
                    .unique();
            // The time is logged only when the query succeeded, because the exception skips this
            // step.
            long e = System.currentTimeMillis();
            LogUtil.log("GroupChatHandler", "getGroupChannelInfo() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupChatInfo==null?null:groupChatInfo.getChannelDetail();
    }

    /**
     * deleteAll clears the rows of every role, not only the current one.
     */
    public static void clearGroupChannelInfo() {
        try{
            long s = System.currentTimeMillis();
            BaseApplication.getUserDaoSession().getLocalGroupChatInfoDao().deleteAll();
            long e = System.currentTimeMillis();
            LogUtil.log("GroupChatHandler", "clearGroupChannelInfo() cost time " + (e - s));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the detail on an existing row for the pair, and inserts a new row only when none is
     * found. A channelDetail of null is stored as given.
     */
    public static void saveOrUpdateGroupChannelInfo(long myRoleId, String channelId, String channelDetail) {
        try{
            long s = System.currentTimeMillis();
            LocalGroupChatInfo groupChatInfo = BaseApplication.getUserDaoSession().getLocalGroupChatInfoDao().queryBuilder()
                    .where(LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                            LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId))
                    .limit(1)
                    .unique();
            if(groupChatInfo!=null){
                groupChatInfo.setChannelDetail(channelDetail);
                BaseApplication.getUserDaoSession().getLocalGroupChatInfoDao().update(groupChatInfo);
            } else {
                groupChatInfo = new LocalGroupChatInfo();
                groupChatInfo.setMyRoleId(myRoleId);
                groupChatInfo.setChannelId(channelId);
                groupChatInfo.setChannelDetail(channelDetail);
                BaseApplication.getUserDaoSession().getLocalGroupChatInfoDao().insertOrReplace(groupChatInfo);
            }
            long e = System.currentTimeMillis();
            LogUtil.log("GroupChatHandler", "saveOrUpdateGroupChannelInfo() cost time " + (e - s));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every row for the pair. When none matches, nothing is deleted and no error is
     * raised.
     */
    public static void deleteGroupChannelInfo(long myRoleId, String channelId) {
        try{
            long s = System.currentTimeMillis();
            BaseApplication.getUserDaoSession().getLocalGroupChatInfoDao().queryBuilder()
                    .where(LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                            LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            long e = System.currentTimeMillis();
            LogUtil.log("GroupChatHandler", "deleteGourpChannelInfo() cost time " + (e - s));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
