/*
 * Stores note drafts in the user DAO session: drafts are saved or updated as whole rows, fetched
 * singly by id or listed per uid, and deleted by id. Each call prints and swallows exceptions, so
 * failures show only as 0, null or no effect.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.dao.NoteDraftDao;

import java.util.List;

import de.greenrobot.dao.query.WhereCondition;

/**
 * 蜂记草稿箱
 */
public class NoteDraftHandler {

	/**
	 * 保存草稿
	 */
	public static long saveDraft(NoteDraft draft) {
		long id = 0;
		try {
			// insertOrReplace returns the row id, which can later be passed to getDraft or
			// deleteDraft; 0 means the save threw.
			id = BaseApplication.getUserDaoSession().getNoteDraftDao().insertOrReplace(draft);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取草稿
	 */
	public static NoteDraft getDraft(long id) {
		NoteDraft noteDraft = null;
		try {
			// unique gives null when no row has the id; more than one match throws, which is
			// caught and also yields null.
			noteDraft = BaseApplication.getUserDaoSession().getNoteDraftDao().queryBuilder()
					.where(NoteDraftDao.Properties.Id.eq(id), new WhereCondition[0])
					.unique();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noteDraft;
	}

	/**
	 * 获取草稿
	 */
	public static List<NoteDraft> getDrafts(long uid) {
		List<NoteDraft> draftList = null;
		try {
			// Sorted by SortKey descending.
			draftList = BaseApplication.getUserDaoSession().getNoteDraftDao().queryBuilder()
					.where(NoteDraftDao.Properties.Uid.eq(uid), new WhereCondition[0])
					.orderDesc(NoteDraftDao.Properties.SortKey).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return draftList;
	}

	/**
	 * 更新草稿
	 */
	public static void updateDraft(NoteDraft draft) {
		try {
			BaseApplication.getUserDaoSession().getNoteDraftDao().update(draft);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除草稿
	 */
	public static void deleteDraft(long id) {
		try {
			// Deletes directly in the database, without detaching a draft object already loaded in
			// the session.
			BaseApplication.getUserDaoSession().getNoteDraftDao().queryBuilder()
					.where(NoteDraftDao.Properties.Id.eq(id), new WhereCondition[0])
					.limit(1)
					.buildDelete()
					.executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
