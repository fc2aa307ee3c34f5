/*
 * Manages notification rows in the user DAO session and a listener list behind one lazily created
 * instance. Notifications are saved with insertOrReplace, counted or fetched while their isUnRead
 * column is 0, and marked read per recipient id by updateMsgRead. notifyListeners only forwards a
 * bean to the registered listeners and does not touch the database, so saving and notifying are
 * separate calls.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.dao.DbNotifyBeanDao;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理消息通知的表DbNotifyBean管理类
 */
public class NotifyCenterHandler {

	private static NotifyCenterHandler instance = null;
	/**
	 * Created by the first addListener call; null until then, which removeListener and
	 * notifyListeners treat as having no listeners.
	 */
	private List<NotifyListener> listeners;

	private NotifyCenterHandler() {
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public synchronized static NotifyCenterHandler getInstance() {
		if (instance == null) {
			instance = new NotifyCenterHandler();
		}
		return instance;
	}

	/**
	 * 保存消息通知
	 */
	public boolean saveNotifyBean(DbNotifyBean notifyBean) {
		long time = System.currentTimeMillis();
		// False only when insertOrReplace threw.
		boolean result = true;
		try {
			BaseApplication.getUserDaoSession().getDbNotifyBeanDao()
					.insertOrReplace(notifyBean);
			LogUtil.log("NotifyCenterHandler", "saveNotifyBean() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取未读的NotifyBean
	 */
	public List<DbNotifyBean> getUnReadNotifys(long toRid, int maxNumberQuery) {
		// IsUnRead 0 marks unread rows here; updateMsgRead sets it to 1. maxNumberQuery is passed
		// through unchecked.
		List<DbNotifyBean> list = null;
		try {
			long time = System.currentTimeMillis();
			// Newest first by id and capped at maxNumberQuery rows; null if the query threw.
			list = BaseApplication.getUserDaoSession().getDbNotifyBeanDao()
					.queryBuilder()
					.where(DbNotifyBeanDao.Properties.toRid.eq(toRid),
							DbNotifyBeanDao.Properties.isUnRead.eq(0))
					.orderDesc(DbNotifyBeanDao.Properties.id).limit(maxNumberQuery)
					.list();
			LogUtil.log("NotifyCenterHandler", "getUnReadNotifys() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public long getUnReadCount(long toRid) {
		long count = 0;
		try {
			long time = System.currentTimeMillis();
			// Runs a SQL count with the same filter as getUnReadNotifys, without loading rows; 0
			// is also returned when the query threw.
			count = BaseApplication.getUserDaoSession().getDbNotifyBeanDao().queryBuilder()
					.where(DbNotifyBeanDao.Properties.toRid.eq(toRid), DbNotifyBeanDao.Properties.isUnRead.eq(0))
					.count();
			LogUtil.log("NotifyCenterHandler", "getUnReadCount() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 更新消息为已读
	 */
	public void updateMsgRead(long toRid) {
		try {
			long time = System.currentTimeMillis();
			// Loads every unread row for the recipient, sets each to 1, then writes them all back
			// in one transaction, so after a successful call getUnReadCount no longer counts those
			// rows.
			List<DbNotifyBean> list = BaseApplication.getUserDaoSession().getDbNotifyBeanDao()
					.queryBuilder()
					.where(DbNotifyBeanDao.Properties.toRid.eq(toRid),
							DbNotifyBeanDao.Properties.isUnRead.eq(0))
					.list();
			for (DbNotifyBean dbNotifyBean : list) {
				dbNotifyBean.setIsUnRead(1);

			}
			BaseApplication.getUserDaoSession().getDbNotifyBeanDao()
					.insertOrReplaceInTx(list);
			LogUtil.log("NotifyCenterHandler", "updateMsgRead() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A listener already present is not added again; the list itself is not synchronized.
	 */
	public void addListener(NotifyListener listener) {
		if (listeners != null) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		} else {
			listeners = new ArrayList<NotifyListener>();
			listeners.add(listener);
		}
	}

	public void removeListener(NotifyListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public void notifyListeners(DbNotifyBean obj, long toRid) {
		if (listeners != null) {
			// Listeners run in the order they were added, on the caller's thread; the list is
			// iterated directly, so a listener must not add or remove listeners from inside
			// onNotify.
			for (NotifyListener listener : listeners) {
				listener.onNotify(obj, toRid);
			}
		}
	}

	public interface NotifyListener {
		public void onNotify(DbNotifyBean obj, long toRid);
	}
}
