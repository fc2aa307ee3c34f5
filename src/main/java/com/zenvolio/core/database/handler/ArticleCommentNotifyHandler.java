/*
 * Stores article-comment notifications per role (rid), returns the newest unread one and counts
 * the unread ones. A static listener registry lets screens subscribe to changes through
 * notifyListeners.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.dao.ArticleCommentNotifyDao;
import com.zenvolio.core.log.LogUtil;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章评论消息业务处理类
 */

public class ArticleCommentNotifyHandler {

	/**
	 * Stays null until the first addListener, which is why removeListener and notifyListeners
	 * check for null. addListener refuses duplicates, so each listener is called at most once per
	 * notification.
	 */
	private static List<ArticleCommentNotifyListener> listeners;

	public static void addListener(ArticleCommentNotifyListener listener) {
		if(listeners == null) {
			listeners = new ArrayList<ArticleCommentNotifyListener>();
		}
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(ArticleCommentNotifyListener listener) {
		if(listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public static void notifyListeners(ArticleCommentNotify acn) {
		if(listeners != null) {
			for (ArticleCommentNotifyListener listener : listeners) {
				listener.onCommentNotifyChanged(acn);
			}
		}
	}

	public interface ArticleCommentNotifyListener {
		public void onCommentNotifyChanged(ArticleCommentNotify acn);
	}

	/**
	 * 获取最新一条未读的文章评论消息
	 */
	public static ArticleCommentNotify getCommentNotify(long rid) {
		long start = System.currentTimeMillis();
		ArticleCommentNotify acn = null;
		try {
			// The highest Id counts as the newest. limit(1) makes unique() return that row, or
			// null if none is unread or the query fails.
			acn = BaseApplication.getUserDaoSession().getArticleCommentNotifyDao().queryBuilder()
					.where(ArticleCommentNotifyDao.Properties.Rid.eq(rid),
							new WhereCondition[]{ArticleCommentNotifyDao.Properties.IsRead.eq(false)})
					.orderDesc(ArticleCommentNotifyDao.Properties.Id)
					.limit(1).unique();
			LogUtil.log("ArticleCommentNotifyHandler", "getCommentNotify() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return acn;
	}

	/**
	 * 保存文章评论消息
	 */
	public static void saveCommentNotify(ArticleCommentNotify acn) {
		long start = System.currentTimeMillis();
		try {
			// A notification with an existing key overwrites the stored row instead of adding a
			// second one.
			BaseApplication.getUserDaoSession().getArticleCommentNotifyDao().insertOrReplace(acn);
			LogUtil.log("ArticleCommentNotifyHandler", "saveCommentNotify() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询未读的文章评论消息数量
	 */
	public static long getUnreadCount(long rid) {
		long count = 0;
		try {
			long start = System.currentTimeMillis();
			// Uses the same rid and unread filter as getCommentNotify. It returns 0 on failure.
			count = BaseApplication.getUserDaoSession().getArticleCommentNotifyDao().queryBuilder()
					.where(ArticleCommentNotifyDao.Properties.Rid.eq(rid),
							new WhereCondition[]{ArticleCommentNotifyDao.Properties.IsRead.eq(false)})
					.count();
			LogUtil.log("ArticleCommentNotifyHandler", "getUnreadCount() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
