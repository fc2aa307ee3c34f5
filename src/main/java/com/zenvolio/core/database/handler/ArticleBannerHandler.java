/*
 * Caches config banners per role and module. saveArticleBanners stores each banner as a JSON
 * string in a LocalArticleBanner row, getArticleBanners parses the rows back, and
 * deleteArticleBanners clears one role-and-module set. The class keeps no state apart from its log
 * tag.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalArticleBanner;
import com.zenvolio.core.database.dao.LocalArticleBannerDao;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;

import de.greenrobot.dao.query.WhereCondition;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章相关的业务处理类
 */

public class ArticleBannerHandler {

	private static String TAG = "ArticleBannerHandler";

	// 获取用户的banner
	public static List<ArticleBanner> getArticleBanners(long rid, int moduleId) {
		List<ArticleBanner> banners = null;
		try {
			long start = System.currentTimeMillis();
			// An empty list means nothing is cached. null means the query or a JSON parse threw.
			List<LocalArticleBanner> titleList = BaseApplication.getUserDaoSession()
					.getLocalArticleBannerDao().queryBuilder()
					.where(LocalArticleBannerDao.Properties.Roleid.eq(rid),
							new WhereCondition[]{LocalArticleBannerDao.Properties.Moduleid.eq(moduleId)})
					.list();
			banners = new ArrayList<ArticleBanner>();
			for (LocalArticleBanner title : titleList) {
				// Each row's content holds a whole banner as JSON, written by saveArticleBanners.
				ArticleBanner banner = JsonUtils.Codec.fromJson(
						title.getContent(), ArticleBanner.class);
				banners.add(banner);
			}
			LogUtil.log(
					TAG,
					"getArticleBanners() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			LogUtil.log(TAG, "message = " + e.getMessage());
			banners = null;
		}
		return banners;
	}

	// 保存banner内容进数据库
	public static void saveArticleBanners(List<ArticleBanner> banners,
			long rid) {
		long start = System.currentTimeMillis();
		List<LocalArticleBanner> localBanners = new ArrayList<LocalArticleBanner>();
		for(ArticleBanner banner : banners) {
			LocalArticleBanner localBanner = new LocalArticleBanner();
			// The id passes through intValue, so only its low 32 bits survive. A null id, or a
			// null banners list, throws before the try, and that exception reaches the caller.
			localBanner.setId((long) banner.getId().intValue());
			localBanner.setModuleid(banner.getModuleid());
			localBanner.setRoleid(rid);
			localBanner.setContent(JsonUtils.Codec.toJson(banner));
			localBanners.add(localBanner);
		}
		try {
			// Replacing by id overwrites banners that are stored again but leaves older rows of
			// the module in place. To swap out a whole set, call deleteArticleBanners first.
			BaseApplication.getUserDaoSession().getLocalArticleBannerDao()
					.insertOrReplaceInTx(localBanners);

			LogUtil.log(TAG,
					"saveArticleBanners() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			LogUtil.log(TAG, "message = " + e.getMessage());
		}
	}

	// 删除banner
	public static void deleteArticleBanners(long rid, int moduleId) {
		try {
			long start = System.currentTimeMillis();
			// Bulk delete in SQL. As the greenDAO method name says, entities already loaded into
			// the session are not detached.
			BaseApplication.getUserDaoSession()
					.getLocalArticleBannerDao().queryBuilder()
					.where(LocalArticleBannerDao.Properties.Roleid.eq(rid),
							new WhereCondition[]{LocalArticleBannerDao.Properties.Moduleid.eq(moduleId)})
					.buildDelete().executeDeleteWithoutDetachingEntities();
			LogUtil.log(TAG,
					"saveArticleBanners() cost time "
							+ (System.currentTimeMillis() - start));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
