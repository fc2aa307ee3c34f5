/*
 * Keeps each role's collected items in the user database through static methods. getCollects reads
 * a role's items and reverses the order the query returned. saveAll upserts a batch, and the two
 * delete methods remove rows either by role id or by item id. Each method catches every exception,
 * prints it and returns normally.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.dao.LocalCollectDao;
import com.zenvolio.core.log.LogUtil;

import java.util.Collections;
import java.util.List;

public class CollectHandler {

    /**
     * Returns the role's items, an empty list when there are none, or null if the query threw.
     */
    public static List<LocalCollect> getCollects(long rid) {
        long begin = System.currentTimeMillis();
        List<LocalCollect> localCollects = null;
        try {
            LocalCollectDao dao = BaseApplication.getUserDaoSession().getLocalCollectDao();
            localCollects = dao.queryBuilder().where(LocalCollectDao.Properties.Rid.eq(rid)).list();
            // The list is reversed in place, so the check keeps reverse from being handed a null.
            if (localCollects != null) {
                Collections.reverse(localCollects);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtil.debug("CollectHandler", "getCollects() cost time " +
                (System.currentTimeMillis() - begin));
        return localCollects;
    }

    public static void saveAll(List<LocalCollect> localCollects) {
        try {
            long begin = System.currentTimeMillis();
            LocalCollectDao dao = BaseApplication.getUserDaoSession().getLocalCollectDao();
            // Rows whose key already exists are replaced, so saving the same list twice leaves one
            // copy of each row.
            dao.insertOrReplaceInTx(localCollects);
            LogUtil.debug("CollectHandler", "saveAll() cost time " +
                    (System.currentTimeMillis() - begin));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every item of the role in one delete statement; the elapsed time is logged only on
     * success.
     */
    public static void deleteAll(long rid) {
        try {
            long begin = System.currentTimeMillis();
            LocalCollectDao dao = BaseApplication.getUserDaoSession().getLocalCollectDao();
            dao.queryBuilder().where(LocalCollectDao.Properties.Rid.eq(rid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtil.debug("CollectHandler", "deleteAll() cost time " +
                    (System.currentTimeMillis() - begin));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes by item id alone, without the role, so a row with that id goes whichever role owns
     * it.
     */
    public static void delete(long resId) {
        try {
            long begin = System.currentTimeMillis();
            LocalCollectDao dao = BaseApplication.getUserDaoSession().getLocalCollectDao();
            dao.queryBuilder().where(LocalCollectDao.Properties.Id.eq(resId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtil.debug("CollectHandler", "delete() cost time " +
                    (System.currentTimeMillis() - begin));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
