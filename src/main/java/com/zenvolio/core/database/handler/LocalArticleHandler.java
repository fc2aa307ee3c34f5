/*
 * Caches article lists in the user DAO session, keyed by a role id and module id pair, with each
 * Information stored as one JSON string. saveInformations replaces the cached set for a pair by
 * deleting it first and then inserting the new rows in one transaction, and getArticlesByRoleId
 * reads that set back.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.dao.LocalArticleDao;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalArticleHandler {

	public static String tag = "InfoHandler";

	/**
	 * 删除info
	 * 
	 * @param roleId
	 * @param moduleId
	 */
	public static void deleteArticles(long roleId, long moduleId) {
		try {

			// Both conditions apply together, so only rows matching both the role and the module
			// are removed; errors are logged, not thrown.
			BaseApplication.getUserDaoSession().getLocalArticleDao().queryBuilder()
					.where(LocalArticleDao.Properties.Myroleid.eq(roleId), LocalArticleDao.Properties.ModuleId.eq(moduleId)).buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			LogUtil.log(tag, "message = " + e.getMessage());
		}

	}

	public static List<LocalArticle> getArticlesByRoleId(long roleId, long moduleId) {
		List<LocalArticle> infos = null;
		try {
			long time = System.currentTimeMillis();
			infos = BaseApplication.getUserDaoSession().getLocalArticleDao().queryBuilder()
					.where(LocalArticleDao.Properties.Myroleid.eq(roleId), LocalArticleDao.Properties.ModuleId.eq(moduleId)).list();
			LogUtil.log(tag, "getArticlesByRoleId() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null if the query threw; an empty list if the pair has no rows.
		return infos;
	}

	public static void saveInformations(List<Information> informations, long roleId, long moduleId) {
		try {
			long time = System.currentTimeMillis();

			// The old rows are gone before the new list is built, so if conversion or the insert
			// fails (a null informations list, for one), the pair is left with no rows.
			deleteArticles(roleId, moduleId);

			List<LocalArticle> articles = new ArrayList<LocalArticle>();
			for (Information information : informations) {
				LocalArticle article = new LocalArticle();
				article.setMyroleid(roleId);
				article.setContent(JsonUtils.Codec.toJson(information));
				article.setModuleId(moduleId);
				articles.add(article);
			}
			BaseApplication.getUserDaoSession().getLocalArticleDao().insertInTx(articles);
			LogUtil.log(tag, "saveInformations() cost time " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
