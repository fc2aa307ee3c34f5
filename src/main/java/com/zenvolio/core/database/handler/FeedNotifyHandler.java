package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.dao.FeedNotifyBeanDao;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送处理
 *
 */
public class FeedNotifyHandler {

    /**
     * Lazily created single instance. getInstance is synchronized so two first callers cannot
     * create two instances.
     */
    private static FeedNotifyHandler instance;
    /**
     * Created on the first addListener and null until then, which notifyListeners and
     * removeListener check.
     */
    private List<FeedNotifyListener> listeners;

    private FeedNotifyHandler() {
    }

    public synchronized static FeedNotifyHandler getInstance() {
        if (instance == null) {
            instance = new FeedNotifyHandler();
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when the read fails, so callers must check.
     */
    public List<FeedNotifyBean> getFeedNotifys(long myRoleId, int n) {
        List<FeedNotifyBean> list = null;
        try {
            long s = System.currentTimeMillis();
            list = BaseApplication.getUserDaoSession().getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId))
                    .orderDesc(FeedNotifyBeanDao.Properties.Id)
                    .limit(n)
                    .list();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "getFeedNotifys(2) cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<FeedNotifyBean> getFeedNotifysByFeedId(long myRoleId, long feedId, int n) {
        List<FeedNotifyBean> list = null;
        try {
            long s = System.currentTimeMillis();
            list = BaseApplication.getUserDaoSession().getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId),
                            FeedNotifyBeanDao.Properties.Id.lt(feedId))
                    .orderDesc(FeedNotifyBeanDao.Properties.Id)
                    .limit(n)
                    .list();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "getFeedNotifys(1) cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteFeedNotify(long feedId) {
        try {
            long s = System.currentTimeMillis();
            BaseApplication.getUserDaoSession().getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Id.eq(feedId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "deleteFeedNotify() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A listener already present is not added again, so each one is called once per notification.
     */
    public void addListener(FeedNotifyListener listener) {
        if (listeners != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners = new ArrayList<>();
            listeners.add(listener);
        }
    }

    /**
     * Listeners are called in the order they were added, on the caller's thread.
     */
    public void notifyListeners(FeedNotifyBean feedNotify, long myRoleId) {
        if (listeners == null)
            return;
        for (FeedNotifyListener listener : listeners) {
            listener.onFeedNotify(feedNotify, myRoleId);
        }
    }

    /**
     * Type 4 notifications are deduplicated. If one with the same sender, type and feed id exists,
     * nothing is saved and false is returned. The check does not include MyRoleId. Other types are
     * always inserted. Returns false also when the save throws.
     */
    public boolean saveFeedNotify(FeedNotifyBean feedNotify) {
        boolean result = true;
        try {
            long s = System.currentTimeMillis();
            if(feedNotify.getType()== 4){
                FeedNotifyBean likeMy = BaseApplication.getUserDaoSession().getFeedNotifyBeanDao().queryBuilder()
                        .where(FeedNotifyBeanDao.Properties.SenderId.eq(feedNotify.getSenderId()),
                                FeedNotifyBeanDao.Properties.Type.eq(4),
                                FeedNotifyBeanDao.Properties.FeedId.eq(feedNotify.getFeedId()))
                        .limit(1)
                        .unique();
                if(likeMy!=null){
                    return false;
                }
                LogUtil.log("FeedNotifyHandler", "rid="+feedNotify.getRid()+" type="+feedNotify.getType()+" feedId="+feedNotify.getFeedId());
            }
            BaseApplication.getUserDaoSession().getFeedNotifyBeanDao().insertOrReplace(feedNotify);
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "saveFeedNotify() cost time " + (e - s));
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rows with UnRead 0 are the unread ones. markMsgRead switches them to 1, which getReadCount
     * counts. Returns null when the read fails.
     */
    public List<FeedNotifyBean> getUnReadFeedNotifys(long myRoleId, int n) {
        List<FeedNotifyBean> list = null;
        try {
            long s = System.currentTimeMillis();
            list = BaseApplication.getUserDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .orderDesc(FeedNotifyBeanDao.Properties.Id)
                    .limit(n)
                    .list();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "getUnReadFeedNotifys() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes every notification of the role, read or not.
     */
    public void deleteFeedNotifyAll(long myRoleId) {
        try {
            long s = System.currentTimeMillis();
            BaseApplication.getUserDaoSession().getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "deleteFeedNotifyAll() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(FeedNotifyListener listener) {
        if (listeners == null) return;
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns 0 both when nothing is unread and when the count fails.
     */
    public long getUnReadCount(long myRoleId) {
        long unReadCount = 0;
        try {
            long s = System.currentTimeMillis();
            unReadCount = BaseApplication.getUserDaoSession()
                    .getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .count();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "getUnReadCount() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    public long getReadCount(long myRoleId) {
        long unReadCount = 0;
        try {
            long s = System.currentTimeMillis();
            unReadCount = BaseApplication.getUserDaoSession()
                    .getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId),
                            FeedNotifyBeanDao.Properties.UnRead.eq(1))
                    .count();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "getUnReadCount() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * Returns null when no unread row exists or the read fails.
     */
    public FeedNotifyBean getLastUnReadFeedNotify(long myRoleId) {
        FeedNotifyBean feedNotify = null;
        try {
            long s = System.currentTimeMillis();
            feedNotify = BaseApplication.getUserDaoSession()
                    .getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .limit(1)
                    .limit(1)
                    .unique();
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "getLastUnReadFeedNotify() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotify;
    }

    /**
     * Loads every unread row of the role, sets UnRead to 1 and writes them back together. With
     * none unread the loop does nothing.
     */
    public void markMsgRead(long myRoleId) {
        try {
            long s = System.currentTimeMillis();
            List<FeedNotifyBean> readed = BaseApplication.getUserDaoSession()
                    .getFeedNotifyBeanDao()
                    .queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.MyRoleId.eq(myRoleId),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0))
                    .list();
            for(FeedNotifyBean feedNotifyBean:readed){
                feedNotifyBean.setUnRead(1);
            }
            BaseApplication.getUserDaoSession()
                    .getFeedNotifyBeanDao().insertOrReplaceInTx(readed);
            long e = System.currentTimeMillis();
            LogUtil.log("FeedNotifyHandler", "updateMsgRead() cost time " + (e - s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface FeedNotifyListener {
        void onFeedNotify(FeedNotifyBean feedNotify, long myRoleId);
    }

}
