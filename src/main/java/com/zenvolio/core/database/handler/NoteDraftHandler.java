package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.dao.NoteDraftDao;

import java.util.List;

import a.a.a.c.j;

/**
 * 蜂记草稿箱
 */
public class NoteDraftHandler {

	/**
	 * 保存草稿
	 */
	public static long saveDraft(NoteDraft draft) {
		// Stays 0 when saving throws.
		long id = 0;
		try {
			id = BaseApplication.getUserDaoSession().getNoteDraftDao().c(draft);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取草稿
	 */
	public static NoteDraft getDraft(long id) {
		// Stays null when the lookup throws.
		NoteDraft noteDraft = null;
		try {
			noteDraft = BaseApplication.getUserDaoSession().getNoteDraftDao().g()
					.a(NoteDraftDao.Properties.Id.a(id), new j[0])
					.e();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noteDraft;
	}

	/**
	 * 获取草稿
	 */
	public static List<NoteDraft> getDrafts(long uid) {
		// Stays null on failure, so callers need a null check before iterating.
		List<NoteDraft> draftList = null;
		try {
			draftList = BaseApplication.getUserDaoSession().getNoteDraftDao().g()
					.a(NoteDraftDao.Properties.Uid.a(uid), new j[0])
					.b(NoteDraftDao.Properties.SortKey).d();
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
			BaseApplication.getUserDaoSession().getNoteDraftDao().g(draft);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除草稿
	 */
	public static void deleteDraft(long id) {
		// Errors are only printed; a failed delete looks the same to the caller as a successful
		// one.
		try {
			BaseApplication.getUserDaoSession().getNoteDraftDao().g()
					.a(NoteDraftDao.Properties.Id.a(id), new j[0])
					.a(1)
					.b()
					.b();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
