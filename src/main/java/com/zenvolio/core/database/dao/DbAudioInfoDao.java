/*
 * Persists DbAudioInfo entities in the 21-column DB_AUDIO_INFO SQLite table through greenDAO's
 * AbstractDao. The key _id is followed by five long columns, six int columns, two flags stored as
 * 0 or 1, and seven nullable text columns. bindValues fills parameters 1 to 21 in that order,
 * skipping a null id or null strings. The two readEntity methods and readKey read the same columns
 * back from a cursor at offset+0 to offset+20. Column text, bind indexes, read offsets and
 * Properties ordinals are tied together only by position, so they have to be edited together.
 */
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

	public DbAudioInfoDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * ifNotExists prepends IF NOT EXISTS, so an existing table is kept and no error is raised.
	 */
	public static void createTable(SQLiteDatabase db,
			boolean ifNotExists) {
		String constraint = "";
		if (ifNotExists)
			constraint = "IF NOT EXISTS ";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"DB_AUDIO_INFO\" (");
		// The key column is named _id and uses AUTOINCREMENT, so SQLite never hands out an id that
		// an earlier row, even a deleted one, has used.
		builder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		builder.append("\"IID\" INTEGER NOT NULL ,");
		builder.append("\"ALBUM_ID\" INTEGER NOT NULL ,");
		builder.append("\"SIZE\" INTEGER NOT NULL ,");
		builder.append("\"UPDATE_TIME\" INTEGER NOT NULL ,");
		builder.append("\"RID\" INTEGER NOT NULL ,");
		builder.append("\"DUR\" INTEGER NOT NULL ,");
		builder.append("\"PRAISE_NUM\" INTEGER NOT NULL ,");
		builder.append("\"COMMENT_NUM\" INTEGER NOT NULL ,");
		builder.append("\"PLAY_TIMES\" INTEGER NOT NULL ,");
		builder.append("\"STATUS\" INTEGER NOT NULL ,");
		builder.append("\"ALBUM_STATUS\" INTEGER NOT NULL ,");
		builder.append("\"IS_PRAISE\" INTEGER NOT NULL ,");
		builder.append("\"IS_PLAY\" INTEGER NOT NULL ,");
		// Unlike every column before them, the seven TEXT columns carry no NOT NULL, so they are
		// the only ones besides the key that may hold NULL.
		builder.append("\"URL\" TEXT,");
		builder.append("\"THUMB\" TEXT,");
		builder.append("\"NAME\" TEXT,");
		builder.append("\"DESC\" TEXT,");
		builder.append("\"NICKNAME\" TEXT,");
		builder.append("\"IMG_PATH\" TEXT,");
		builder.append("\"ALBUM_NAME\" TEXT);");
		db.execSQL(builder.toString());
	}

	protected void bindValues(SQLiteStatement stmt,
			DbAudioInfo entity) {
		// clearBindings sets all 21 parameters to NULL. An id or string skipped below is therefore
		// stored as NULL rather than as a value from an earlier binding.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null)
			stmt.bindLong(1, id);
		stmt.bindLong(2, entity.getIid());
		stmt.bindLong(3, entity.getAlbumId());
		stmt.bindLong(4, entity.getSize());
		stmt.bindLong(5, entity.getUpdateTime());
		stmt.bindLong(6, entity.getRid());
		// DUR and the five columns after it are bound through bindLong but read back with getInt,
		// matching their Integer.TYPE properties.
		stmt.bindLong(7, entity.getDur());
		stmt.bindLong(8, entity.getPraiseNum());
		stmt.bindLong(9, entity.getCommentNum());
		stmt.bindLong(10, entity.getPlayTimes());
		stmt.bindLong(11, entity.getStatus());
		stmt.bindLong(12, entity.getAlbumStatus());
		// Each flag is stored as 1 for true and 0 for false, and the readers treat any nonzero
		// value as true.
		long isPraise = 0L;
		if (entity.getIsPraise())
			isPraise = 1L;
		stmt.bindLong(13, isPraise);
		long isPlay = 0L;
		if (entity.getIsPlay())
			isPlay = 1L;
		stmt.bindLong(14, isPlay);
		// One local, str, is reused for every optional string. A string is bound only when it is
		// non-null, so a null url leaves parameter 15 NULL.
		String str = entity.getUrl();
		if (str != null)
			stmt.bindString(15, str);
		str = entity.getThumb();
		if (str != null)
			stmt.bindString(16, str);
		str = entity.getName();
		if (str != null)
			stmt.bindString(17, str);
		str = entity.getDesc();
		if (str != null)
			stmt.bindString(18, str);
		str = entity.getNickname();
		if (str != null)
			stmt.bindString(19, str);
		str = entity.getImgPath();
		if (str != null)
			stmt.bindString(20, str);
		str = entity.getAlbumName();
		if (str != null)
			stmt.bindString(21, str);
	}

	/**
	 * offset is the cursor position of _id, and every other column is read relative to it. The
	 * string columns are read first, from offsets 14 to 20, and are passed last to the
	 * constructor, so the argument order still follows the column order. For example, URL is bound
	 * at 15 but read at offset 14.
	 */
	public DbAudioInfo readEntity(Cursor cursor, int offset) {
		Long id = null;
		if (!cursor.isNull(offset + 0))
			id = Long.valueOf(cursor.getLong(offset + 0));
		String url = null;
		if (!cursor.isNull(14 + offset))
			url = cursor.getString(14 + offset);
		String thumb = null;
		if (!cursor.isNull(15 + offset))
			thumb = cursor.getString(15 + offset);
		String name = null;
		if (!cursor.isNull(16 + offset))
			name = cursor.getString(16 + offset);
		String desc = null;
		if (!cursor.isNull(17 + offset))
			desc = cursor.getString(17 + offset);
		String nickname = null;
		if (!cursor.isNull(18 + offset))
			nickname = cursor.getString(18 + offset);
		String imgPath = null;
		if (!cursor.isNull(19 + offset))
			imgPath = cursor.getString(19 + offset);
		String albumName = null;
		if (!cursor.isNull(20 + offset))
			albumName = cursor.getString(20 + offset);
		// Arguments run in column order: id, the longs at offsets 1 to 5, the ints at 6 to 11, the
		// flags at 12 and 13, then the seven strings read above.
		return new DbAudioInfo(id, cursor.getLong(1 + offset),
				cursor.getLong(2 + offset), cursor.getLong(3
						+ offset), cursor.getLong(4 + offset),
				cursor.getLong(5 + offset), cursor.getInt(6
						+ offset), cursor.getInt(7 + offset),
				cursor.getInt(8 + offset), cursor.getInt(9
						+ offset), cursor.getInt(10 + offset),
				cursor.getInt(11 + offset),
				cursor.getShort(12 + offset) != 0,
				cursor.getShort(13 + offset) != 0, url, thumb, name,
				desc, nickname, imgPath, albumName);
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor cursor, DbAudioInfo entity, int offset) {
		// Every field is assigned, and a NULL text column sets its field to null. Nothing from the
		// entity's earlier state survives the call.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setIid(cursor.getLong(1 + offset));
		entity.setAlbumId(cursor.getLong(2 + offset));
		entity.setSize(cursor.getLong(3 + offset));
		entity.setUpdateTime(cursor.getLong(4 + offset));
		entity.setRid(cursor.getLong(5 + offset));
		entity.setDur(cursor.getInt(6 + offset));
		entity.setPraiseNum(cursor.getInt(7 + offset));
		entity.setCommentNum(cursor.getInt(8 + offset));
		entity.setPlayTimes(cursor.getInt(9 + offset));
		entity.setStatus(cursor.getInt(10 + offset));
		entity.setAlbumStatus(cursor.getInt(11 + offset));
		entity.setIsPraise(cursor.getShort(12 + offset) != 0);
		entity.setIsPlay(cursor.getShort(13 + offset) != 0);
		entity.setUrl(cursor.isNull(14 + offset) ? null : cursor.getString(14 + offset));
		entity.setThumb(cursor.isNull(15 + offset) ? null : cursor.getString(15 + offset));
		entity.setName(cursor.isNull(16 + offset) ? null : cursor.getString(16 + offset));
		entity.setDesc(cursor.isNull(17 + offset) ? null : cursor.getString(17 + offset));
		entity.setNickname(cursor.isNull(18 + offset) ? null : cursor.getString(18 + offset));
		entity.setImgPath(cursor.isNull(19 + offset) ? null : cursor.getString(19 + offset));
		entity.setAlbumName(cursor.isNull(20 + offset) ? null : cursor.getString(20 + offset));
	}

	/**
	 * Returns null for a null entity and for one whose id is still unset.
	 */
	public Long getKey(DbAudioInfo entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/**
	 * Reads only _id at offset, without building an entity, and yields null when it is NULL.
	 */
	public Long readKey(Cursor cursor, int offset) {
		if (cursor.isNull(offset + 0))
			return null;
		return Long.valueOf(cursor.getLong(offset + 0));
	}

	/**
	 * Stores the row id SQLite assigned into id and returns the same value, which is what
	 * updateKeyAfterInsert hands back.
	 */
	protected Long setKey(DbAudioInfo entity, long rowId) {
		entity.setId(Long.valueOf(rowId));
		return Long.valueOf(rowId);
	}

	@Override
	protected Long updateKeyAfterInsert(DbAudioInfo entity, long rowId) {
		return setKey(entity, rowId);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Ordinals 0 to 20 equal the cursor offsets and are one less than the bind indexes. For
	 * example, url has ordinal 14, offset 14 and bind index 15. Only id is the primary key, and as
	 * a boxed Long it may be null.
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
		/**
		 * isPraise and isPlay are Boolean.TYPE even though they are stored as INTEGER. bindValues
		 * and the readers do the 0/1 conversion.
		 */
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
