/*
 * Maps CommentCache objects to the COMMENT_CACHE table through greenDAO's AbstractDao. Each row
 * stores a roleId, a targetId, an int type and nullable content text under a Long key that SQLite
 * generates. createTable defines column positions 0 to 4, which bindValues repeats as indexes 1 to
 * 5, readEntity as offset to offset + 4, and Properties as positions 0 to 4. On insert, an entity
 * with a null id gets the row id written back by updateKeyAfterInsert.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.CommentCache;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMMENT_CACHE".
*/
public class CommentCacheDao extends AbstractDao<CommentCache, Long> {

	public static final String TABLENAME = "COMMENT_CACHE";

	public CommentCacheDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"COMMENT_CACHE\" (");
		// AUTOINCREMENT gives each new row a fresh id when none is bound.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"ROLE_ID\" INTEGER NOT NULL ,"); // 1: roleId
		builder.append("\"TARGET_ID\" INTEGER NOT NULL ,"); // 2: targetId
		builder.append("\"TYPE\" INTEGER NOT NULL ,"); // 3: type
		// CONTENT is the only non-key column without NOT NULL, so a null content is stored as
		// NULL.
		builder.append("\"CONTENT\" TEXT);"); // 4: content
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, CommentCache entity) {
		// Clearing first matters because id and content may be skipped; without it, a reused
		// statement would keep values from the previous entity.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRoleId());
		stmt.bindLong(3, entity.getTargetId());
		// type is an int and is widened to long for binding.
		stmt.bindLong(4, entity.getType());
		String content = entity.getContent();
		// An empty string is bound as text, unlike null, which leaves the column NULL.
		if (content != null) {
			stmt.bindString(5, content);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public CommentCache readEntity(Cursor cursor, int offset) {
		CommentCache entity = new CommentCache();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, CommentCache entity, int offset) {
		// Example: with offset 0, roleId is read from column 1, targetId from 2, type from 3 and
		// content from 4.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setRoleId(cursor.getLong(offset + 1));
		entity.setTargetId(cursor.getLong(offset + 2));
		entity.setType(cursor.getInt(offset + 3));
		// A NULL content column yields null, so readers must handle a missing comment text.
		entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(CommentCache entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(CommentCache entity, long rowId) {
		// Sets the generated id on the entity so that its key matches the new row.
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
		public static final Property TargetId = new Property(2, Long.TYPE, "targetId", false, "TARGET_ID");
		public static final Property Type = new Property(3, Integer.TYPE, "type", false, "TYPE");
		public static final Property Content = new Property(4, String.class, "content", false, "CONTENT");
	}
}
