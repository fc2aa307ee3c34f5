/*
 * Stores a trip's track points in order. Points belong to a trip through rid and iid, are ordered
 * by Index, and inside a trip each one is found by its CreateTime. Every write is a separate
 * statement with no transaction spanning them, and errors are only printed.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.dao.DbTripPathDao;
import com.zenvolio.core.log.LogUtil;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class TripPathHandler {

	// 获取轨迹点列表
	public static List<DbTripPath> getTripPaths(long iid, long rid) {
		long start = System.currentTimeMillis();
		List<DbTripPath> list = null;
		try {
			// Points come back in ascending Index order. The result is null only if the query
			// throws.
			list = BaseApplication.getUserDaoSession().getDbTripPathDao().queryBuilder()
					.where(DbTripPathDao.Properties.Rid.eq(rid),
							new WhereCondition[]{DbTripPathDao.Properties.Iid.eq(iid)})
					.orderAsc(DbTripPathDao.Properties.Index).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("TripPathHandler", "getPhoneContactList() cost time "
				+ (System.currentTimeMillis() - start));
		return list;
	}

	// 保存轨迹点
	public static void saveTripPath(DbTripPath tripPath) {
		try {
			// A plain insert in its own transaction, so a point whose key already exists fails and
			// is not stored.
			BaseApplication.getUserDaoSession().getDbTripPathDao().insertInTx(tripPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据iid删除旅程
	public static void deleteTripPaths(long iid, long rid) {
		try {
			// Deletes every point of the trip in one SQL statement.
			BaseApplication.getUserDaoSession().getDbTripPathDao().queryBuilder()
					.where(DbTripPathDao.Properties.Rid.eq(rid),
							new WhereCondition[]{DbTripPathDao.Properties.Iid.eq(iid)})
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据index删除旅程 
	public static void deleteTripPathsByIndex(long iid, long rid, int pathIndex) {
		try {
			// Deletes only the points at pathIndex. The indexes after it keep their values, so any
			// renumbering has to be done through updateIndex, one point at a time.
			BaseApplication.getUserDaoSession().getDbTripPathDao().queryBuilder()
					.where(DbTripPathDao.Properties.Rid.eq(rid),
							new WhereCondition[]{DbTripPathDao.Properties.Iid.eq(iid),
									DbTripPathDao.Properties.Index.eq(pathIndex)})
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateTripPath(DbTripPath tripPath) {
		try {
			// CreateTime identifies the point within the trip. Only the point content, stay time
			// and address are copied, so Index stays unchanged, and if nothing matches nothing is
			// written.
			DbTripPath db = BaseApplication.getUserDaoSession().getDbTripPathDao().queryBuilder()
					.where(DbTripPathDao.Properties.Rid.eq(tripPath.getRid()),
							new WhereCondition[]{DbTripPathDao.Properties.Iid.eq(tripPath.getIid()),
									DbTripPathDao.Properties.CreateTime.eq(tripPath.getCreateTime())})
					.limit(1).unique();
			if (db != null) {
				db.setPointContent(tripPath.getPointContent());
				db.setStayTime(tripPath.getStayTime());
				db.setAddress(tripPath.getAddress());
				BaseApplication.getUserDaoSession().getDbTripPathDao().update(db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateIndex(long iid, long rid, long createTime,
			int newIndex) {
		try {
			// Moves a single point to newIndex. Other points are not shifted, so two points can
			// end up sharing an index.
			DbTripPath db = BaseApplication.getUserDaoSession().getDbTripPathDao().queryBuilder()
					.where(DbTripPathDao.Properties.Rid.eq(rid),
							new WhereCondition[]{DbTripPathDao.Properties.Iid.eq(iid),
									DbTripPathDao.Properties.CreateTime.eq(createTime)})
					.limit(1).unique();
			if (db != null) {
				db.setIndex(newIndex);
				BaseApplication.getUserDaoSession().getDbTripPathDao().update(db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateAddress(long iid, long rid, long createTime,
			String address) {
		try {
			// Changes only the address of the point found by trip and CreateTime, and does nothing
			// if no such point exists.
			DbTripPath db = BaseApplication.getUserDaoSession().getDbTripPathDao().queryBuilder()
					.where(DbTripPathDao.Properties.Rid.eq(rid),
							new WhereCondition[]{DbTripPathDao.Properties.Iid.eq(iid),
									DbTripPathDao.Properties.CreateTime.eq(createTime)})
					.limit(1).unique();
			if (db != null) {
				db.setAddress(address);
				BaseApplication.getUserDaoSession().getDbTripPathDao().update(db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
