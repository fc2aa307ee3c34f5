/*
 * Caches chat-ban state per club and role, keeping one row for each club and role pair.
 * saveClubForbidden either inserts a new pair whole or merges in only the part chosen by flag.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.dao.ClubForbiddenDao;
import com.zenvolio.core.log.LogUtil;

import de.greenrobot.dao.query.WhereCondition;

public class CircleForbiddenHandler {

	// 获取禁言信息
	public static ClubForbidden getClubForbidden(long clubId, long myRoleId) {
		long start = System.currentTimeMillis();
		ClubForbidden cf = null;
		try {
			// limit(1) keeps unique() from failing if duplicates exist. It returns null when no
			// ban is stored or the query fails.
			cf = BaseApplication.getUserDaoSession().getClubForbiddenDao()
					.queryBuilder()
					.where(ClubForbiddenDao.Properties.ClubId.eq(clubId),
							new WhereCondition[]{ClubForbiddenDao.Properties.MyRoleId.eq(myRoleId)})
					.limit(1).unique();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.log("CircleForbiddenHandler", "getClubForbidden() cost time "
				+ (System.currentTimeMillis() - start));
		return cf;
	}

	public static void saveClubForbidden(ClubForbidden cf, int flag) {
		long start = System.currentTimeMillis();
		if (cf != null) {
			try {
				ClubForbidden db = BaseApplication.getUserDaoSession()
						.getClubForbiddenDao().queryBuilder()
						.where(ClubForbiddenDao.Properties.ClubId.eq(cf.getClubId()),
								new WhereCondition[]{ClubForbiddenDao.Properties.MyRoleId.eq(cf.getMyRoleId())})
						.limit(1).unique();
				// The first save for a pair stores cf whole, whatever the flag is.
				if (db == null) {
					BaseApplication.getUserDaoSession()
							.getClubForbiddenDao().insertOrReplace(cf);
				} else {
					// A flag of 1 updates only the single-member ban. Any other value updates only
					// IsAllForbidden, so one kind of update cannot overwrite the other.
					if (flag == 1) {
						if (cf.getIsSingleForbidden()) {
							db.setForbiddenPeriod(cf.getForbiddenPeriod());
							db.setForbiddenStartTime(cf.getForbiddenStartTime());
							db.setIsSingleForbidden(cf.getIsSingleForbidden());
						} else {
							// When the single ban is lifted, its period and start time are reset
							// to 0 instead of keeping old values.
							db.setForbiddenPeriod(0L);
							db.setForbiddenStartTime(0L);
							db.setIsSingleForbidden(cf.getIsSingleForbidden());
						}
					} else {
						db.setIsAllForbidden(cf.getIsAllForbidden());
					}
					BaseApplication.getUserDaoSession()
							.getClubForbiddenDao().update(db);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.log("CircleForbiddenHandler", "saveClubForbidden() cost time "
				+ (System.currentTimeMillis() - start));
	}
}
