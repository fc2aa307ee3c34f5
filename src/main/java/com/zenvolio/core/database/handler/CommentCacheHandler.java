/*
 * Keeps one cached comment text per role, target and type in the user database. getCommentContent
 * reads the text back through getCommentCache. saveOrUpdate sends empty text to
 * deleteCommentCache. Otherwise it inserts a new row, or rewrites the content of the row that
 * getCommentCache finds for the same three keys. Every method catches its own exceptions, so a
 * failed read returns null and a failed write leaves the table as it was.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.dao.CommentCacheDao;
import com.zenvolio.core.log.LogUtil;

public class CommentCacheHandler {

    /**
     * 获取评论缓存内容
     */
    public static String getCommentContent(long roleId, long targetId, int type) {
        // Stays null both when no row exists and when the lookup failed, so callers cannot tell
        // the two apart.
        String content = null;
        try {
            CommentCache commentCache = getCommentCache(roleId, targetId, type);
            if (commentCache != null) {
                content = commentCache.getContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 保存评论缓存内容
     */
    public static void saveOrUpdate(CommentCache commentCache) {
        try {
            long begin = System.currentTimeMillis();
            // TextUtils.isEmpty is true for null and for an empty string, so clearing the text
            // removes the stored row instead of keeping an empty one.
            if (TextUtils.isEmpty(commentCache.getContent())) {
                deleteCommentCache(commentCache.getRoleId(), commentCache.getTargetId(), commentCache.getType());
            } else {
                CommentCache ct = getCommentCache(commentCache.getRoleId(), commentCache.getTargetId(), commentCache.getType());
                // Only the content of an existing row is changed; its key and other fields stay,
                // so the argument object itself is stored only when no row existed.
                if (ct == null) {
                    BaseApplication.getUserDaoSession().getCommentCacheDao().insertOrReplace(commentCache);
                } else {
                    ct.setContent(commentCache.getContent());
                    BaseApplication.getUserDaoSession().getCommentCacheDao().update(ct);
                }
            }
            LogUtil.debug("CommentCacheHandler", "saveOrUpdate() cost time " +
                    (System.currentTimeMillis() - begin));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取CommentCache对象
     */
    public static CommentCache getCommentCache(long roleId, long targetId, int type) {
        try {
            long begin = System.currentTimeMillis();
            // limit(1) hands unique() at most one row even if the same role, target and type were
            // stored more than once.
            CommentCache commentCache = BaseApplication.getUserDaoSession().getCommentCacheDao().queryBuilder().where(CommentCacheDao.Properties.RoleId.eq(roleId),
                    CommentCacheDao.Properties.TargetId.eq(targetId),
                    CommentCacheDao.Properties.Type.eq(type)).limit(1).unique();
            LogUtil.debug("CommentCacheHandler", "getCommentCache() cost time " +
                    (System.currentTimeMillis() - begin));
            if (commentCache != null) {
                return commentCache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no row matched or when the query threw.
        return null;
    }

    /**
     * 删除缓存评论
     */
    public static void deleteCommentCache(long roleId, long targetId, int type) {
        try {
            long begin = System.currentTimeMillis();
            // Deletes every row that matches all three keys, not only the first.
            BaseApplication.getUserDaoSession().getCommentCacheDao().queryBuilder().where(CommentCacheDao.Properties.RoleId.eq(roleId),
                    CommentCacheDao.Properties.TargetId.eq(targetId),
                    CommentCacheDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtil.debug("CommentCacheHandler", "deleteCommentCache() cost time " +
                    (System.currentTimeMillis() - begin));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
