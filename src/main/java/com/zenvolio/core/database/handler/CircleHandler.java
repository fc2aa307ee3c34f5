/*
 * Stores and reads clubs and their members in the per-user database session obtained from
 * BaseApplication, through static methods that hold no state of their own. A club row is matched
 * by club id together with role id. A member row is matched by club id and by the member's role
 * id, and its content column holds the whole member as JSON. That lets searchMembers match text
 * with a LIKE over the JSON and rebuild each member from it. Every database call sits in a try
 * that prints any exception and carries on, so failures show only as a null result or an unchanged
 * table.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalClubMember;
import com.zenvolio.core.database.dao.LocalClubDao;
import com.zenvolio.core.database.dao.LocalClubMemberDao;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;

import java.util.ArrayList;
import java.util.List;

public class CircleHandler {
	/**
	 * Inserts the club only when no row matches both its id and its role id; an existing row is
	 * left exactly as stored, so later field changes to that club are not written by this method.
	 */
	public static void saveClub(LocalClub club) {
		long begin = System.currentTimeMillis();
		try {
			LocalClubDao dao = BaseApplication.getUserDaoSession().getLocalClubDao();
			// limit(1) hands unique() at most one row, so the check works even if the pair was
			// stored more than once.
			LocalClub lc = dao.queryBuilder().where(LocalClubDao.Properties.Id.eq(club.getId())
					, LocalClubDao.Properties.Roleid.eq(club.getRoleid())).limit(1)
					.unique();
			if(lc == null) {
				dao.insertOrReplace(club);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		LogUtil.debug("CircleHandler", "saveClub() cost time " +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * Builds one row per member: the given club id, the member's role id as the row id, and the
	 * member serialized to JSON as content. The loop runs outside the try, so a null list or a
	 * member with no role throws to the caller, while an empty list writes nothing.
	 */
	public static void saveMembers(List<ClubMember> members, long cid) {
		long begin = System.currentTimeMillis();
		ArrayList<LocalClubMember> localMembers = new ArrayList<>();
		LocalClubMember localClubMember;
		for(ClubMember member : members) {
			localClubMember = new LocalClubMember();
			localClubMember.setCid(cid);
			localClubMember.setId(member.getRole().getId());
			localClubMember.setContent(JsonUtils.Codec.toJson(member));
			localMembers.add(localClubMember);
		}
		try {
			LocalClubMemberDao dao = BaseApplication.getUserDaoSession().getLocalClubMemberDao();
			// Writes the whole batch in one transaction, replacing any row that has the same key.
			dao.insertOrReplaceInTx(localMembers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.debug("CircleHandler", "saveMembers() cost time " +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * Returns every club stored for the role, an empty list when there are none, or null if the
	 * query threw.
	 */
	public static List<LocalClub> getClubs(long roleid) {
		long begin = System.currentTimeMillis();
		List<LocalClub> clubs = null;
		try {
			LocalClubDao dao = BaseApplication.getUserDaoSession().getLocalClubDao();
			clubs = dao.queryBuilder().where(LocalClubDao.Properties.Roleid
					.eq(roleid)).list();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LogUtil.debug("CircleHandler", "getClubs() cost time " +
				(System.currentTimeMillis() - begin));
		return clubs;
	}

	/**
	 * Deletes only the row matching both club id and role id, so the same club stored under
	 * another role stays. The delete runs in SQL without detaching entities, so objects already
	 * loaded for that row stay in the session cache.
	 */
	public static void deleteClub(long clubid, long roleid) {
		long begin = System.currentTimeMillis();
		try {
			LocalClubDao dao = BaseApplication.getUserDaoSession().getLocalClubDao();
			dao.queryBuilder().where(LocalClubDao.Properties.Roleid.eq(roleid),
					LocalClubDao.Properties.Id.eq(clubid)).buildDelete().executeDeleteWithoutDetachingEntities();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		LogUtil.debug("CircleHandler", "deleteClub() cost time " +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * Removes every club row of the role whatever its club id; rows in the member table are not
	 * touched.
	 */
	public static void deleteClubsByRid(long roleId) {
		long begin = System.currentTimeMillis();
		try {
			LocalClubDao dao = BaseApplication.getUserDaoSession().getLocalClubDao();
			dao.queryBuilder().where(LocalClubDao.Properties.Roleid.eq(roleId)).buildDelete().executeDeleteWithoutDetachingEntities();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		LogUtil.debug("CircleHandler", "deleteClubsByRid() cost time " +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * Removes the member row whose club id is cid and whose id is roleId, the same id saveMembers
	 * takes from the member's role. The time is logged only when the delete succeeds.
	 */
	public static void deleteMembers(long cid, long roleId) {
		try {
			long begin = System.currentTimeMillis();
			LocalClubMemberDao dao = BaseApplication.getUserDaoSession().getLocalClubMemberDao();
			dao.queryBuilder().where(LocalClubMemberDao.Properties.Cid.eq(cid),
					LocalClubMemberDao.Properties.Id.eq(roleId)).buildDelete().executeDeleteWithoutDetachingEntities();
			LogUtil.debug("CircleHandler", "deleteMembers() cost time " +
					(System.currentTimeMillis() - begin));
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Needs a club whose id is already stored, and any failure ends in the catch below with no
	 * signal to the caller.
	 */
	public static void updateClubImg(LocalClub club) {
		try {
			long begin = System.currentTimeMillis();
			LocalClubDao clubDao = BaseApplication.getUserDaoSession().getLocalClubDao();
			// The query uses the id alone, unlike saveClub, which also uses the role. If no club
			// has this id, the next line throws, and the catch below ends the method.
			LocalClub lc = clubDao.queryBuilder().where(LocalClubDao.Properties.Id.eq(club.getId())).limit(1).unique();
			lc.setImgPath(club.getImgPath());
			clubDao.update(club);
			LogUtil.debug("CircleHandler", "updateClubImg() cost time " +
					(System.currentTimeMillis() - begin));
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lists clubs with this id across all roles, since saveClub can keep one row per role for the
	 * same club; the result is null if the query threw.
	 */
	public static List<LocalClub> getClubById(long cid) {
		long begin = System.currentTimeMillis();
		List<LocalClub> clubs = null;
		try {
			LocalClubDao dao = BaseApplication.getUserDaoSession().getLocalClubDao();
			clubs = dao.queryBuilder().where(LocalClubDao.Properties.Id.eq(cid)).list();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LogUtil.debug("CircleHandler", "getClubById() cost time " +
				(System.currentTimeMillis() - begin));
		return clubs;
	}

	/**
	 * Matches members of club cid whose JSON content contains name anywhere, so text in other JSON
	 * fields can match too. It then rebuilds a ClubMember from each row. A null name becomes the
	 * text null in the pattern.
	 */
	public static ArrayList<ClubMember> searchMembers(long cid, String name) {
		long begin = System.currentTimeMillis();
		ArrayList<ClubMember> membs = new ArrayList<>();
		List<LocalClubMember> localClubMembers = null;
		try {
			LocalClubMemberDao dao = BaseApplication.getUserDaoSession().getLocalClubMemberDao();
			localClubMembers = dao.queryBuilder().where(LocalClubMemberDao.Properties.Cid.eq(cid),
					LocalClubMemberDao.Properties.Content.like("%" + name + "%"))
					.list();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		if(localClubMembers != null) {
			for(LocalClubMember localClubMember : localClubMembers) {
				membs.add(JsonUtils.Codec.fromJson(localClubMember.getContent(), ClubMember.class));
			}
		}else {
			// Null is returned only when the query threw, and in that case the timing is not
			// logged.
			return null;
		}
		LogUtil.debug("CircleHandler", "getMembers() cost time " +
				(System.currentTimeMillis() - begin));
		return membs;
	}
}
