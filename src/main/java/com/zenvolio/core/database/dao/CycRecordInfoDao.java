/*
 * Maps CycRecordInfo entities to the ten-column CYC_RECORD_INFO SQLite table for greenDAO's
 * AbstractDao. Its columns are those of CYC_HISTORY_INFO, with a nullable UID text column inserted
 * second and MIN_TIME added last, so every column after UID sits one position later. bindValues
 * writes parameters 1 to 10, and the readers take cursor positions offset+0 to offset+9. Both
 * follow the createTable column order and the Properties ordinals, so a column change has to be
 * made in all four places.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.CycRecordInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CYC_RECORD_INFO".
*/
public class CycRecordInfoDao extends AbstractDao<CycRecordInfo, Long> {

	public static final String TABLENAME = "CYC_RECORD_INFO";

	public CycRecordInfoDao(DaoConfig config,
			TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * With ifNotExists true, the statement is skipped when the table already exists. With false,
	 * SQLite raises an error if the table is already there.
	 */
	public static void createTable(SQLiteDatabase db,
			boolean ifNotExists) {
		String constraint = "";
		if (ifNotExists)
			constraint = "IF NOT EXISTS ";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"CYC_RECORD_INFO\" (");
		builder.append("\"RECORD_ID\" INTEGER PRIMARY KEY ,");
		// UID is the only non-key column without NOT NULL, which matches the null checks on uid in
		// bindValues and both readers.
		builder.append("\"UID\" TEXT,");
		builder.append("\"RID\" INTEGER NOT NULL ,");
		builder.append("\"T_DIST\" REAL NOT NULL ,");
		builder.append("\"MAX_SPEED\" REAL NOT NULL ,");
		builder.append("\"AVE_SPEED\" REAL NOT NULL ,");
		builder.append("\"T_TIME\" INTEGER NOT NULL ,");
		builder.append("\"END_TIME\" INTEGER NOT NULL ,");
		builder.append("\"UP_LOAD\" INTEGER NOT NULL ,");
		builder.append("\"MIN_TIME\" INTEGER NOT NULL );");
		db.execSQL(builder.toString());
	}

	protected void bindValues(SQLiteStatement stmt,
			CycRecordInfo entity) {
		// Clearing first turns every skipped parameter into NULL. A null recordId lets SQLite
		// assign the rowid, and a null uid stores NULL in UID.
		stmt.clearBindings();
		Long recordId = entity.getRecordId();
		if (recordId != null)
			stmt.bindLong(1, recordId);
		String uid = entity.getUid();
		if (uid != null)
			stmt.bindString(2, uid);
		// The NOT NULL columns are bound unconditionally. The float fields go through bindDouble
		// into the REAL columns.
		stmt.bindLong(3, entity.getRid());
		stmt.bindDouble(4, entity.getTDist());
		stmt.bindDouble(5, entity.getMaxSpeed());
		stmt.bindDouble(6, entity.getAveSpeed());
		stmt.bindLong(7, entity.getTTime());
		stmt.bindLong(8, entity.getEndTime());
		// upLoad is written as 1 or 0, because SQLite stores no booleans.
		long l = 0L;
		if (entity.getUpLoad())
			l = 1L;
		stmt.bindLong(9, l);
		// MIN_TIME is the last column, at parameter 10 and cursor offset 9.
		stmt.bindLong(10, entity.getMinTime());
	}

	/**
	 * All positions are relative to offset, the cursor position of RECORD_ID. For example, with
	 * offset 0, UP_LOAD is read from column 8 and MIN_TIME from column 9. The three REAL columns
	 * are narrowed to float, and any nonzero UP_LOAD reads as true.
	 */
	public CycRecordInfo readEntity(Cursor cursor, int offset) {
		Long recordId = null;
		if (!cursor.isNull(offset + 0))
			recordId = Long.valueOf(cursor.getLong(offset + 0));
		// The isNull check passes a NULL UID to the constructor as a Java null.
		String uid = null;
		if (!cursor.isNull(1 + offset))
			uid = cursor.getString(1 + offset);
		return new CycRecordInfo(recordId, uid, cursor.getLong(2
				+ offset), cursor.getFloat(3 + offset), cursor
				.getFloat(4 + offset), cursor.getFloat(5 + offset),
				cursor.getLong(6 + offset), cursor.getLong(7
						+ offset),
				cursor.getShort(8 + offset) != 0, cursor.getLong(9
						+ offset));
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor cursor, CycRecordInfo entity, int offset) {
		entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUid(cursor.isNull(1 + offset) ? null : cursor.getString(1 + offset));
		entity.setRid(cursor.getLong(2 + offset));
		entity.setTDist(cursor.getFloat(3 + offset));
		entity.setMaxSpeed(cursor.getFloat(4 + offset));
		entity.setAveSpeed(cursor.getFloat(5 + offset));
		entity.setTTime(cursor.getLong(6 + offset));
		entity.setEndTime(cursor.getLong(7 + offset));
		entity.setUpLoad(cursor.getShort(8 + offset) != 0);
		entity.setMinTime(cursor.getLong(9 + offset));
	}

	/**
	 * Yields null for a null entity and for one that has not been inserted with a key yet.
	 */
	public Long getKey(CycRecordInfo entity) {
		if (entity != null)
			return entity.getRecordId();
		return null;
	}

	/**
	 * Reads only RECORD_ID at offset, without building an entity, and returns null when it is
	 * NULL.
	 */
	public Long readKey(Cursor cursor, int offset) {
		if (cursor.isNull(offset + 0))
			return null;
		return Long.valueOf(cursor.getLong(offset + 0));
	}

	/**
	 * Copies the row id into recordId and returns the same value. For example, rowId 7 leaves the
	 * entity with recordId 7.
	 */
	protected Long setKey(CycRecordInfo entity, long rowId) {
		entity.setRecordId(Long.valueOf(rowId));
		return Long.valueOf(rowId);
	}

	@Override
	protected Long updateKeyAfterInsert(CycRecordInfo entity, long rowId) {
		return setKey(entity, rowId);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Ordinals run 0 to 9 in column order. For example, upLoad has ordinal 8, is read at offset 8
	 * and is bound at index 9. Only recordId is marked as the primary key.
	 */
	public static class Properties {
		public static final Property recordId = new Property(0, Long.class,
				"recordId", true, "RECORD_ID");
		public static final Property uid = new Property(1, String.class, "uid",
				false, "UID");
		public static final Property rid = new Property(2, Long.TYPE, "rid",
				false, "RID");
		public static final Property tDist = new Property(3, Float.TYPE,
				"tDist", false, "T_DIST");
		public static final Property maxSpeed = new Property(4, Float.TYPE,
				"maxSpeed", false, "MAX_SPEED");
		public static final Property aveSpeed = new Property(5, Float.TYPE,
				"aveSpeed", false, "AVE_SPEED");
		public static final Property tTime = new Property(6, Long.TYPE, "tTime",
				false, "T_TIME");
		public static final Property endTime = new Property(7, Long.TYPE,
				"endTime", false, "END_TIME");
		public static final Property upLoad = new Property(8, Boolean.TYPE,
				"upLoad", false, "UP_LOAD");
		public static final Property minTime = new Property(9, Long.TYPE,
				"minTime", false, "MIN_TIME");
	}
}
