package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbAudioInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_AUDIO_INFO".
*/
public class DbAudioInfoDao extends AbstractDao<DbAudioInfo, Long> {

	public static final String TABLENAME = "DB_AUDIO_INFO";

	public DbAudioInfoDao(DaoConfig paramDaoConfig, TableDao paramDaoSession) {
		super(paramDaoConfig, paramDaoSession);
	}

	/**
	 * true adds IF NOT EXISTS so the call tolerates an existing table, while false lets execSQL
	 * throw. The order of the 21 columns defined here is what bindValues, readEntity and
	 * Properties index by.
	 */
	public static void createTable(SQLiteDatabase paramSQLiteDatabase,
			boolean paramBoolean) {
		String str = "";
		if (paramBoolean)
			str = "IF NOT EXISTS ";
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("CREATE TABLE ").append(str);
		localStringBuilder.append("\"DB_AUDIO_INFO\" (");
		// The key column is named lowercase _id, and Properties.id refers to it by exactly that
		// name. With AUTOINCREMENT, SQLite never reissues an id, even after its row is deleted.
		localStringBuilder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		localStringBuilder.append("\"IID\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"ALBUM_ID\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"SIZE\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"UPDATE_TIME\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"RID\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"DUR\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"PRAISE_NUM\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"COMMENT_NUM\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"PLAY_TIMES\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"STATUS\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"ALBUM_STATUS\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"IS_PRAISE\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"IS_PLAY\" INTEGER NOT NULL ,");
		// The seven TEXT columns from URL to ALBUM_NAME are the only nullable ones apart from the
		// key.
		localStringBuilder.append("\"URL\" TEXT,");
		localStringBuilder.append("\"THUMB\" TEXT,");
		localStringBuilder.append("\"NAME\" TEXT,");
		localStringBuilder.append("\"DESC\" TEXT,");
		localStringBuilder.append("\"NICKNAME\" TEXT,");
		localStringBuilder.append("\"IMG_PATH\" TEXT,");
		localStringBuilder.append("\"ALBUM_NAME\" TEXT);");
		paramSQLiteDatabase.execSQL(localStringBuilder.toString());
	}

	/**
	 * Binding indexes are the column positions plus one. Fourteen values are bound before the
	 * strings, which start at index 15.
	 */
	protected void bindValues(SQLiteStatement paramSQLiteStatement,
			DbAudioInfo paramDbAudioInfo) {
		// Clearing first matters because every null field below is skipped rather than bound.
		// Without it, a reused statement would keep the previous entity's value.
		paramSQLiteStatement.clearBindings();
		Long localLong = paramDbAudioInfo.getId();
		// An unset id stays unbound, so _id is inserted as NULL and SQLite assigns the next id.
		if (localLong != null)
			paramSQLiteStatement.bindLong(1, localLong);
		paramSQLiteStatement.bindLong(2, paramDbAudioInfo.getIid());
		paramSQLiteStatement.bindLong(3, paramDbAudioInfo.getAlbumId());
		paramSQLiteStatement.bindLong(4, paramDbAudioInfo.getSize());
		paramSQLiteStatement.bindLong(5, paramDbAudioInfo.getUpdateTime());
		paramSQLiteStatement.bindLong(6, paramDbAudioInfo.getRid());
		paramSQLiteStatement.bindLong(7, paramDbAudioInfo.getDur());
		paramSQLiteStatement.bindLong(8, paramDbAudioInfo.getPraiseNum());
		paramSQLiteStatement.bindLong(9, paramDbAudioInfo.getCommentNum());
		paramSQLiteStatement.bindLong(10, paramDbAudioInfo.getPlayTimes());
		paramSQLiteStatement.bindLong(11, paramDbAudioInfo.getStatus());
		paramSQLiteStatement.bindLong(12, paramDbAudioInfo.getAlbumStatus());
		// The two booleans are stored as 1 or 0 at indexes 13 and 14.
		long l1 = 0L;
		if (paramDbAudioInfo.getIsPraise())
			l1 = 1L;
		paramSQLiteStatement.bindLong(13, l1);
		long l2 = 0L;
		if (paramDbAudioInfo.getIsPlay())
			l2 = 1L;
		paramSQLiteStatement.bindLong(14, l2);
		// The same local is reused for each string. A null value is skipped and stored as NULL.
		String str = paramDbAudioInfo.getUrl();
		if (str != null)
			paramSQLiteStatement.bindString(15, str);
		str = paramDbAudioInfo.getThumb();
		if (str != null)
			paramSQLiteStatement.bindString(16, str);
		str = paramDbAudioInfo.getName();
		if (str != null)
			paramSQLiteStatement.bindString(17, str);
		str = paramDbAudioInfo.getDesc();
		if (str != null)
			paramSQLiteStatement.bindString(18, str);
		str = paramDbAudioInfo.getNickname();
		if (str != null)
			paramSQLiteStatement.bindString(19, str);
		str = paramDbAudioInfo.getImgPath();
		if (str != null)
			paramSQLiteStatement.bindString(20, str);
		str = paramDbAudioInfo.getAlbumName();
		if (str != null)
			paramSQLiteStatement.bindString(21, str);
	}

