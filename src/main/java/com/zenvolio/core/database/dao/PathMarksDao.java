/*
 * Maps PathMarks objects to the PATH_MARKS table for greenDAO. Every column after ID is nullable
 * and every field is boxed. bindValues therefore skips each null and readEntity tests each column
 * with isNull, so a missing value round-trips as null rather than 0. createTable, bindValues,
 * readEntity and Properties share the column positions 0 to 4 and must change together. SQLite
 * assigns ID on insert, and updateKeyAfterInsert copies it back.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.PathMarks;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PATH_MARKS".
*/
public class PathMarksDao extends AbstractDao<PathMarks, Long> {

	/**
	 * Kept identical to the table name written into createTable.
	 */
	public static final String TABLENAME = "PATH_MARKS";

	public PathMarksDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"PATH_MARKS\" (");
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		// None of these columns is NOT NULL, so they accept NULL, matching the entity's Long and
		// Integer getters.
		builder.append("\"PATH_ID\" INTEGER,"); // 1: pathId
		builder.append("\"RID\" INTEGER,"); // 2: rid
		builder.append("\"INDEX_ID\" INTEGER,"); // 3: indexId
		builder.append("\"MAKER_TYPE\" INTEGER);"); // 4: makerType
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, PathMarks entity) {
		// Bindings stay on the statement until cleared, so this stops a value from the previous
		// entity from filling a column that is null now.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id stays unbound, so SQLite assigns the next row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		Long pathId = entity.getPathId();
		if (pathId != null) {
			stmt.bindLong(2, pathId);
		}
		Long rid = entity.getRid();
		if (rid != null) {
			stmt.bindLong(3, rid);
		}
		Long indexId = entity.getIndexId();
		if (indexId != null) {
			stmt.bindLong(4, indexId);
		}
		// The Integer is widened to long for bindLong; the column is INTEGER either way.
		Integer makerType = entity.getMakerType();
		if (makerType != null) {
			stmt.bindLong(5, makerType);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public PathMarks readEntity(Cursor cursor, int offset) {
		PathMarks entity = new PathMarks();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/**
	 * For example, a row at offset 0 with PATH_ID 7 and MAKER_TYPE NULL yields pathId 7 and
	 * makerType null, not 0.
	 */
	@Override
	public void readEntity(Cursor cursor, PathMarks entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setPathId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setRid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setIndexId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setMakerType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
	}

	/**
	 * Reads only the key column and returns null when ID is NULL.
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(PathMarks entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(PathMarks entity, long rowId) {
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
		public static final Property PathId = new Property(1, Long.class, "pathId", false, "PATH_ID");
		public static final Property Rid = new Property(2, Long.class, "rid", false, "RID");
		public static final Property IndexId = new Property(3, Long.class, "indexId", false, "INDEX_ID");
		/**
		 * The boxed classes in these entries match the entity's nullable fields and the columns
		 * created without NOT NULL.
		 */
		public static final Property MakerType = new Property(4, Integer.class, "makerType", false, "MAKER_TYPE");
	}
}
