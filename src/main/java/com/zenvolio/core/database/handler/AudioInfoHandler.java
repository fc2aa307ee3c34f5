/*
 * Stores audio entries by converting between the AudioInfo bean and the DbAudioInfo entity through
 * a JSON round trip. It lists all stored rows, deletes one by id and adds new rows.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.database.bean.DbAudioInfo;
import com.zenvolio.core.database.dao.DbAudioInfoDao;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioInfoHandler {

	/**
	 * The copy only works for fields whose JSON names match in both classes; other fields come out
	 * unset.
	 */
	private static AudioInfo toAudioInfo(DbAudioInfo dbAudioInfo) {
		AudioInfo audioInfo = JsonUtils.Codec.fromJson(
				JsonUtils.toJson(dbAudioInfo), AudioInfo.class);
		return audioInfo;
	}

	public static List<AudioInfo> getAudioInfos() {
		List<AudioInfo> list = new ArrayList<AudioInfo>();
		long start = System.currentTimeMillis();
		try {
			// Returns every stored row in no set order. If one conversion throws, the entries
			// converted before it are still returned.
			List<DbAudioInfo> dbList = BaseApplication.getUserDaoSession().getDbAudioInfoDao()
					.queryBuilder().list();
			for (int i = 0; i < dbList.size(); i++) {
				list.add(toAudioInfo(dbList.get(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("AudioInfoHandler", "deleteAudioInfo() cost time "
				+ (System.currentTimeMillis() - start));
		return list;
	}

	public static void deleteAudioInfo(long rid) {
		long start = System.currentTimeMillis();
		try {
			// The rid parameter is compared with the row id.
			BaseApplication.getUserDaoSession().getDbAudioInfoDao()
					.queryBuilder()
					.where(DbAudioInfoDao.Properties.id.eq(rid))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("AudioInfoHandler", "deleteAudioInfo() cost time "
				+ (System.currentTimeMillis() - start));
	}

	public static void addAudioInfo(AudioInfo audioInfo) {
		long start = System.currentTimeMillis();
		try {
			DbAudioInfo dbAudioInfo = JsonUtils.Codec
					.fromJson(JsonUtils.toJson(audioInfo),
							DbAudioInfo.class);
			if (dbAudioInfo != null) {
				// With the id cleared, insertOrReplace never matches an existing row, so each call
				// stores a new row with a key from the database.
				dbAudioInfo.setId(null);
				BaseApplication.getUserDaoSession().getDbAudioInfoDao()
						.insertOrReplace(dbAudioInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.log("AudioInfoHandler", "addAudioInfo() cost time "
				+ (System.currentTimeMillis() - start));
	}
}