	/**
	 * paramInt is the cursor position of _id, and every other column is read relative to it. The
	 * string columns are read first, from offsets 14 to 20, and are passed last to the
	 * constructor, so the argument order still follows the column order. For example, URL is bound
	 * at 15 but read at offset 14.
	 */
	public DbAudioInfo readEntity(Cursor paramCursor, int paramInt) {
		Long localLong = null;
		if (!paramCursor.isNull(paramInt + 0))
			localLong = Long.valueOf(paramCursor.getLong(paramInt + 0));
		String str1 = null;
		if (!paramCursor.isNull(14 + paramInt))
			str1 = paramCursor.getString(14 + paramInt);
		String str2 = null;
		if (!paramCursor.isNull(15 + paramInt))
			str2 = paramCursor.getString(15 + paramInt);
		String str3 = null;
		if (!paramCursor.isNull(16 + paramInt))
			str3 = paramCursor.getString(16 + paramInt);
		String str4 = null;
		if (!paramCursor.isNull(17 + paramInt))
			str4 = paramCursor.getString(17 + paramInt);
		String str5 = null;
		if (!paramCursor.isNull(18 + paramInt))
			str5 = paramCursor.getString(18 + paramInt);
		String str6 = null;
		if (!paramCursor.isNull(19 + paramInt))
			str6 = paramCursor.getString(19 + paramInt);
		String str7 = null;
		if (!paramCursor.isNull(20 + paramInt))
			str7 = paramCursor.getString(20 + paramInt);
		// DUR through ALBUM_STATUS are read with getInt, and IS_PRAISE and IS_PLAY are true for
		// any nonzero value.
		return new DbAudioInfo(localLong, paramCursor.getLong(1 + paramInt),
				paramCursor.getLong(2 + paramInt), paramCursor.getLong(3
						+ paramInt), paramCursor.getLong(4 + paramInt),
				paramCursor.getLong(5 + paramInt), paramCursor.getInt(6
						+ paramInt), paramCursor.getInt(7 + paramInt),
				paramCursor.getInt(8 + paramInt), paramCursor.getInt(9
						+ paramInt), paramCursor.getInt(10 + paramInt),
				paramCursor.getInt(11 + paramInt),
				paramCursor.getShort(12 + paramInt) != 0,
				paramCursor.getShort(13 + paramInt) != 0, str1, str2, str3,
				str4, str5, str6, str7);
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor paramCursor, DbAudioInfo paramDbAudioInfo, int paramInt) {
		paramDbAudioInfo.setId(paramCursor.isNull(paramInt + 0) ? null : paramCursor.getLong(paramInt + 0));
		paramDbAudioInfo.setIid(paramCursor.getLong(1 + paramInt));
		paramDbAudioInfo.setAlbumId(paramCursor.getLong(2 + paramInt));
		paramDbAudioInfo.setSize(paramCursor.getLong(3 + paramInt));
		paramDbAudioInfo.setUpdateTime(paramCursor.getLong(4 + paramInt));
		paramDbAudioInfo.setRid(paramCursor.getLong(5 + paramInt));
		paramDbAudioInfo.setDur(paramCursor.getInt(6 + paramInt));
		paramDbAudioInfo.setPraiseNum(paramCursor.getInt(7 + paramInt));
		paramDbAudioInfo.setCommentNum(paramCursor.getInt(8 + paramInt));
		paramDbAudioInfo.setPlayTimes(paramCursor.getInt(9 + paramInt));
		paramDbAudioInfo.setStatus(paramCursor.getInt(10 + paramInt));
		paramDbAudioInfo.setAlbumStatus(paramCursor.getInt(11 + paramInt));
		paramDbAudioInfo.setIsPraise(paramCursor.getShort(12 + paramInt) != 0);
		paramDbAudioInfo.setIsPlay(paramCursor.getShort(13 + paramInt) != 0);
		paramDbAudioInfo.setUrl(paramCursor.isNull(14 + paramInt) ? null : paramCursor.getString(14 + paramInt));
		paramDbAudioInfo.setThumb(paramCursor.isNull(15 + paramInt) ? null : paramCursor.getString(15 + paramInt));
		paramDbAudioInfo.setName(paramCursor.isNull(16 + paramInt) ? null : paramCursor.getString(16 + paramInt));
		paramDbAudioInfo.setDesc(paramCursor.isNull(17 + paramInt) ? null : paramCursor.getString(17 + paramInt));
		paramDbAudioInfo.setNickname(paramCursor.isNull(18 + paramInt) ? null : paramCursor.getString(18 + paramInt));
		paramDbAudioInfo.setImgPath(paramCursor.isNull(19 + paramInt) ? null : paramCursor.getString(19 + paramInt));
		paramDbAudioInfo.setAlbumName(paramCursor.isNull(20 + paramInt) ? null : paramCursor.getString(20 + paramInt));
	}

