package com.zenvolio.core.database.dao;

import a.a.a.g_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbAudioInfo;

/** 
 * DAO for table "DB_AUDIO_INFO".
*/
public class DbAudioInfoDao extends a.a.a.a_2 {

	public static final String TABLENAME = "DB_AUDIO_INFO";

	public DbAudioInfoDao(a.a.a.b.a_2 paramDaoConfig, TableDao paramDaoSession) {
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

	@Override
	protected void a(SQLiteStatement paramSQLiteStatement, Object paramObject) {
		bindValues(paramSQLiteStatement, (DbAudioInfo) paramObject);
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

	@Override
	public Object d(Cursor paramCursor, int paramInt) {
		return readEntity(paramCursor, paramInt);
	}

	/**
	 * Returns null for a null entity and for one not yet given an id.
	 */
	public Long getKey(DbAudioInfo paramDbAudioInfo) {
		if (paramDbAudioInfo != null)
			return paramDbAudioInfo.getId();
		return null;
	}

	@Override
	public Object a(Object paramObject) {
		return getKey((DbAudioInfo) paramObject);
	}

	public Long readKey(Cursor paramCursor, int paramInt) {
		if (paramCursor.isNull(paramInt + 0))
			return null;
		return Long.valueOf(paramCursor.getLong(paramInt + 0));
	}

	@Override
	public Object c(Cursor paramCursor, int paramInt) {
		return readKey(paramCursor, paramInt);
	}

	/**
	 * Sets the given id on the entity and returns it boxed.
	 */
	protected Long setKey(DbAudioInfo paramDbAudioInfo, long paramLong) {
		paramDbAudioInfo.setId(Long.valueOf(paramLong));
		return Long.valueOf(paramLong);
	}

	@Override
	protected Object a(Object paramObject, long paramLong) {
		return setKey((DbAudioInfo) paramObject, paramLong);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean a() {
		return true;
	}

	/**
	 * The first argument of each entry is the column position and must stay equal to the
	 * createTable order. The last argument is the exact SQL column name, such as _id.
	 */
	public static class Properties {
		public static final g_2 id = new g_2(0, Long.class, "id",
				true, "_id");
		public static final g_2 iid = new g_2(1, Long.TYPE, "iid",
				false, "IID");
		public static final g_2 albumId = new g_2(2, Long.TYPE,
				"albumId", false, "ALBUM_ID");
		public static final g_2 size = new g_2(3, Long.TYPE, "size",
				false, "SIZE");
		public static final g_2 updateTime = new g_2(4, Long.TYPE,
				"updateTime", false, "UPDATE_TIME");
		public static final g_2 rid = new g_2(5, Long.TYPE, "rid",
				false, "RID");
		public static final g_2 dur = new g_2(6, Integer.TYPE, "dur",
				false, "DUR");
		public static final g_2 praiseNum = new g_2(7, Integer.TYPE,
				"praiseNum", false, "PRAISE_NUM");
		public static final g_2 commentNum = new g_2(8, Integer.TYPE,
				"commentNum", false, "COMMENT_NUM");
		public static final g_2 playTimes = new g_2(9, Integer.TYPE,
				"playTimes", false, "PLAY_TIMES");
		public static final g_2 status = new g_2(10, Integer.TYPE,
				"status", false, "STATUS");
		public static final g_2 albumStatus = new g_2(11,
				Integer.TYPE, "albumStatus", false, "ALBUM_STATUS");
		public static final g_2 isPraise = new g_2(12, Boolean.TYPE,
				"isPraise", false, "IS_PRAISE");
		public static final g_2 isPlay = new g_2(13, Boolean.TYPE,
				"isPlay", false, "IS_PLAY");
		public static final g_2 url = new g_2(14, String.class, "url",
				false, "URL");
		public static final g_2 thumb = new g_2(15, String.class,
				"thumb", false, "THUMB");
		public static final g_2 name = new g_2(16, String.class,
				"name", false, "NAME");
		public static final g_2 desc = new g_2(17, String.class,
				"desc", false, "DESC");
		public static final g_2 nickname = new g_2(18, String.class,
				"nickname", false, "NICKNAME");
		public static final g_2 imgPath = new g_2(19, String.class,
				"imgPath", false, "IMG_PATH");
		public static final g_2 albumName = new g_2(20, String.class,
				"albumName", false, "ALBUM_NAME");
	}
}
