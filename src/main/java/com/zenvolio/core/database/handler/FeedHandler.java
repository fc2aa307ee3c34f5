/*
 * Caches a role's feed list per source type in the LocalFeed table, each row holding the feed as
 * JSON beside its feed id and a sending status of 0, 1 or 2. Server lists come in through
 * replaceFeedList as status 0 rows. A feed being posted comes in through saveSendingFeed as status
 * 2, and an updateFeedSendingStatus call later sets it to 1 on failure, or to 0 with the new id on
 * success. The read methods decode the JSON and move failed or stale sending feeds to the front.
 * Database calls sit in try blocks that print and swallow exceptions, so a failed query yields an
 * empty list or leaves rows as they were.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalFeed;
import com.zenvolio.core.database.dao.LocalFeedDao;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地馆说FeedHandler
 *
 */
public class FeedHandler {

    /**
     * Reads every row for the role and source type and decodes each one. Status 1 rows are flagged
     * local and failed. Status 2 rows are flagged local, and also failed when publishTime is set
     * and lies more than 360000 ms (six minutes) in the past, or lies in the future. Each flagged
     * row is inserted with add(0), so flagged rows come out first, in reverse query order: rows
     * A(1), B(0), C(1) give [C, A, B].
     */
    public static List<MyFeed> getFeedListByRoleId(long myRoleId, int fromType) {
        long s = System.currentTimeMillis();
        List<MyFeed> list = new ArrayList<>();
        List<LocalFeed> localFeeds = null;
        try {
            localFeeds = BaseApplication.getUserDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(myRoleId),
                            LocalFeedDao.Properties.FromType.eq(fromType))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // localFeeds stays null when the query threw, and then the empty list is returned.
        if (localFeeds != null && localFeeds.size() > 0) {
            for (LocalFeed feed : localFeeds) {
                MyFeed myFeed = JsonUtils.Codec.fromJson(feed.getFeedString(), MyFeed.class);
                if (feed.getSendingStatus() == 1) {
                    myFeed.setSendingFailure(true);
                    myFeed.setLocalFeed(true);
                    list.add(0, myFeed);
                } else if(feed.getSendingStatus()==2){
                    myFeed.setLocalFeed(true);
                    // A publishTime of 0 is never treated as stale. For example, a feed published
                    // 400000 ms ago gives 400000 > 360000, so it is marked failed and moved to the
                    // front. One published 100000 ms ago keeps its place as a feed still being
                    // sent.
                    if (myFeed.getPublishTime() != 0 && (System.currentTimeMillis() - myFeed.getPublishTime() > 360000
                            || System.currentTimeMillis() - myFeed.getPublishTime() < 0)) {
                        myFeed.setSendingFailure(true);
                        list.add(0, myFeed);
                    } else {
                        list.add(myFeed);
                    }
                } else {
                    // Status 0 rows, and any other value, are added as decoded, without setting
                    // the local or failure flags.
                    list.add(myFeed);
                }
            }
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "getFeedListByRoleId() cost time " + (e - s));
        return list;
    }

