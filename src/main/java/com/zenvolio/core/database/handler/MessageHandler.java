/*
 * Reads and writes chat messages in the local greenDAO table of LocalMessageObj rows, reaching it
 * each time through BaseApplication.getUserDaoSession(), and most queries are scoped by a user id
 * and a channel id. Reader methods come in pairs: a native method queries rows, and a wrapper
 * converts each row to MessageObj with LocalMessageObjConverter and drops null results. A sent
 * message is saved under a temp id. updateMessageStateToSendSuccess then moves its id and date to
 * the server's values, and that is what lets updateMessageSendFailure tell pending rows from
 * confirmed ones. Most methods catch every exception, print it, return null, an empty list, zero
 * or nothing, and log how long they took.
 */
package com.zenvolio.core.database.handler;

import android.database.Cursor;

import de.greenrobot.dao.query.QueryBuilder;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.dao.LocalMessageObjDao;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state of its own. Every member is static and shares only the session returned by
 * BaseApplication.
 */
public class MessageHandler {

	/**
	 * 获取某个会话最新的一条消息
	 *
	 * @param channelId
	 *            会话ID
	 * @return 最新的一条本地数据库消息 LocalMessageObj 类型
	 */
	public static LocalMessageObj getLatestLocalMessageObjByChannelId(
			long uid, String channelId) {
		// Stays null when the channel has no rows or the query throws, so callers such as
		// getLatestMessageObj must handle null.
		LocalMessageObj localMessageObj = null;
		try {
			long start = System.currentTimeMillis();
			// Sorting by Date descending with limit 1 picks the row with the greatest date. Among
			// rows that share that date, the database decides which one comes back.
			localMessageObj = BaseApplication.getUserDaoSession().getLocalMessageObjDao().queryBuilder()
					.where(LocalMessageObjDao.Properties.Cid.eq(channelId),
							LocalMessageObjDao.Properties.Uid.eq(uid))
					.orderDesc(LocalMessageObjDao.Properties.Date).limit(1).unique();
			LogUtil.d("MessageHandler",
					"getLatestLocalMessageObjByChannelId() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localMessageObj;
	}

	/**
	 * 从本地数据库取数据的方法
	 *
	 * @param channelId
	 *            会话ID
	 * @param date
	 *            消息time, 第一次传 -1
	 * @param count
	 *            从本地取消息的数量
	 * @return 本地数据库消息list
	 */
	public static List<LocalMessageObj> getNativeMessageObjListByChannelId(
			long uid, String channelId, long date, int count,
			List<Long> localMessageIds) {
		List<LocalMessageObj> result = null;
		try {
			long start = System.currentTimeMillis();
			// Sorting by Date and then by AutoID, both descending, gives a fixed order for rows
			// with equal dates, which the page boundary below depends on.
			QueryBuilder<LocalMessageObj> queryBuilder = BaseApplication
					.getUserDaoSession().getLocalMessageObjDao().queryBuilder().limit(count)
					.orderDesc(LocalMessageObjDao.Properties.Date,
							LocalMessageObjDao.Properties.AutoID);
			// A date of -1 loads the newest page of the channel, and localMessageIds is ignored in
			// that case.
			if (date == -1) {
				queryBuilder.where(
								LocalMessageObjDao.Properties.Cid.eq(channelId),
								LocalMessageObjDao.Properties.Uid.eq(uid));
			} else {
				// For older pages, Date.le includes rows at the boundary date and AutoID.notIn
				// drops the ones already listed in localMessageIds. A page boundary inside a run
				// of equal dates is then neither repeated nor skipped. Example: rows 41 and 42
				// both at date 500 are shown; date 500 with ids [41, 42] returns the other rows at
				// 500 and older ones, up to count.
				queryBuilder.where(
								LocalMessageObjDao.Properties.Cid.eq(channelId),
								LocalMessageObjDao.Properties.Uid.eq(uid),
								LocalMessageObjDao.Properties.Date.le(date),
								LocalMessageObjDao.Properties.AutoID.notIn(localMessageIds));
			}
			// If the query throws, result stays null and null is returned.
			// getMessageObjListByChannelId turns that into an empty list.
			result = queryBuilder.list();
			// 因为上面取到的数据是倒序的，所以我们需要把返回结果按时间序排序
			Collections.reverse(result);
			LogUtil.d("MessageHandler", "size is " + result.size());
			LogUtil.d("MessageHandler",
					"getNativeMessageObjListByChannelId() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取当前显示列表消息的id（date）列表
	 *
	 * @return Id（date）列表
	 */
	public static List<Long> getMessageIdList(List<Long> localMessageIds) {
		Cursor cursor = null;
		long start = System.currentTimeMillis();
		List<Long> idList = new ArrayList<Long>();
		try {
			// The ids are compared with the Date column, not AutoID. The method returns those
			// given values that occur as a message date anywhere in the table, for every user and
			// channel.
			String strIds = buildIdInClause(localMessageIds);
			String where = LocalMessageObjDao.Properties.Date.columnName + " IN "
					+ strIds;
			// The first argument true makes the query DISTINCT, so a date shared by several rows
			// comes back once. Example: input [100, 200, 300] with rows dated 100, 300 and 300
			// yields [100, 300], in cursor order.
			cursor = BaseApplication
					.getUserDaoSession()
					.getDatabase()
					.query(true,
							BaseApplication.getUserDaoSession().getLocalMessageObjDao().getTablename(),
							new String[] { LocalMessageObjDao.Properties.Date.columnName },
							where, null, null, null, null, null);
			// moveToFirst returns false on an empty cursor, so the do-while body only runs when at
			// least one row exists.
			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(cursor
							.getColumnIndex(LocalMessageObjDao.Properties.Date.columnName));
					idList.add(id);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// If the list is null or the query fails, the error is printed and whatever was
			// collected so far is returned, which may be an empty list.
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the normal and the failing path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		LogUtil.d("MessageHandler",
				"getMessageIdList() cost time -->"
						+ (System.currentTimeMillis() - start));
		LogUtil.d("MessageHandler", "getMessageIdList() size is  -->"
				+ idList.size());
		return idList;
	}

	/**
	 * 删除数据库信息
	 *
	 * 慎用!
	 */
	public static void deleteMessages() {
		try {
			long start = System.currentTimeMillis();
			// Removes every row in the table, for all users and channels, not just one
			// conversation.
			BaseApplication.getUserDaoSession().getLocalMessageObjDao().deleteAll();
			LogUtil.d("MessageHandler", "deleteMessages() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks a pending message as failed, looking it up by the temp id passed in as date.
	 */
	public static void updateMessageSendFailure(long date) {
		long start = System.currentTimeMillis();
		try {
			// A date of 0 skips the lookup entirely, and only the elapsed time is logged.
			if (date != 0) {
				LocalMessageObj localMessageObj = BaseApplication
						.getUserDaoSession()
						.getLocalMessageObjDao()
						.queryBuilder()
						.where(LocalMessageObjDao.Properties.TempID.eq(date))
						.limit(1).unique();
				// The lookup is by temp id, but the row is only marked failed while its date still
				// equals that temp id. updateMessageStateToSendSuccess replaces the date with the
				// server's, so a message already confirmed is not flipped back to failed unless
				// the two values happen to match.
				if (localMessageObj != null
						&& date == localMessageObj.getDate()) {
					// Both flags change together: the failure icon is shown and the row no longer
					// counts as sent.
					localMessageObj.setIsShowFailureIcon(true);
					localMessageObj.setIsSendingSuccess(false);
					BaseApplication.getUserDaoSession().getLocalMessageObjDao()
							.update(localMessageObj);
				} else {
					LogUtil.d("MessageHandler",
							"updateMessageSendFailure()--> localMessageObj is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("MessageHandler", "updateMessageSendFailure() cost time "
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * 删除一个本地消息
	 */
	public static void deleteMessageObjById(long uid, String channelId,
	                                          long localMessageId, long currentUid) {
		try {
			long start = System.currentTimeMillis();
			// The two newest rows of the channel, skipping type 9, are read before the delete. The
			// preview can only be recomputed while the row being removed is still there to compare
			// with.
			List<LocalMessageObj> list = BaseApplication.getUserDaoSession()
					.getLocalMessageObjDao().queryBuilder()
					.orderDesc(LocalMessageObjDao.Properties.Date, LocalMessageObjDao.Properties.AutoID)
					.where(LocalMessageObjDao.Properties.Cid.eq(channelId),
							LocalMessageObjDao.Properties.Uid.eq(uid),
							LocalMessageObjDao.Properties.Type.notEq(9))
					.limit(2).list();
			if (list != null && list.size() > 0) {
				LocalMessageObj latestLocalMessageObj = list.get(0);
				// The conversation preview is touched only when the message being deleted is the
				// newest one. Deleting an older message leaves the preview alone.
				if (latestLocalMessageObj.getTempID() == localMessageId) {
					// With a second row, its time, a digest built from its converted MessageObj
					// and its type become the conversation's latest info.
					if (list.size() == 2) {
						LocalMessageObj newLatestLocalMessageObj = list.get(1);
						ConversationHandler.updateLatestInfo(uid,
								channelId, newLatestLocalMessageObj.getTime(),
								ChatLogger.getMessageDigest(LocalMessageObjConverter
										.toMessageObj(newLatestLocalMessageObj)),
								newLatestLocalMessageObj.getType(), 0, false,
								null, currentUid);
					} else {
						// With no other row, the conversation's latest message text is set to an
						// empty string.
						ConversationHandler.updateLatestMessage(currentUid,
								channelId, "", 1);
					}
				}
			}
			// The delete matches temp id, channel and user, so the same temp id in another
			// conversation is untouched. executeDeleteWithoutDetachingEntities leaves any cached
			// entity objects in the session as they were.
			BaseApplication
					.getUserDaoSession()
					.getLocalMessageObjDao()
					.queryBuilder()
					.where(LocalMessageObjDao.Properties.TempID.eq(localMessageId),
							LocalMessageObjDao.Properties.Cid.eq(channelId),
							LocalMessageObjDao.Properties.Uid.eq(uid))
					.buildDelete().executeDeleteWithoutDetachingEntities();
			LogUtil.d("MessageHandler", "deleteMessageObjById() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新消息发送者头像
	 */
	public static void updateMsgSenderAvatar(long uid, String channelId,
	                                          String avatar) {
		try {
			long start = System.currentTimeMillis();
			// Selects at most 100 of the newest rows whose RoleID equals the uid argument, across
			// all channels. Older rows by the same sender keep their old avatar.
			List<LocalMessageObj> localMessageObjs = BaseApplication
					.getUserDaoSession().getLocalMessageObjDao().queryBuilder()
					.where(LocalMessageObjDao.Properties.RoleID.eq(uid)).limit(100)
					.orderDesc(LocalMessageObjDao.Properties.Date).list();
			for (LocalMessageObj localMessageObj : localMessageObjs) {
				localMessageObj.setAvatar(avatar);
				// The channelId argument is what is written as the nick name.
				localMessageObj.setNick_name(channelId);
			}
			// insertOrReplaceInTx writes every changed row back in one transaction. With no
			// matching rows, the list is empty and nothing is written.
			BaseApplication.getUserDaoSession().getLocalMessageObjDao().insertOrReplaceInTx(localMessageObjs);
			LogUtil.d("MessageHandler", "updateMsgSenderAvatar() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新消息发送状态为成功发送
	 *
	 * @param messageObj
	 *            用户发的（未发送）的消息
	 */
	public static void updateMessageStateToSendSuccess(MessageObj messageObj) {
		long start = System.currentTimeMillis();
		try {
			// A null or false isSendingSuccess leaves the row unchanged; only true updates it. A
			// null messageObj throws here and the exception is caught below.
			if (messageObj.content.body.isSendingSuccess != null) {
				if (messageObj.content.body.isSendingSuccess) {// 发送消息成功
					// Unlike updateMessageRead and updateMessageUrl, this lookup needs both the
					// temp id and the channel id to match.
					LocalMessageObj localMessageObj = BaseApplication
							.getUserDaoSession()
							.getLocalMessageObjDao()
							.queryBuilder()
							.where(LocalMessageObjDao.Properties.TempID
											.eq(messageObj.content.tempID),
									LocalMessageObjDao.Properties.Cid
											.eq(messageObj.content.cid)).limit(1)
							.unique();
					if (localMessageObj != null) {
						// The row keeps its temp id but takes the server id and date. The changed
						// date is what later stops updateMessageSendFailure from matching it.
						localMessageObj.setId(messageObj.id);
						localMessageObj.setDate(messageObj.date);
						localMessageObj.setIsSendingSuccess(true);
						localMessageObj.setIsShowFailureIcon(false);
						BaseApplication.getUserDaoSession().getLocalMessageObjDao()
								.update(localMessageObj);
					} else {
						LogUtil.d(
								"MessageHandler",
								"updateMessageStateToSendSuccess()--> localMessageObj is null");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("MessageHandler",
				"updateMessageStateToSendSuccess() cost time "
						+ (System.currentTimeMillis() - start));
	}

	/**
	 * 保存消息(LocalMessageObj类型)
	 *
	 * @param localMsg
	 *            LocalMessageObj类型
	 */
	public static void saveLocalMessageObj(LocalMessageObj localMsg) {
		try {
			long start = System.currentTimeMillis();
			// A null message is skipped. insertOrReplace overwrites any row with the same primary
			// key, so saving the same message twice keeps one row.
			if (localMsg != null) {
				BaseApplication.getUserDaoSession().getLocalMessageObjDao().insertOrReplace(localMsg);// 保存消息
			}
			LogUtil.d("MessageHandler",
					"saveMessage(LocalMessageObj) cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据消息上次date判断是否显示消息时间（两条消息超过3分钟就显示）
	 */
	public static boolean shouldShowMessageTime(long date, String channelId,
			long uid) {
		// The newest stored message of the channel is the reference, and with none the time is
		// always shown. If the new message is saved before this call and has the greatest date, it
		// becomes its own reference and the gap is 0.
		MessageObj latestMessageObj = getLatestMessageObj(uid, channelId);
		if (latestMessageObj == null) {
			return true;
		}
		long lastReceivedDate = latestMessageObj.date;
		// The gap must be strictly greater than 180,000 ms, which is three minutes. Example: date
		// 1,000,000 against a last date of 820,000 gives a gap of exactly 180,000 and returns
		// false; a last date of 819,999 returns true.
		if (date - lastReceivedDate > 180 * 1000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 从本地数据库取数据
	 *
	 * @param channelId
	 *            会话ID
	 * @return 聊天记录（消息）列表
	 */
	public static List<MessageObj> searchMessageObjListByChannelId(long uid,
			String channelId, long date) {
		long start = System.currentTimeMillis();
		// The date argument is passed on as a lower AutoID bound, not as a time.
		List<LocalMessageObj> nativeMessageObjList = searchNativeMessageObjListByChannelId(
				uid, channelId, date);
		List<MessageObj> messageObjList = new ArrayList<MessageObj>();
		// Null and empty results both give an empty list. Rows the converter turns into null are
		// dropped, so the list can be shorter than the rows read.
		if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
			for (int i = 0; i < nativeMessageObjList.size(); i++) {
				LocalMessageObj localMessageObj = nativeMessageObjList.get(i);
				MessageObj messageObj = LocalMessageObjConverter
						.toMessageObj(localMessageObj);
				if (messageObj != null) {
					messageObjList.add(messageObj);
				}
			}
		}
		LogUtil.d("MessageHandler",
				"searchMessageObjListByChannelId() cost time "
						+ (System.currentTimeMillis() - start));
		return messageObjList;
	}

	public static List<MessageObj> getMessageObjListByChannelId(long uid,
	                                                             String channelId, long date, int count,
	                                                             List<Long> localMessageIds) {
		long start = System.currentTimeMillis();
		// Rows arrive oldest first, and the loop keeps that order.
		List<LocalMessageObj> nativeMessageObjList = getNativeMessageObjListByChannelId(
				uid, channelId, date, count, localMessageIds);
		List<MessageObj> messageObjList = new ArrayList<MessageObj>();
		if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
			for (int i = 0; i < nativeMessageObjList.size(); i++) {
				LocalMessageObj localMessageObj = nativeMessageObjList.get(i);
				MessageObj messageObj = LocalMessageObjConverter
						.toMessageObj(localMessageObj);
				if (messageObj != null) {
					messageObjList.add(messageObj);
				}
			}
		}
		LogUtil.d("MessageHandler",
				"getMessageObjListByChannelId() cost time "
						+ (System.currentTimeMillis() - start));
		return messageObjList;
	}

	/**
	 * 从本地数据库搜索消息（通过关键词）
	 *
	 * @param uid
	 *            userId
	 * @param channelId
	 *            会话id
	 * @param keyWords
	 *            关键词
	 * @return LocalMessageObj list
	 */
	public static List<LocalMessageObj> getNativeMessageObjListByKeyWords(
			long uid, String channelId, String keyWords) {
		List<LocalMessageObj> nativeMessageObjList = null;
		try {
			long start = System.currentTimeMillis();
			// The keyword is placed between % wildcards, so any text containing it matches, and a
			// % or _ inside the keyword also acts as a wildcard. No order is set, so rows come
			// back in whatever order the database returns.
			List<LocalMessageObj> query = BaseApplication
					.getUserDaoSession()
					.getLocalMessageObjDao()
					.queryBuilder()
					.where(LocalMessageObjDao.Properties.Cid.eq(channelId),
							LocalMessageObjDao.Properties.Uid.eq(uid),
							LocalMessageObjDao.Properties.Text.like("%"
											+ keyWords + "%"),
							LocalMessageObjDao.Properties.Type.notEq(9)).list();
			nativeMessageObjList = query;
			LogUtil.d("MessageHandler",
					"getNativeMessgeObjListByChannelIdAndKeyWords() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nativeMessageObjList;
	}

	/**
	 * 更新消息发送状态为发送失败
	 *
	 */
	public static void updateMessageStateByMessageDate(long date) {
		try {
			long start = System.currentTimeMillis();
			// Unlike updateMessageSendFailure, there is no date check here. Any row with this
			// temp id is marked failed, even one already confirmed as sent.
			LocalMessageObj localMessageObj = BaseApplication
					.getUserDaoSession().getLocalMessageObjDao().queryBuilder()
					.where(LocalMessageObjDao.Properties.TempID.eq(date)).limit(1).unique();
			if (localMessageObj != null) {
				localMessageObj.setIsShowFailureIcon(true);
				localMessageObj.setIsSendingSuccess(false);
				BaseApplication.getUserDaoSession().getLocalMessageObjDao().update(localMessageObj);
			} else {
				LogUtil.d("MessageHandler",
						"updateMessageStateByMessageDate()--> localMessageObj is null");
			}
			LogUtil.d("MessageHandler",
					"updateMessageStateByMessageDate() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空该频道聊天内容
	 */
	public static void clearMessageChatByChannelId(long uid, String channelId) {
		try {
			long start = System.currentTimeMillis();
			// Deletes every row of this user in this channel in one statement without loading the
			// rows. Cached entity objects are not detached.
			BaseApplication
					.getUserDaoSession()
					.getLocalMessageObjDao()
					.queryBuilder()
					.where(LocalMessageObjDao.Properties.Cid.eq(channelId),
							LocalMessageObjDao.Properties.Uid.eq(uid)).buildDelete().executeDeleteWithoutDetachingEntities();// 清空聊天组消息
			LogUtil.d("MessageHandler",
					"clearMessageChatByChannelId() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存消息
	 *
	 * @param messageObj
	 *            要保存的消息（MessageObj类型）
	 */
	public static void saveMessageObj(MessageObj messageObj) {
		long start = System.currentTimeMillis();
		// A null message only logs the elapsed time. Otherwise the converted object is saved with
		// insertOrReplace through saveLocalMessageObj.
		if (messageObj != null) {
			LocalMessageObj localMessageObj = LocalMessageObjConverter
					.toLocalMessageObj(messageObj);
			try {
				saveLocalMessageObj(localMessageObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.d("MessageHandler",
				"saveMessage(MessageObj) cost time "
						+ (System.currentTimeMillis() - start));
	}

	/**
	 * 保存消息列表
	 *
	 * @param messageObjList
	 *            要保存的消息列表
	 */
	public static void saveMessageObjList(List<MessageObj> messageObjList) {
		// A null or empty list does nothing. Each converted item is added to the list even if the
		// converter returns null.
		if (messageObjList != null && messageObjList.size() > 0) {
			List<LocalMessageObj> localMessageObjList = new ArrayList<LocalMessageObj>();
			for (int i = 0; i < messageObjList.size(); i++) {
				LocalMessageObj localMessageObj = LocalMessageObjConverter
						.toLocalMessageObj(messageObjList.get(i));
				localMessageObjList.add(localMessageObj);
			}
			// The converted list is new, so duplicate removal in saveMessageList never touches
			// the caller's messageObjList.
			saveMessageList(localMessageObjList);
		}
	}

	/**
	 * 从本地数据库搜索消息（通过会话DI）
	 *
	 * @param uid
	 *            userId
	 * @param channelId
	 *            会话id
	 * @return MessageObj list
	 */
	public static List<MessageObj> searchAllMessageObjs(long uid,
			String channelId) {
		long start = System.currentTimeMillis();
		// Loads every row of the channel with no limit, ordered by ascending AutoID, so a large
		// conversation is read in full.
		List<LocalMessageObj> nativeMessageObjList = searchNativeMessgeObjListByChannelIdOnly(
				uid, channelId);
		List<MessageObj> messageObjList = new ArrayList<MessageObj>();
		if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
			for (int i = 0; i < nativeMessageObjList.size(); i++) {
				LocalMessageObj localMessageObj = nativeMessageObjList.get(i);
				MessageObj messageObj = LocalMessageObjConverter
						.toMessageObj(localMessageObj);
				if (messageObj != null) {
					messageObjList.add(messageObj);
				}
			}
		}
		LogUtil.d("MessageHandler",
				"searchMessageObjListByChannelId() cost time "
						+ (System.currentTimeMillis() - start));
		return messageObjList;
	}

	/**
	 * 从本地数据库搜索消息
	 *
	 * @param uid
	 *            userId
	 * @param channelId
	 *            会话id
	 * @return LocalMessageObj list
	 */
	public static List<LocalMessageObj> searchNativeMessageObjListByChannelId(
			long uid, String channelId, long date) {
		List<LocalMessageObj> nativeMessageObjList = null;
		try {
			long start = System.currentTimeMillis();
			// Returns at most 10 rows, in ascending AutoID order.
			QueryBuilder<LocalMessageObj> q = BaseApplication
					.getUserDaoSession().getLocalMessageObjDao().queryBuilder().limit(10)
					.orderAsc(LocalMessageObjDao.Properties.AutoID);
			if (date == -1) {
				q.where(
								LocalMessageObjDao.Properties.Cid.eq(channelId),
								LocalMessageObjDao.Properties.Uid.eq(uid));
			} else {
				// AutoID.ge makes the bound inclusive: with date 50, the page starts at AutoID 50
				// itself. A date of -1 starts at the channel's first row.
				q.where(
								LocalMessageObjDao.Properties.Cid.eq(channelId),
								LocalMessageObjDao.Properties.Uid.eq(uid),
								LocalMessageObjDao.Properties.AutoID.ge(date));
			}
			List<LocalMessageObj> query = q.list();
			nativeMessageObjList = query;
			LogUtil.d("MessageHandler",
					"searchNativeMessgeObjListByChannelId() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nativeMessageObjList;
	}

	/**
	 * 从本地数据库搜索消息（通过关键词）
	 *
	 * @param uid
	 *            userId
	 * @param channelId
	 *            会话id
	 * @param keyWords
	 *            关键词
	 * @return MessageObj list
	 */
	public static List<MessageObj> getMessageObjListByChannelIdAndKeyWords(
			long uid, String channelId, String keyWords) {
		long start = System.currentTimeMillis();
		// Keyword results are converted in the order the query returned them.
		List<LocalMessageObj> nativeMessageObjList = getNativeMessageObjListByKeyWords(
				uid, channelId, keyWords);
		List<MessageObj> messageObjList = new ArrayList<MessageObj>();
		if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
			for (int i = 0; i < nativeMessageObjList.size(); i++) {
				LocalMessageObj localMessageObj = nativeMessageObjList.get(i);
				MessageObj messageObj = LocalMessageObjConverter
						.toMessageObj(localMessageObj);
				if (messageObj != null) {
					messageObjList.add(messageObj);
				}
			}
		}
		LogUtil.d("MessageHandler",
				"getMessageObjListByChannelIdAndKeyWords() cost time "
						+ (System.currentTimeMillis() - start));
		return messageObjList;
	}

	/**
	 * 更新消息为已读
	 */
	public static void updateMessageRead(MessageObj messageObj) {
		try {
			// A null message does nothing. When several rows share the temp id, only the one that
			// unique() returns is marked read.
			if (messageObj != null) {
				long start = System.currentTimeMillis();
				// This is matched on temp id alone, without the channel, unlike
				// updateMessageStateToSendSuccess.
				LocalMessageObj localMessageObj = BaseApplication
						.getUserDaoSession()
						.getLocalMessageObjDao()
						.queryBuilder()
						.where(LocalMessageObjDao.Properties.TempID
								.eq(messageObj.content.tempID)).limit(1).unique();
				if (localMessageObj != null) {
					localMessageObj.setIsUnRead(false);
					BaseApplication.getUserDaoSession().getLocalMessageObjDao()
							.update(localMessageObj);
				} else {
					LogUtil.d("MessageHandler",
							"updateMessageRead()--> localMessageObj is null");
				}
				LogUtil.d("MessageHandler",
						"updateMessageRead() cost time "
								+ (System.currentTimeMillis() - start));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存消息列表（按id去重）
	 *
	 * @param message
	 *            要保存的消息列表
	 */
	public static void saveMessageList(List<LocalMessageObj> message) {
		try {
			long start = System.currentTimeMillis();
			if (message != null && message.size() > 0) {
				// tempIds holds the ids seen so far. contains scans it linearly, so the duplicate
				// check grows with the square of the list length.
				List<Long> tempIds = new ArrayList<Long>();
				for (Iterator<LocalMessageObj> it = message.iterator(); it
						.hasNext();) {
					LocalMessageObj localMessageObj = it.next();
					if (localMessageObj != null) {
						// A later item whose id equals an earlier one is removed from the caller's
						// list in place through the iterator, so the first occurrence wins. Null
						// entries skip the check and stay in the list.
						if (tempIds.contains(localMessageObj.getId())) {
							it.remove();
						} else {
							tempIds.add(localMessageObj.getId());
						}
					}
				}
				// The remaining rows go through plain inserts in one transaction, not
				// insertOrReplace. If this throws, the exception is caught and printed below.
				BaseApplication.getUserDaoSession().getLocalMessageObjDao().insertInTx(message);
			}
			LogUtil.d("MessageHandler", "saveMessageList() cost time "
					+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null list throws NullPointerException, which getMessageIdList catches. An empty list
	 * yields "()". Ids are joined as their decimal text with no spaces.
	 */
	private static String buildIdInClause(List<Long> ids) {
		// Example: [5, 7, 9] becomes "(5,7,9)", and [5] becomes "(5)".
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("(");
		int localMsgIdsSize = ids.size();
		for (int i = 0; i < localMsgIdsSize; i++) {
			whereClause.append(ids.get(i));
			// A comma follows every id except the last.
			if (i < localMsgIdsSize - 1) {
				whereClause.append(",");
			}
		}
		whereClause.append(")");
		return whereClause.toString();
	}

	/**
	 * 从本地数据库搜索消息
	 *
	 * @param uid
	 *            userId
	 * @param channelId
	 *            会话id
	 * @return LocalMessageObj list
	 */
	public static List<LocalMessageObj> searchNativeMessgeObjListByChannelIdOnly(
			long uid, String channelId) {
		List<LocalMessageObj> nativeMessageObjList = null;
		try {
			long start = System.currentTimeMillis();
			// No limit is set, so this returns all rows of the channel, lowest AutoID first.
			QueryBuilder<LocalMessageObj> q = BaseApplication
					.getUserDaoSession().getLocalMessageObjDao().queryBuilder()
					.orderAsc(LocalMessageObjDao.Properties.AutoID);
			q.where(LocalMessageObjDao.Properties.Cid.eq(channelId),
					LocalMessageObjDao.Properties.Uid.eq(uid));
			List<LocalMessageObj> query = q.list();
			nativeMessageObjList = query;
			LogUtil.d("MessageHandler",
					"searchNativeMessgeObjListByChannelId() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nativeMessageObjList;
	}

	/**
	 * 从本地数据库取数据（向上加载）
	 *
	 * @param channelId
	 *            会话ID
	 * @return 聊天记录（消息）列表
	 */
	public static List<MessageObj> searchUpMessageObjListByChannelId(long uid,
			String channelId, long date) {
		// The result list is created before the try, so a failure still returns an empty list
		// rather than null.
		List<MessageObj> messageObjList = new ArrayList<MessageObj>();
		try {
			long start = System.currentTimeMillis();
			List<LocalMessageObj> nativeMessageObjList = searchUpNativeMessageObjListByChannelId(
					uid, channelId, date);
			if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
				for (int i = 0; i < nativeMessageObjList.size(); i++) {
					LocalMessageObj localMessageObj = nativeMessageObjList
							.get(i);
					MessageObj messageObj = LocalMessageObjConverter
							.toMessageObj(localMessageObj);
					if (messageObj != null) {
						messageObjList.add(messageObj);
					}
				}
			}
			LogUtil.d("MessageHandler",
					"searchUpMessageObjListByChannelId() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageObjList;
	}

	/**
	 * 更新消息的图片、语音、视频地址
	 */
	public static void updateMessageUrl(MessageObj messageObj) {
		try {
			if (messageObj != null) {
				long start = System.currentTimeMillis();
				// The row is matched by temp id alone, across all channels. All four URL fields
				// are overwritten, including with null values from the message body.
				LocalMessageObj localMessageObj = BaseApplication
						.getUserDaoSession()
						.getLocalMessageObjDao()
						.queryBuilder()
						.where(LocalMessageObjDao.Properties.TempID
								.eq(messageObj.content.tempID)).limit(1).unique();
				if (localMessageObj != null) {
					localMessageObj.setImageUrl(messageObj.content.body.imageUrl);
					localMessageObj.setVoiceUrl(messageObj.content.body.voiceUrl);
					localMessageObj
							.setVideoImageUrl(messageObj.content.body.videoImageUrl);
					localMessageObj.setVideoUrl(messageObj.content.body.videoUrl);
					BaseApplication.getUserDaoSession().getLocalMessageObjDao()
							.update(localMessageObj);
				} else {
					LogUtil.d("MessageHandler",
							"updateMessageUrl()--> localMessageObj is null");
				}
				LogUtil.d("MessageHandler",
						"updateMessageUrl() cost time "
								+ (System.currentTimeMillis() - start));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取某个会话最新的一条消息
	 *
	 * @param channelId
	 *            会话ID
	 */
	public static MessageObj getLatestMessageObj(long uid, String channelId) {
		// Passes the latest row to the converter even when it is null, and returns whatever the
		// converter produces.
		LocalMessageObj localMessageObj = getLatestLocalMessageObjByChannelId(
				uid, channelId);
		MessageObj messageObj = LocalMessageObjConverter
				.toMessageObj(localMessageObj);
		return messageObj;
	}

	/**
	 * 从本地数据库加载数据（向上加载）
	 *
	 * @param uid
	 *            userId
	 * @param channelId
	 *            会话id
	 * @return LocalMessageObj list
	 */
	public static List<LocalMessageObj> searchUpNativeMessageObjListByChannelId(
			long uid, String channelId, long date) {
		List<LocalMessageObj> nativeMessageObjList = null;
		try {
			long start = System.currentTimeMillis();
			// The rows are ordered by descending AutoID, so limit 10 keeps the 10 rows closest
			// below the bound.
			QueryBuilder<LocalMessageObj> q = BaseApplication
					.getUserDaoSession().getLocalMessageObjDao().queryBuilder().limit(10)
					.orderDesc(LocalMessageObjDao.Properties.AutoID);
			if (date == -1) {
				q.where(
								LocalMessageObjDao.Properties.Cid.eq(channelId),
								LocalMessageObjDao.Properties.Uid.eq(uid));
			} else {
				// AutoID.lt makes the bound exclusive. Example: date 50 with contiguous AutoIDs
				// reads 49 down to 40, and the reverse below turns that into 40 through 49.
				q.where(
								LocalMessageObjDao.Properties.Cid.eq(channelId),
								LocalMessageObjDao.Properties.Uid.eq(uid),
								LocalMessageObjDao.Properties.AutoID.lt(date));
			}
			List<LocalMessageObj> query = q.list();
			nativeMessageObjList = query;
			// The list is reversed in place, so callers get the rows in the opposite order to the
			// query's result. If the query throws, null is returned, and
			// searchUpMessageObjListByChannelId turns that into an empty list.
			Collections.reverse(nativeMessageObjList);
			LogUtil.d("MessageHandler",
					"searchUpNativeMessgeObjListByChannelId() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nativeMessageObjList;
	}

	/**
	 * 更新消息已读状态
	 *
	 * @param messageObj
	 *            要标记为已读的消息
	 */
	public static void readMessageObj(MessageObj messageObj) {
		if (messageObj != null) {
			try {
				long start = System.currentTimeMillis();
				// Loads the row by its primary key, autoID, with no channel or user check.
				// updateMessageRead instead matches by temp id.
				LocalMessageObj localMessageObj = BaseApplication
						.getUserDaoSession().getLocalMessageObjDao()
						.load(messageObj.autoID);
				if (localMessageObj != null) {
					localMessageObj.setIsUnRead(false);
					BaseApplication.getUserDaoSession().getLocalMessageObjDao()
							.update(localMessageObj);
				}
				LogUtil.d("MessageHandler", "readMessageObj() cost time "
						+ (System.currentTimeMillis() - start));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取频道未读消息数
	 *
	 * @param channelId
	 *            会话ID
	 * @return int 未读消息数
	 */
	public static int getUnReadMessageCount(long uid, String channelId) {
		// Stays 0 if the query throws.
		int unReadMsgSize = 0;
		try {
			long start = System.currentTimeMillis();
			// Counts rows in the channel that are unread, not type 9, and whose RoleID differs
			// from uid, so rows whose RoleID equals the user never count. The long count is cast
			// to int.
			unReadMsgSize = (int) BaseApplication
					.getUserDaoSession()
					.getLocalMessageObjDao()
					.queryBuilder()
					.where(LocalMessageObjDao.Properties.Uid.eq(uid),
							LocalMessageObjDao.Properties.Cid.eq(channelId),
							LocalMessageObjDao.Properties.Type.notEq(9),
							LocalMessageObjDao.Properties.RoleID.notEq(uid),
							LocalMessageObjDao.Properties.IsUnRead.eq(true)).count();
			LogUtil.d("MessageHandler",
					"getUnReadMessageCount() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unReadMsgSize;
	}

}
