/*
 * Stores the group chat list items of each role in the GroupChatListItem table. Items are saved
 * one at a time with saveGroup or as a whole list with saveGroupList, read back by role id, and
 * removed by key or by role. Database exceptions are printed and swallowed, so a failed read
 * returns null rather than throwing.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.dao.GroupChatListItemDao;
import com.zenvolio.core.log.LogUtil;

import java.util.List;

public class GroupListHandler {

    /**
     * Returns null, not an empty list, when the query throws, so callers must check for null
     * before using the result.
     */
    public static List<GroupChatListItem> getGroupListByMyRoleId(long myRoleId) {
        List<GroupChatListItem> list = null;
        long s = System.currentTimeMillis();
        try {
            list = BaseApplication.getUserDaoSession().getGroupChatListItemDao().queryBuilder()
                    .where(GroupChatListItemDao.Properties.MyRoleId.eq(myRoleId))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("GroupListHandler", "getGroupListByMyRoleId() cost time " + (e - s));
        return list;
    }

    /**
     * insertOrReplace overwrites an item with the same key instead of failing on it.
     */
    public static void saveGroup(GroupChatListItem groupChatListItem) {
        long s = System.currentTimeMillis();
        try{
            BaseApplication.getUserDaoSession().getGroupChatListItemDao().insertOrReplace(groupChatListItem);
        }catch (Exception e){
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("GroupListHandler", "saveGroup() cost time " + (e - s));
    }

    /**
     * gid is passed to deleteByKey as the primary key, so the item is removed whatever role it
     * belongs to.
     */
    public static void deleteGroup(String gid) {
        long s = System.currentTimeMillis();
        try{
            BaseApplication.getUserDaoSession().getGroupChatListItemDao().deleteByKey(gid);
        }catch (Exception e){
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("GroupListHandler", "deleteGroup() cost time " + (e - s));
    }

    /**
     * Replaces the role's whole list. The old rows are removed before saving, so if the save
     * throws, the role is left with no rows. myRoleId is used only for the delete, so the items
     * must already carry it to be found by getGroupListByMyRoleId.
     */
    public static void saveGroupList(List<GroupChatListItem> groupChatInfos, long myRoleId) {
        long s = System.currentTimeMillis();
        deleteGroupListByRoleId(myRoleId);
        try{
            // insertOrReplaceInTx writes the whole list in one transaction, so an exception here
            // leaves none of the new items saved.
            BaseApplication.getUserDaoSession().getGroupChatListItemDao().insertOrReplaceInTx(groupChatInfos);
        }catch (Exception e){
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("GroupListHandler", "saveGroupList() cost time " + (e - s));
    }

    /**
     * Removes the role's rows with one SQL delete, without removing already loaded entities from
     * the session cache.
     */
    public static void deleteGroupListByRoleId(long myRoleId) {
        long s = System.currentTimeMillis();
        try{
            BaseApplication.getUserDaoSession().getGroupChatListItemDao().queryBuilder()
                    .where(GroupChatListItemDao.Properties.MyRoleId.eq(myRoleId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("GroupListHandler", "deleteGroupListByRoleId() cost time " + (e - s));
    }
}
