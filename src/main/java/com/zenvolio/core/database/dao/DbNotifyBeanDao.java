/*
 * Persists DbNotifyBean entities in the 13-column DB_NOTIFY_BEAN SQLite table for greenDAO's
 * AbstractDao. Its nullable text columns are mixed in among the required numeric ones, at
 * positions 2, 5 to 9 and 12 counting from the key at 0. bindValues writes each column to the
 * parameter one higher, skipping a null id or string. The two readEntity methods and readKey read
 * the cursor at offset plus the same positions. After an insert, the new row id is written back
 * into the entity's id.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbNotifyBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_NOTIFY_BEAN".
*/
public class DbNotifyBeanDao extends AbstractDao<DbNotifyBean, Long> {

	public static final String TABLENAME = "DB_NOTIFY_BEAN";

	public DbNotifyBeanDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db,
			boolean ifNotExists) {
		String constraint = "";
		if (ifNotExists)
			constraint = "IF NOT EXISTS ";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"DB_NOTIFY_BEAN\" (");
		// The key column is ID with AUTOINCREMENT, so SQLite never reuses an id, even one from a
		// deleted row.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		builder.append("\"TO_RID\" INTEGER NOT NULL ,");
		builder.append("\"ACTION_ID\" TEXT,");
		builder.append("\"TYPE\" INTEGER NOT NULL ,");
		builder.append("\"SENDER_ID\" INTEGER NOT NULL ,");
		builder.append("\"SENDER_IMG\" TEXT,");
		builder.append("\"SENDER_NAME\" TEXT,");
		builder.append("\"CONTENT\" TEXT,");
		builder.append("\"IMAGE\" TEXT,");
		builder.append("\"TARGET_TITLE\" TEXT,");
		// IS_UN_READ holds whatever int bindValues writes, not a flag converted from a boolean.
		builder.append("\"IS_UN_READ\" INTEGER NOT NULL ,");
		builder.append("\"TIME\" INTEGER NOT NULL ,");
		builder.append("\"SOURCE_SENDER_NAME\" TEXT);");
		db.execSQL(builder.toString());
	}

	protected void bindValues(SQLiteStatement stmt,
			DbNotifyBean entity) {
		// With every parameter cleared to NULL first, a null id leaves the key to SQLite and a
		// null string stores NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null)
			stmt.bindLong(1, id);
		stmt.bindLong(2, entity.getToRid());
		// ACTION_ID is the first optional string, and a null value leaves parameter 3 NULL.
		String str = entity.getActionId();
		if (str != null)
			stmt.bindString(3, str);
		// TYPE and SENDER_ID sit between the optional strings, at parameters 4 and 5.
		stmt.bindLong(4, entity.getType());
		stmt.bindLong(5, entity.getSenderId());
		str = entity.getSenderImg();
		if (str != null)
			stmt.bindString(6, str);
		str = entity.getSenderName();
		if (str != null)
			stmt.bindString(7, str);
		str = entity.getContent();
		if (str != null)
			stmt.bindString(8, str);
		str = entity.getImage();
		if (str != null)
			stmt.bindString(9, str);
		str = entity.getTargetTitle();
		if (str != null)
			stmt.bindString(10, str);
		// isUnRead is bound as the int it is, so values other than 0 and 1 are kept unchanged.
		stmt.bindLong(11, entity.getIsUnRead());
		stmt.bindLong(12, entity.getTime());
		// SOURCE_SENDER_NAME is the last column, bound at parameter 13 and read at offset 12.
		str = entity.getSourceSenderName();
		if (str != null)
			stmt.bindString(13, str);
	}

	/**
	 * offset is the cursor position of ID, and each column is read at offset plus its
	 * position. The nullable strings at offsets 2, 5 to 9 and 12 are read first. The constructor
	 * then takes all values in column order, with each string in its slot.
	 */
	public DbNotifyBean readEntity(Cursor cursor, int offset) {
		Long id = null;
		if (!cursor.isNull(offset + 0))
			id = Long.valueOf(cursor.getLong(offset + 0));
		String actionId = null;
		if (!cursor.isNull(2 + offset))
			actionId = cursor.getString(2 + offset);
		String senderImg = null;
		if (!cursor.isNull(5 + offset))
			senderImg = cursor.getString(5 + offset);
		String senderName = null;
		if (!cursor.isNull(6 + offset))
			senderName = cursor.getString(6 + offset);
		String content = null;
		if (!cursor.isNull(7 + offset))
			content = cursor.getString(7 + offset);
		String image = null;
		if (!cursor.isNull(8 + offset))
			image = cursor.getString(8 + offset);
		String targetTitle = null;
		if (!cursor.isNull(9 + offset))
			targetTitle = cursor.getString(9 + offset);
		String sourceSenderName = null;
		if (!cursor.isNull(12 + offset))
			sourceSenderName = cursor.getString(12 + offset);
		// Constructor arguments follow column order: id, TO_RID as long, ACTION_ID, TYPE as int,
		// SENDER_ID as long, the five strings from offsets 5 to 9, IS_UN_READ as int, TIME as
		// long, then SOURCE_SENDER_NAME.
		return new DbNotifyBean(id, cursor.getLong(1 + offset),
				actionId, cursor.getInt(3 + offset), cursor.getLong(4
						+ offset), senderImg, senderName, content, image, targetTitle, cursor
						.getInt(10 + offset), cursor.getLong(11
						+ offset), sourceSenderName);
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor cursor, DbNotifyBean entity, int offset) {
		// Overwrites every field, setting a field to null when its text column is NULL, so the
		// entity keeps nothing from before the call.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setToRid(cursor.getLong(1 + offset));
		entity.setActionId(cursor.isNull(2 + offset) ? null : cursor.getString(2 + offset));
		entity.setType(cursor.getInt(3 + offset));
		entity.setSenderId(cursor.getLong(4 + offset));
		entity.setSenderImg(cursor.isNull(5 + offset) ? null : cursor.getString(5 + offset));
		entity.setSenderName(cursor.isNull(6 + offset) ? null : cursor.getString(6 + offset));
		entity.setContent(cursor.isNull(7 + offset) ? null : cursor.getString(7 + offset));
		entity.setImage(cursor.isNull(8 + offset) ? null : cursor.getString(8 + offset));
		entity.setTargetTitle(cursor.isNull(9 + offset) ? null : cursor.getString(9 + offset));
		entity.setIsUnRead(cursor.getInt(10 + offset));
		entity.setTime(cursor.getLong(11 + offset));
		entity.setSourceSenderName(cursor.isNull(12 + offset) ? null : cursor.getString(12 + offset));
	}

	/**
	 * Returns null for a null entity and for one whose id is not yet set.
	 */
	public Long getKey(DbNotifyBean entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/**
	 * Reads only the ID column at offset, without building an entity, and returns null when it is
	 * NULL.
	 */
	public Long readKey(Cursor cursor, int offset) {
		if (cursor.isNull(offset + 0))
			return null;
		return Long.valueOf(cursor.getLong(offset + 0));
	}

	/**
	 * Puts the row id into the entity and returns it. For example, rowId 5 sets id to 5 and
	 * returns 5.
	 */
	protected Long setKey(DbNotifyBean entity, long rowId) {
		entity.setId(Long.valueOf(rowId));
		return Long.valueOf(rowId);
	}

	@Override
	protected Long updateKeyAfterInsert(DbNotifyBean entity, long rowId) {
		return setKey(entity, rowId);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Ordinal, cursor offset and bind index minus one are the same number for each column. Only id
	 * is the key, and isUnRead is Integer.TYPE, so the bind and read code treat it as a number
	 * rather than a boolean.
	 */
	public static class Properties {
		public static final Property id = new Property(0, Long.class, "id",
				true, "ID");
		public static final Property toRid = new Property(1, Long.TYPE, "toRid",
				false, "TO_RID");
		public static final Property actionId = new Property(2, String.class,
				"actionId", false, "ACTION_ID");
		public static final Property type = new Property(3, Integer.TYPE,
				"type", false, "TYPE");
		public static final Property senderId = new Property(4, Long.TYPE,
				"senderId", false, "SENDER_ID");
		public static final Property senderImg = new Property(5, String.class,
				"senderImg", false, "SENDER_IMG");
		public static final Property senderName = new Property(6, String.class,
				"senderName", false, "SENDER_NAME");
		public static final Property content = new Property(7, String.class,
				"content", false, "CONTENT");
		public static final Property image = new Property(8, String.class,
				"image", false, "IMAGE");
		public static final Property targetTitle = new Property(9,
				String.class, "targetTitle", false, "TARGET_TITLE");
		public static final Property isUnRead = new Property(10, Integer.TYPE,
				"isUnRead", false, "IS_UN_READ");
		public static final Property time = new Property(11, Long.TYPE,
				"time", false, "TIME");
		public static final Property sourceSenderName = new Property(12,
				String.class, "sourceSenderName", false, "SOURCE_SENDER_NAME");
	}
}