    /**
     * Same ordering rules as getFeedListByRoleId, but only feeds whose JSON carries the given
     * belong id are kept. The filter runs after decoding, so every row of the role and type is
     * still read and parsed.
     */
    public static List<MyFeed> getFeedListByRoleIdAndBelongId(long myRoleId, int fromType, long belongId) {
        long s = System.currentTimeMillis();
        List<MyFeed> list = new ArrayList<>();
        List<LocalFeed> localFeeds = null;
        try {
            localFeeds = BaseApplication.getUserDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(myRoleId),
                            LocalFeedDao.Properties.FromType.eq(fromType))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localFeeds != null && localFeeds.size() > 0) {
            for (LocalFeed feed : localFeeds) {
                MyFeed myFeed = JsonUtils.Codec.fromJson(feed.getFeedString(), MyFeed.class);
                if (myFeed.getFeedBelongId()==belongId) {
                    if (feed.getSendingStatus() == 1) {
                        myFeed.setSendingFailure(true);
                        myFeed.setLocalFeed(true);
                        list.add(0, myFeed);
                    } else if(feed.getSendingStatus()==2){
                        myFeed.setLocalFeed(true);
                        if (myFeed.getPublishTime() != 0 && (System.currentTimeMillis() - myFeed.getPublishTime() > 360000
                                || System.currentTimeMillis() - myFeed.getPublishTime() < 0)) {
                            myFeed.setSendingFailure(true);
                            list.add(0, myFeed);
                        } else {
                            list.add(myFeed);
                        }
                    } else {
                        list.add(myFeed);
                    }
                }
            }
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "getFeedListByRoleId() cost time " + (e - s));
        return list;
    }

    /**
     * Deletes every row that matches the role, type and feed id, whatever its status.
     * executeDeleteWithoutDetachingEntities runs the SQL delete without removing already loaded
     * entities from the session cache.
     */
    public static void deleteFeedByFeedId(long feedId, long myRoleId, int fromType) {
        long s = System.currentTimeMillis();
        try {
            BaseApplication.getUserDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(myRoleId),
                            LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.FeedId.eq(feedId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "deleteFeedByFeedId() cost time " + (e - s));
    }

    /**
     * Finds one row by role, type and feedId, and does nothing if there is none. If the passed
     * feed is still marked local, only the status becomes 1. Otherwise the row becomes status 0,
     * takes the passed feed's own id and its JSON, so feedId only locates the old row and may
     * differ from feed.getFeedId().
     */
    public static void updateFeedSendingStatus(long feedId, MyFeed feed, long myRoleId, int fromType) {
        long s = System.currentTimeMillis();
        try {
            LocalFeed localFeed = BaseApplication.getUserDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(myRoleId),
                            LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.FeedId.eq(feedId))
                    .limit(1)
                    .unique();
            if (localFeed != null) {
                if (feed.isLocalFeed()) {
                    localFeed.setSendingStatus(1);
                } else {
                    localFeed.setSendingStatus(0);
                    localFeed.setFeedId(feed.getFeedId());
                    localFeed.setFeedString(JsonUtils.toJson(feed));
                }
                BaseApplication.getUserDaoSession().getLocalFeedDao().update(localFeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "updateFeedSendingStatus(1) cost time " + (e - s));
    }

    /**
     * insertOrReplace overwrites a row with the same primary key instead of failing on it.
     */
    private static void saveFeed(LocalFeed localFeed) {
        long s = System.currentTimeMillis();
        try {
            BaseApplication.getUserDaoSession().getLocalFeedDao().insertOrReplace(localFeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "saveFeed() cost time " + (e - s));
    }

    /**
     * Stores a feed that is being posted as status 2, which the read methods show in place until
     * six minutes after its publishTime.
     */
    public static void saveSendingFeed(MyFeed feed, long myRoleId, int fromType) {
        LocalFeed localFeed = new LocalFeed();
        localFeed.setRoleId(myRoleId);
        localFeed.setFromType(fromType);
        localFeed.setFeedString(JsonUtils.toJson(feed));
        localFeed.setFeedId(feed.getFeedId());
        localFeed.setSendingStatus(2);
        saveFeed(localFeed);
    }

    /**
     * insertInTx writes all rows in one transaction, so a failure inserts none of them. Unlike
     * saveFeed it inserts and does not replace.
     */
    public static void saveFeedList(List<LocalFeed> localFeeds) {
        long s = System.currentTimeMillis();
        try {
            BaseApplication.getUserDaoSession().getLocalFeedDao().insertInTx(localFeeds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "saveFeedList() cost time " + (e - s));
    }

    /**
     * deleteFeedList removes only status 0 rows, so local rows in status 1 or 2 survive a refresh
     * next to the new list. A null list only clears the status 0 rows.
     */
    public static void replaceFeedList(List<MyFeed> myFeedList, long myRoleId, int fromType) {
        long s = System.currentTimeMillis();
        deleteFeedList(myRoleId, fromType);
        List<LocalFeed> localFeeds = new ArrayList<>();
        if (myFeedList != null) {
            for (MyFeed feed : myFeedList) {
                LocalFeed localFeed = new LocalFeed();
                localFeed.setRoleId(myRoleId);
                localFeed.setFromType(fromType);
                localFeed.setFeedString(JsonUtils.toJson(feed));
                localFeed.setFeedId(feed.getFeedId());
                // Status 0 marks these as server rows, which the read methods return without the
                // local flags.
                localFeed.setSendingStatus(0);
                localFeeds.add(localFeed);
            }
            saveFeedList(localFeeds);
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "saveFeedList() cost time " + (e - s));
    }

    /**
     * Unlike the other updateFeedSendingStatus, the row is found by role and old feed id only,
     * across every source type.
     */
    public static void updateFeedSendingStatus(boolean success, long oldFeedId, long newFeedId, long myRoleId) {
        long s = System.currentTimeMillis();
        try {
            LocalFeed localFeed = BaseApplication.getUserDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(myRoleId),
                            LocalFeedDao.Properties.FeedId.eq(oldFeedId))
                    .limit(1)
                    .unique();
            if (localFeed != null) {
                // On failure only the status changes to 1. The stored JSON keeps its old flags,
                // and the read methods set the failure flag when they decode the row.
                if (!success) {
                    localFeed.setSendingStatus(1);
                } else {
                    // On success both the column and the JSON move to newFeedId, and the local and
                    // failure flags are cleared, so later reads treat the row like a server feed.
                    localFeed.setSendingStatus(0);
                    localFeed.setFeedId(newFeedId);
                    MyFeed myFeed = JsonUtils.Codec.fromJson(localFeed.getFeedString(), MyFeed.class);
                    myFeed.setLocalFeed(false);
                    myFeed.setFeedId(newFeedId);
                    myFeed.setSendingFailure(false);
                    localFeed.setFeedString(JsonUtils.toJson(myFeed));
                }
                BaseApplication.getUserDaoSession().getLocalFeedDao().update(localFeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "updateFeedSendingStatus(2) cost time " + (e - s));
    }

    /**
     * Status 1 and 2 rows for the pair are kept, so removing one of them takes deleteFeedByFeedId.
     */
    public static void deleteFeedList(long myRoleId, int fromType) {
        long s = System.currentTimeMillis();
        try {
            BaseApplication.getUserDaoSession().getLocalFeedDao().queryBuilder()
                    .where(LocalFeedDao.Properties.RoleId.eq(myRoleId),
                            LocalFeedDao.Properties.FromType.eq(fromType),
                            LocalFeedDao.Properties.SendingStatus.eq(0))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long e = System.currentTimeMillis();
        LogUtil.log("FeedHandler", "deleteFeedList() cost time " + (e - s));
    }
}
