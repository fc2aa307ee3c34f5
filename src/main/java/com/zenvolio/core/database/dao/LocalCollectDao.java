/*
 * Maps LocalCollect objects, each holding a key and one RID number, to a two-column SQLite table
 * through greenDAO's AbstractDao. createTable builds the table and bindValues writes rows.
 * readEntity and readKey rebuild entities and keys from a cursor, and updateKeyAfterInsert stores
 * the id SQLite assigns. All of these use the column positions listed in createTable.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalCollect;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_COLLECT".
*/
public class LocalCollectDao extends AbstractDao<LocalCollect, Long> {

	public static final String TABLENAME = "LOCAL_COLLECT";

	public LocalCollectDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"LOCAL_COLLECT\" (");
		// Without NOT NULL or AUTOINCREMENT, an insert with no id gets the next rowid, which may
		// reuse an id freed by deleting the highest row.
		builder.append("\"ID\" INTEGER PRIMARY KEY ,"); // 0: id
		builder.append("\"RID\" INTEGER NOT NULL );"); // 1: rid
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalCollect entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// RID is bound on every write because its column is NOT NULL.
		stmt.bindLong(2, entity.getRid());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalCollect readEntity(Cursor cursor, int offset) {
		LocalCollect entity = new LocalCollect();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocalCollect entity, int offset) {
		// A NULL id, which the key column permits, comes back as null rather than as a number.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setRid(cursor.getLong(offset + 1));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Uses the same null handling as readEntity, so a key-only read agrees with a full one.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(LocalCollect entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalCollect entity, long rowId) {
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
		public static final Property Rid = new Property(1, Long.TYPE, "rid", false, "RID");
	}
}
