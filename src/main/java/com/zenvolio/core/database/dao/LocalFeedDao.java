/*
 * Maps LocalFeed objects to a six-column SQLite table through greenDAO's AbstractDao. The id is
 * AUTOINCREMENT: SQLite assigns it on insert and updateKeyAfterInsert writes it back. bindValues
 * writes a row by position, readEntity rebuilds an entity from a cursor starting at a given
 * offset, and readKey reads just the id. createTable sets the column order they all share. Only
 * the id and FEED_STRING can be NULL.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalFeed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_FEED".
*/
public class LocalFeedDao extends AbstractDao<LocalFeed, Long> {

	public static final String TABLENAME = "LOCAL_FEED";

	public LocalFeedDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * Builds and runs the CREATE statement; true adds IF NOT EXISTS. The column order fixes the
	 * positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"LOCAL_FEED\" (");
		// AUTOINCREMENT keeps ids rising across deletes, so a feed row never receives the id of a
		// removed one.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"ROLE_ID\" INTEGER NOT NULL ,"); // 1: roleId
		builder.append("\"FROM_TYPE\" INTEGER NOT NULL ,"); // 2: fromType
		builder.append("\"FEED_ID\" INTEGER NOT NULL ,"); // 3: feedId
		builder.append("\"FEED_STRING\" TEXT,"); // 4: feedString
		builder.append("\"SENDING_STATUS\" INTEGER NOT NULL );"); // 5: sendingStatus
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalFeed entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRoleId());
		// fromType and sendingStatus are ints widened to long for binding; readEntity reads them
		// back with getInt.
		stmt.bindLong(3, entity.getFromType());
		stmt.bindLong(4, entity.getFeedId());
		String feedString = entity.getFeedString();
		if (feedString != null) {
			stmt.bindString(5, feedString);
		}
		stmt.bindLong(6, entity.getSendingStatus());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalFeed readEntity(Cursor cursor, int offset) {
		LocalFeed entity = new LocalFeed();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocalFeed entity, int offset) {
		// With offset 0, the id is column 0 and sendingStatus is column 5. With offset 3, as when
		// these columns follow three others in a cursor, they are columns 3 and 8.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setRoleId(cursor.getLong(offset + 1));
		entity.setFromType(cursor.getInt(offset + 2));
		entity.setFeedId(cursor.getLong(offset + 3));
		// FEED_STRING is the only nullable data column, so it alone needs an isNull test.
		entity.setFeedString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSendingStatus(cursor.getInt(offset + 5));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(LocalFeed entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalFeed entity, long rowId) {
		// For an entity inserted with a null id, SQLite's new id, say 12, is stored in the entity
		// here. A later update or delete of the same object then finds row 12 through getKey.
		entity.setId(rowId);
		return rowId;
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * The first argument of each entry is the column position and must match createTable. Only the
	 * key entry passes true.
	 */
	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id", true, "ID");
		public static final Property RoleId = new Property(1, Long.TYPE, "roleId", false, "ROLE_ID");
		public static final Property FromType = new Property(2, Integer.TYPE, "fromType", false, "FROM_TYPE");
		public static final Property FeedId = new Property(3, Long.TYPE, "feedId", false, "FEED_ID");
		public static final Property FeedString = new Property(4, String.class, "feedString", false, "FEED_STRING");
		public static final Property SendingStatus = new Property(5, Integer.TYPE, "sendingStatus", false, "SENDING_STATUS");
	}
}
