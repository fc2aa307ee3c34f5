/*
 * Keeps the current user's friend-application records in the greenDAO user session: it lists them,
 * moves them from status 1 to status 2, refreshes sender nickname and avatar, marks them read and
 * counts the unread ones. In IsUnRead, 0 means unread and 1 means read. getUnreadCount counts the
 * 0 rows, markNewFriendsRead turns them into 1 and saveFriend resets a refreshed record to 0. The
 * single instance from getInstance holds a listener list that notifyListeners walks, but none of
 * the data methods here call it. Every database error is printed and swallowed, so callers get
 * null, 0 or no change instead of an exception.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.dao.ApplyFriendDao;
import com.zenvolio.core.log.LogUtil;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 申请好友业务处理类
 */

public class ApplyFriendHandler {

	/**
	 * Created lazily by getInstance, which is synchronized so that two threads cannot each build
	 * their own instance.
	 */
	private static ApplyFriendHandler instance;
	/**
	 * addListener does no duplicate check, so a listener added twice is called twice, and
	 * removeListener then drops only one of the copies. Listeners must not add or remove
	 * themselves inside onFriendChanged, because notifyListeners iterates this list directly.
	 */
	private List<ApplyFriendListener> listeners = new ArrayList<ApplyFriendListener>();

	private ApplyFriendHandler() {

	}

	public static synchronized ApplyFriendHandler getInstance() {
		if(instance == null) {
			instance = new ApplyFriendHandler();
		}
		return instance;
	}

