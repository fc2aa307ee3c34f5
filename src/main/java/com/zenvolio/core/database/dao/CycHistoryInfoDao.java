/*
 * Stores CycHistoryInfo entities as rows of the eight-column CYC_HISTORY_INFO SQLite table by
 * filling in the hooks of greenDAO's AbstractDao. bindValues copies an entity into statement
 * parameters 1 to 8 in column order, and the two readEntity methods and readKey read a cursor row
 * at offset+0 to offset+7. None of these methods looks a column up by name. Adding or moving a
 * column therefore means changing the CREATE TABLE text, the bind indexes, the read offsets and
 * the Properties ordinals together.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.CycHistoryInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CYC_HISTORY_INFO".
*/
public class CycHistoryInfoDao extends AbstractDao<CycHistoryInfo, Long> {

	public static final String TABLENAME = "CYC_HISTORY_INFO";

	public CycHistoryInfoDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * When ifNotExists is true, IF NOT EXISTS is added, so running this on a database that already
	 * holds the table leaves the table as it is instead of failing.
	 */
	public static void createTable(SQLiteDatabase db,
			boolean ifNotExists) {
		String constraint = "";
		if (ifNotExists)
			constraint = "IF NOT EXISTS ";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"CYC_HISTORY_INFO\" (");
		// INTEGER PRIMARY KEY makes RECORD_ID the SQLite rowid, so a row inserted with a NULL key
		// gets the next rowid as its RECORD_ID.
		builder.append("\"RECORD_ID\" INTEGER PRIMARY KEY ,");
		builder.append("\"RID\" INTEGER NOT NULL ,");
		builder.append("\"T_DIST\" REAL NOT NULL ,");
		builder.append("\"MAX_SPEED\" REAL NOT NULL ,");
		builder.append("\"AVE_SPEED\" REAL NOT NULL ,");
		builder.append("\"T_TIME\" INTEGER NOT NULL ,");
		builder.append("\"END_TIME\" INTEGER NOT NULL ,");
		builder.append("\"UP_LOAD\" INTEGER NOT NULL );");
		db.execSQL(builder.toString());
	}

	protected void bindValues(SQLiteStatement stmt,
			CycHistoryInfo entity) {
		// clearBindings first resets every parameter to NULL. When recordId is null, parameter 1
		// is then NULL rather than a value left from an earlier binding, and SQLite assigns the
		// rowid.
		stmt.clearBindings();
		Long recordId = entity.getRecordId();
		if (recordId != null)
			stmt.bindLong(1, recordId);
		stmt.bindLong(2, entity.getRid());
		stmt.bindDouble(3, entity.getTDist());
		stmt.bindDouble(4, entity.getMaxSpeed());
		stmt.bindDouble(5, entity.getAveSpeed());
		stmt.bindLong(6, entity.getTTime());
		stmt.bindLong(7, entity.getEndTime());
		// SQLite has no boolean type, so upLoad is stored as 1 for true and 0 for false.
		long l = 0L;
		if (entity.getUpLoad())
			l = 1L;
		stmt.bindLong(8, l);
	}

	/**
	 * offset is the cursor position of RECORD_ID, and the other columns follow it. For example,
	 * with offset 3, RID is read from column 4. REAL columns come back through getFloat, so they
	 * keep only float precision. UP_LOAD is true for any nonzero value.
	 */
	public CycHistoryInfo readEntity(Cursor cursor, int offset) {
		Long recordId = null;
		if (!cursor.isNull(offset + 0))
			recordId = Long.valueOf(cursor.getLong(offset + 0));
		return new CycHistoryInfo(recordId, cursor.getLong(1 + offset),
				cursor.getFloat(2 + offset), cursor
						.getFloat(3 + offset), cursor
						.getFloat(4 + offset), cursor.getLong(5
						+ offset), cursor.getLong(6 + offset),
				cursor.getShort(7 + offset) != 0);
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor cursor, CycHistoryInfo entity, int offset) {
		entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRid(cursor.getLong(1 + offset));
		entity.setTDist(cursor.getFloat(2 + offset));
		entity.setMaxSpeed(cursor.getFloat(3 + offset));
		entity.setAveSpeed(cursor.getFloat(4 + offset));
		entity.setTTime(cursor.getLong(5 + offset));
		entity.setEndTime(cursor.getLong(6 + offset));
		entity.setUpLoad(cursor.getShort(7 + offset) != 0);
	}

	/**
	 * Returns null both for a null entity and for one whose recordId has not been set yet.
	 */
	public Long getKey(CycHistoryInfo entity) {
		if (entity != null)
			return entity.getRecordId();
		return null;
	}

	public Long readKey(Cursor cursor, int offset) {
		if (cursor.isNull(offset + 0))
			return null;
		return Long.valueOf(cursor.getLong(offset + 0));
	}

	/**
	 * Writes the row id into the entity and returns it boxed. For example, rowId 42 sets recordId
	 * to 42 and returns 42.
	 */
	protected Long setKey(CycHistoryInfo entity, long rowId) {
		entity.setRecordId(Long.valueOf(rowId));
		return Long.valueOf(rowId);
	}

	@Override
	protected Long updateKeyAfterInsert(CycHistoryInfo entity, long rowId) {
		return setKey(entity, rowId);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Each Property gives its ordinal, which equals the cursor offset and the bind index minus
	 * one, along with the Java type, field name, key flag and column name. Only recordId is the
	 * key, and it is a boxed Long so that it can be null.
	 */
	public static class Properties {
		public static final Property recordId = new Property(0, Long.class,
				"recordId", true, "RECORD_ID");
		public static final Property rid = new Property(1, Long.TYPE, "rid",
				false, "RID");
		public static final Property tDist = new Property(2, Float.TYPE,
				"tDist", false, "T_DIST");
		public static final Property maxSpeed = new Property(3, Float.TYPE,
				"maxSpeed", false, "MAX_SPEED");
		public static final Property aveSpeed = new Property(4, Float.TYPE,
				"aveSpeed", false, "AVE_SPEED");
		public static final Property tTime = new Property(5, Long.TYPE, "tTime",
				false, "T_TIME");
		public static final Property endTime = new Property(6, Long.TYPE,
				"endTime", false, "END_TIME");
		public static final Property upLoad = new Property(7, Boolean.TYPE,
				"upLoad", false, "UP_LOAD");
	}
}
