/*
 * Maps NoteDraft objects to the three-column NOTE_DRAFT table (ID, UID and SORT_KEY) for greenDAO.
 * createTable fixes the column positions, and bindValues writes an entity at those positions plus
 * one. readEntity reads a row starting at a cursor offset, and Properties repeats the positions
 * for queries, so all four must change together. SQLite assigns ID when it is left null, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.NoteDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NOTE_DRAFT".
*/
public class NoteDraftDao extends AbstractDao<NoteDraft, Long> {

	/**
	 * Kept identical to the name written into createTable.
	 */
	public static final String TABLENAME = "NOTE_DRAFT";

	public NoteDraftDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * Builds and runs the CREATE statement; true adds IF NOT EXISTS. The column order fixes the
	 * positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With false, execSQL throws if NOTE_DRAFT already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"NOTE_DRAFT\" (");
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"UID\" INTEGER NOT NULL ,"); // 1: uid
		builder.append("\"SORT_KEY\" INTEGER NOT NULL );"); // 2: sortKey
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, NoteDraft entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		// Leaving a null id unbound lets SQLite assign a new row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// UID and SORT_KEY are primitive fields in NOT NULL columns, so they are always bound:
		// position 1 takes index 2 and position 2 takes index 3.
		stmt.bindLong(2, entity.getUid());
		stmt.bindLong(3, entity.getSortKey());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public NoteDraft readEntity(Cursor cursor, int offset) {
		NoteDraft entity = new NoteDraft();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/**
	 * For example, with offset 0, ID comes from cursor column 0, UID from 1 and SORT_KEY from 2;
	 * only ID is tested for NULL.
	 */
	@Override
	public void readEntity(Cursor cursor, NoteDraft entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setUid(cursor.getLong(offset + 1));
		entity.setSortKey(cursor.getLong(offset + 2));
	}

	/**
	 * Reads just the key column and returns null when ID is NULL.
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(NoteDraft entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(NoteDraft entity, long rowId) {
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
		public static final Property Uid = new Property(1, Long.TYPE, "uid", false, "UID");
		public static final Property SortKey = new Property(2, Long.TYPE, "sortKey", false, "SORT_KEY");
	}
}