	public void addListener(ApplyFriendListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ApplyFriendListener listener) {
		if(listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public void notifyListeners(ApplyFriend apply) {
		if(listeners != null && listeners.size() > 0) {
			for (ApplyFriendListener listener : listeners) {
				listener.onFriendChanged(apply);
			}
		}
	}

	public interface ApplyFriendListener {
		public void onFriendChanged(ApplyFriend apply);
	}

	/**
	 * 获取申请好友列表
	 */
	public List<ApplyFriend> getApplyFriends(long userId) {
		// Returns the user's records with the latest Updatetime first. The list can be empty, and
		// it is null only when the query throws.
		long start = System.currentTimeMillis();
		List<ApplyFriend> list = null;
		try {
			list = BaseApplication.getUserDaoSession().getApplyFriendDao().queryBuilder()
					.where(ApplyFriendDao.Properties.UserId.eq(userId))
					.orderDesc(ApplyFriendDao.Properties.Updatetime)
					.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("ApplyFriendHandler", "getApplyFriends() cost time "
				+ (System.currentTimeMillis() - start));
		return list;
	}

	/**
	 * 查看是否有此好友申请并更新状态
	 */
	public void updateFriendsStatus(long entityUsrId, int status, long usrRoleId) {
		try {
			// Finds Type 1 records for this role and entity user that are still in the given
			// status, for example status 1. Each one is set to 2 and written back separately
			// through updateFriend.
			List<ApplyFriend> list = BaseApplication.getUserDaoSession().getApplyFriendDao().queryBuilder()
					.where(ApplyFriendDao.Properties.UserRoleId.eq(usrRoleId),
							new WhereCondition[]{ApplyFriendDao.Properties.EntityUserId.eq(entityUsrId),
									ApplyFriendDao.Properties.Status.eq(status),
									ApplyFriendDao.Properties.Type.eq(1)})
					.list();
			if (list != null && list.size() > 0) {
				for (ApplyFriend info : list) {
					info.setStatus(2);
					updateFriend(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据好友信息列表更新好友信息请求状态
	 */
	public void updateStatus(long userId, long entityUsrId, long usrRoleId) {
		long start = System.currentTimeMillis();
		ApplyFriend applyFriend = null;
		// The key is a prefix followed by userId, entityUsrId and usrRoleId as decimal text, so
		// userId 12, entityUsrId 34 and role 5 give "APPLYFRIEND12345". Any of the three prefixes
		// matches, and limit(1) keeps unique() from failing when more than one exists.
		try {
			// 任一类型的申请记录匹配即可
			applyFriend = BaseApplication.getUserDaoSession().getApplyFriendDao().queryBuilder()
					.whereOr(ApplyFriendDao.Properties.Id.eq("SYSTEMFRIEND"+String.valueOf(userId)+String.valueOf(entityUsrId)
					+usrRoleId), ApplyFriendDao.Properties.Id.eq("APPLYFRIEND"+String.valueOf(userId)+String.valueOf(entityUsrId)
					+usrRoleId), new WhereCondition[]{ApplyFriendDao.Properties.Id.eq("ADD_PHONE_CONTACT"+String.valueOf(userId)
					+String.valueOf(entityUsrId)+usrRoleId)})
					.limit(1).unique();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If no key matched, or the query threw, nothing is written.
		if (applyFriend != null) {
			applyFriend.setStatus(2);
			updateFriend(applyFriend);
		}
		LogUtil.log("ApplyFriendHandler",
				"updateStatus(long uid, long rid, long toRid) cost time "
						+ (System.currentTimeMillis() - start));
	}

	/**
	 * 对于已经存在的新好友进行头像和昵称的更新
	 */
	public void updateNewFriendSenderAvatar(long userId, String usernick,
			String avatar) {
		try {
			long start = System.currentTimeMillis();
			// Matches on EntityUserId, the sender, so the rows of every owner who has an
			// application from that sender get the new nickname and avatar in one transaction.
			List<ApplyFriend> list = BaseApplication.getUserDaoSession().getApplyFriendDao().queryBuilder()
					.where(ApplyFriendDao.Properties.EntityUserId.eq(userId))
					.list();
			for (ApplyFriend info : list) {
				info.setHeadImg(avatar);
				info.setNickName(usernick);
			}
			BaseApplication.getUserDaoSession().getApplyFriendDao().insertOrReplaceInTx(list);
			LogUtil.log("ApplyFriendHandler",
					"updateNewFriendSenderAvatar() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记未读的新好友为已读
	 */
	public void markNewFriendsRead(long userId) {
		try {
			ApplyFriendDao applyFriendDao = BaseApplication.getUserDaoSession()
					.getApplyFriendDao();
			long stime = System.currentTimeMillis();

			// A single SQL UPDATE changes every unread row of userId to read without loading any
			// entities. userId is put into the clause as a plain number.
			ContentValues fv = new ContentValues();
			fv.put(ApplyFriendDao.Properties.IsUnRead.columnName, 1);
			String whereClause = ApplyFriendDao.Properties.UserId.columnName + " = " + userId
					+ " and " + ApplyFriendDao.Properties.IsUnRead.columnName + " = 0";
			applyFriendDao
					.getDatabase()
					.update(applyFriendDao.getTablename(), fv, whereClause,
							null);
			LogUtil.log("ApplyFriendHandler",
					"updateNewFriendStatus() cost time "
							+ (System.currentTimeMillis() - stime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存新好友通知内容进数据库
	public void saveFriend(ApplyFriend friend) {
		long start = System.currentTimeMillis();
		try {
			// A record already stored under the same key becomes unread again with status 1 and
			// gets the new verify code. Its message is replaced only when the incoming syscode
			// equals 30001. A fresh Updatetime moves it to the top of getApplyFriends. A new
			// record is inserted as given, apart from its timestamp.
			ApplyFriend info = BaseApplication.getUserDaoSession().getApplyFriendDao()
					.load(friend.getId());
			if (info != null) {
				info.setIsUnRead(0);
				info.setStatus(1);
				if(friend.getSyscode() == 30001)
					info.setMessage(friend.getMessage());
				info.setVerifyCode(friend.getVerifyCode());
				info.setUpdatetime(new Date().getTime());
				updateFriend(info);
			} else {
				friend.setUpdatetime(new Date().getTime());
				BaseApplication.getUserDaoSession().getApplyFriendDao().insertOrReplace(friend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("ApplyFriendHandler", "saveFriend() cost time "
				+ (System.currentTimeMillis() - start));
	}

	// 查询未读的新好友的数量
	public long getUnreadCount(long userId) {
		long count = 0;
		try {
			long start = System.currentTimeMillis();
			// Counts rows with IsUnRead 0 for this user. It returns 0 when the query fails.
			count = BaseApplication.getUserDaoSession().getApplyFriendDao().queryBuilder()
					.where(ApplyFriendDao.Properties.IsUnRead.eq(0),
							new WhereCondition[]{ApplyFriendDao.Properties.UserId.eq(userId)})
					.count();
			LogUtil.log("ApplyFriendHandler", "getCountUnread() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 根据id删除好友
	 */
	public void deleteFriend(ApplyFriend info) {
		long start = System.currentTimeMillis();
		try {
			// greenDAO deletes by the entity's key, so only that field of info needs to be set.
			BaseApplication.getUserDaoSession().getApplyFriendDao().delete(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("ApplyFriendHandler", "delete() cost time "
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * 更新数据
	 */
	public void updateFriend(ApplyFriend info) {
		try {
			long start = System.currentTimeMillis();
			// updateFriendsStatus, updateStatus and saveFriend all go through here. Failures are
			// only printed.
			BaseApplication.getUserDaoSession().getApplyFriendDao().update(info);
			LogUtil.log("ApplyFriendHandler",
					"updateRead(ApplyFriend friend) cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
