/*
 * Maps ClubForbidden objects to the seven-column CLUB_FORBIDDEN table through greenDAO's
 * AbstractDao, keyed by a Long id that SQLite assigns on insert. Each row pairs a clubId and
 * myRoleId with two boolean flags and two long values, forbiddenStartTime and forbiddenPeriod.
 * createTable sets the column positions, and bindValues, readEntity and Properties must follow
 * them exactly. The booleans travel as 1 or 0 in INTEGER columns. After an insert,
 * updateKeyAfterInsert stores the generated id back on the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ClubForbidden;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CLUB_FORBIDDEN".
*/
public class ClubForbiddenDao extends AbstractDao<ClubForbidden, Long> {

	public static final String TABLENAME = "CLUB_FORBIDDEN";

	public ClubForbiddenDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * Builds and runs the CREATE statement; true adds IF NOT EXISTS. The column order fixes the
	 * positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With false, calling this when the table already exists makes execSQL throw, so pass true
		// on any path that may run twice.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"CLUB_FORBIDDEN\" (");
		// AUTOINCREMENT lets SQLite generate the id when bindValues leaves it unbound.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"CLUB_ID\" INTEGER NOT NULL ,"); // 1: clubId
		builder.append("\"MY_ROLE_ID\" INTEGER NOT NULL ,"); // 2: myRoleId
		// Both flags are INTEGER NOT NULL columns that hold 1 or 0, as bindValues writes them.
		builder.append("\"IS_SINGLE_FORBIDDEN\" INTEGER NOT NULL ,"); // 3: isSingleForbidden
		// Start time and period are stored as raw longs, with no unit conversion in either
		// direction.
		builder.append("\"FORBIDDEN_START_TIME\" INTEGER NOT NULL ,"); // 4: forbiddenStartTime
		builder.append("\"FORBIDDEN_PERIOD\" INTEGER NOT NULL ,"); // 5: forbiddenPeriod
		builder.append("\"IS_ALL_FORBIDDEN\" INTEGER NOT NULL );"); // 6: isAllForbidden
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, ClubForbidden entity) {
		// Resets all bindings first, so an id left unbound for null never carries over from the
		// previous entity bound to this statement.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getClubId());
		stmt.bindLong(3, entity.getMyRoleId());
		// Example: an isSingleForbidden of true binds 1L at index 4, and false binds 0L.
		stmt.bindLong(4, entity.getIsSingleForbidden() ? 1L : 0L);
		stmt.bindLong(5, entity.getForbiddenStartTime());
		stmt.bindLong(6, entity.getForbiddenPeriod());
		// isAllForbidden is the last column: index 7 for binding and offset + 6 when read.
		stmt.bindLong(7, entity.getIsAllForbidden() ? 1L : 0L);
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public ClubForbidden readEntity(Cursor cursor, int offset) {
		ClubForbidden entity = new ClubForbidden();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, ClubForbidden entity, int offset) {
		// Positions run from offset: with offset 0, clubId is column 1 and isAllForbidden is
		// column 6.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setClubId(cursor.getLong(offset + 1));
		entity.setMyRoleId(cursor.getLong(offset + 2));
		// getShort followed by != 0 turns any non-zero value into true.
		entity.setIsSingleForbidden(cursor.getShort(offset + 3) != 0);
		entity.setForbiddenStartTime(cursor.getLong(offset + 4));
		entity.setForbiddenPeriod(cursor.getLong(offset + 5));
		entity.setIsAllForbidden(cursor.getShort(offset + 6) != 0);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads just the id at offset; a NULL column gives null, not 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(ClubForbidden entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(ClubForbidden entity, long rowId) {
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
		public static final Property ClubId = new Property(1, Long.TYPE, "clubId", false, "CLUB_ID");
		public static final Property MyRoleId = new Property(2, Long.TYPE, "myRoleId", false, "MY_ROLE_ID");
		public static final Property IsSingleForbidden = new Property(3, Boolean.TYPE, "isSingleForbidden", false, "IS_SINGLE_FORBIDDEN");
		public static final Property ForbiddenStartTime = new Property(4, Long.TYPE, "forbiddenStartTime", false, "FORBIDDEN_START_TIME");
		public static final Property ForbiddenPeriod = new Property(5, Long.TYPE, "forbiddenPeriod", false, "FORBIDDEN_PERIOD");
		public static final Property IsAllForbidden = new Property(6, Boolean.TYPE, "isAllForbidden", false, "IS_ALL_FORBIDDEN");
	}
}
