/*
 * Keeps one lazily created instance that reads and writes CycHistoryInfo rows through the user DAO
 * session. It saves rows with insert-or-replace, looks up a row by the role tied to the current
 * interest id, and empties the history and path-mark tables together.
 */
package com.zenvolio.core.database.handler;

import de.greenrobot.dao.query.QueryBuilder;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.dao.CycHistoryInfoDao;
import com.zenvolio.core.log.LogUtil;

import java.util.List;

public class CycHistoryManager {

	private static CycHistoryManager instance;

	private CycHistoryManager() {

	}

	/**
	 * Creates the instance on first call using a plain null check with no synchronization.
	 */
	public static CycHistoryManager getInstance() {
		if (instance == null) {
			instance = new CycHistoryManager();
		}
		return instance;
	}

	/**
	 * Returns the row id from insertOrReplace, or -1 if the database call throws; the exception is
	 * swallowed without logging.
	 */
	public long saveHistory(CycHistoryInfo info) {
		long id = -1;
		try {
			id = BaseApplication.getUserDaoSession().getCycHistoryInfoDao().insertOrReplace(info);
		} catch (Exception e) {
		}
		return id;
	}

	public CycHistoryInfo getLastHistory() {
		CycHistoryInfo info = null;
		// Returns null when no role maps to the current interest id; the role is looked up once
		// for this check and again for its id.
		if (BaseApplication.getRoleByInterestId(BaseApplication.getInterestId()) != null) {
			try {
				long roleId = BaseApplication.getRoleByInterestId(BaseApplication.getInterestId()).getId();
				LogUtil.d("DBCycHistoryManager", roleId+"");
				QueryBuilder<CycHistoryInfo> queryBuilder = BaseApplication.getUserDaoSession().getCycHistoryInfoDao().queryBuilder();
				List<CycHistoryInfo> infos = queryBuilder.where(CycHistoryInfoDao.Properties.rid.eq(roleId)).list();
				// Takes the first row the query returns for that rid, with no ordering applied; an
				// empty result gives null.
				info = (infos != null && infos.size() > 0) ? infos.get(0) : null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public void clearHistory() {
		try {
			// Path marks are deleted before history rows, and both tables are emptied completely
			// rather than filtered by role.
			BaseApplication.getUserDaoSession().getPathMarksDao().deleteAll();
			BaseApplication.getUserDaoSession().getCycHistoryInfoDao().deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