	/**
	 * Returns null for a null entity and for one not yet given an id.
	 */
	public Long getKey(DbAudioInfo paramDbAudioInfo) {
		if (paramDbAudioInfo != null)
			return paramDbAudioInfo.getId();
		return null;
	}

	public Long readKey(Cursor paramCursor, int paramInt) {
		if (paramCursor.isNull(paramInt + 0))
			return null;
		return Long.valueOf(paramCursor.getLong(paramInt + 0));
	}

	/**
	 * Sets the given id on the entity and returns it boxed.
	 */
	protected Long setKey(DbAudioInfo paramDbAudioInfo, long paramLong) {
		paramDbAudioInfo.setId(Long.valueOf(paramLong));
		return Long.valueOf(paramLong);
	}

	@Override
	protected Long updateKeyAfterInsert(DbAudioInfo paramObject, long paramLong) {
		return setKey(paramObject, paramLong);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * The first argument of each entry is the column position and must stay equal to the
	 * createTable order. The last argument is the exact SQL column name, such as _id.
	 */
	public static class Properties {
		public static final Property id = new Property(0, Long.class, "id",
				true, "_id");
		public static final Property iid = new Property(1, Long.TYPE, "iid",
				false, "IID");
		public static final Property albumId = new Property(2, Long.TYPE,
				"albumId", false, "ALBUM_ID");
		public static final Property size = new Property(3, Long.TYPE, "size",
				false, "SIZE");
		public static final Property updateTime = new Property(4, Long.TYPE,
				"updateTime", false, "UPDATE_TIME");
		public static final Property rid = new Property(5, Long.TYPE, "rid",
				false, "RID");
		public static final Property dur = new Property(6, Integer.TYPE, "dur",
				false, "DUR");
		public static final Property praiseNum = new Property(7, Integer.TYPE,
				"praiseNum", false, "PRAISE_NUM");
		public static final Property commentNum = new Property(8, Integer.TYPE,
				"commentNum", false, "COMMENT_NUM");
		public static final Property playTimes = new Property(9, Integer.TYPE,
				"playTimes", false, "PLAY_TIMES");
		public static final Property status = new Property(10, Integer.TYPE,
				"status", false, "STATUS");
		public static final Property albumStatus = new Property(11,
				Integer.TYPE, "albumStatus", false, "ALBUM_STATUS");
		public static final Property isPraise = new Property(12, Boolean.TYPE,
				"isPraise", false, "IS_PRAISE");
		public static final Property isPlay = new Property(13, Boolean.TYPE,
				"isPlay", false, "IS_PLAY");
		public static final Property url = new Property(14, String.class, "url",
				false, "URL");
		public static final Property thumb = new Property(15, String.class,
				"thumb", false, "THUMB");
		public static final Property name = new Property(16, String.class,
				"name", false, "NAME");
		public static final Property desc = new Property(17, String.class,
				"desc", false, "DESC");
		public static final Property nickname = new Property(18, String.class,
				"nickname", false, "NICKNAME");
		public static final Property imgPath = new Property(19, String.class,
				"imgPath", false, "IMG_PATH");
		public static final Property albumName = new Property(20, String.class,
				"albumName", false, "ALBUM_NAME");
	}
}
