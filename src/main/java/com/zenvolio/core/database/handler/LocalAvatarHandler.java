/*
 * Caches the current user's avatar list as JSON rows in the user DAO session. saveAvatars converts
 * each Avatar, wipes the whole table through deleteAll, then bulk-inserts the new rows, and
 * getAvatars decodes the rows stored under one uid. Failures are logged with their message, and
 * timings are logged too, rather than thrown.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalAvatar;
import com.zenvolio.core.database.dao.LocalAvatarDao;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.network.restful.api.request.account.Avatar;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.WhereCondition;

public class LocalAvatarHandler {
	public static void saveAvatars(List<Avatar> avatars) {
		final String tag = "LocalAvatarHandler";
		long time = System.currentTimeMillis();

		List<LocalAvatar> lbs = new ArrayList<LocalAvatar>();
		// A null list throws here, before anything is deleted, because the loop runs ahead of
		// deleteAll.
		for (Avatar avatar : avatars) {
			LocalAvatar lb = new LocalAvatar();
			lb.setId(avatar.getId());
			// Rows are tagged with the current user id rather than a value from the Avatar;
			// getAvatars reads them back by uid.
			lb.setUid(BaseApplication.getLoginUserId());
			lb.setContent(JsonUtils.Codec.toJson(avatar));
			lbs.add(lb);
		}
		// deleteAll clears rows for every uid, not just the current one; it sits outside the try
		// below but catches its own errors.
		deleteAll();
		try {
			// If this insert fails the table stays empty, since the delete has already run.
			BaseApplication.getUserDaoSession().getLocalAvatarDao().insertInTx(lbs);
		} catch (Exception e) {
			LogUtil.log(tag, "message = " + e.getMessage());
		}

		LogUtil.log(tag, "saveAvatars() cost time " + (System.currentTimeMillis() - time));
	}

	/**
	 * 删除所有本地头像
	 */
	public static void deleteAll() {
		final String tag = "LocalAvatarHandler";
		long time = System.currentTimeMillis();
		try {
			BaseApplication.getUserDaoSession().getLocalAvatarDao().deleteAll();
			LogUtil.log(tag, "deleteAll() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			LogUtil.log(tag, "message = " + e.getMessage());
		}

	}

	public static List<Avatar> getAvatars(long uid) {
		final String tag = "LocalAvatarHandler";
		long time = System.currentTimeMillis();
		List<Avatar> objs = null;
		try {
			List<LocalAvatar> lbs = BaseApplication.getUserDaoSession().getLocalAvatarDao().queryBuilder()
					.where(LocalAvatarDao.Properties.Uid.eq(uid), new WhereCondition[0]).list();
			// A uid with no rows yields an empty list.
			objs = new ArrayList<Avatar>();
			for (LocalAvatar localAvatar : lbs) {
				objs.add(JsonUtils.Codec.fromJson(localAvatar.getContent(), Avatar.class));
			}
			LogUtil.log(tag, "getAvatars() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			LogUtil.log(tag, "message = " + e.getMessage());
			// Any failure, even one row whose JSON fails to decode, discards the partly built
			// list, so callers get null rather than a short list.
			objs = null;
		}

		return objs;
	}
}
