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

	public CycRecordInfoDao(DaoConfig paramDaoConfig,
			TableDao paramDaoSession) {
		super(paramDaoConfig, paramDaoSession);
	}

	/**
	 * Passing true adds IF NOT EXISTS so an existing table is left alone; false makes execSQL
	 * throw if it exists. Any column added or moved here must be mirrored in bindValues,
	 * readEntity and Properties at the same position.
	 */
	public static void createTable(SQLiteDatabase paramSQLiteDatabase,
			boolean paramBoolean) {
		String str = "";
		if (paramBoolean)
			str = "IF NOT EXISTS ";
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("CREATE TABLE ").append(str);
		localStringBuilder.append("\"CYC_RECORD_INFO\" (");
		// Without AUTOINCREMENT, the id of a deleted last row may be handed out again.
		localStringBuilder.append("\"RECORD_ID\" INTEGER PRIMARY KEY ,");
		// UID is the only nullable column besides the key. The other value columns are NOT NULL,
		// so their getters must return primitives.
		localStringBuilder.append("\"UID\" TEXT,");
		localStringBuilder.append("\"RID\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"T_DIST\" REAL NOT NULL ,");
		localStringBuilder.append("\"MAX_SPEED\" REAL NOT NULL ,");
		localStringBuilder.append("\"AVE_SPEED\" REAL NOT NULL ,");
		localStringBuilder.append("\"T_TIME\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"END_TIME\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"UP_LOAD\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"MIN_TIME\" INTEGER NOT NULL );");
		paramSQLiteDatabase.execSQL(localStringBuilder.toString());
	}

	/**
	 * Binding index = column position + 1. For example, MIN_TIME is the tenth column and is bound
	 * at 10.
	 */
	protected void bindValues(SQLiteStatement paramSQLiteStatement,
			CycRecordInfo paramCycRecordInfo) {
		// Clears the values left on a reused statement, so that a skipped key or UID binds as
		// NULL.
		paramSQLiteStatement.clearBindings();
		Long localLong = paramCycRecordInfo.getRecordId();
		// Leaving the key unbound inserts NULL, and SQLite then picks the rowid.
		if (localLong != null)
			paramSQLiteStatement.bindLong(1, localLong);
		String str1 = paramCycRecordInfo.getUid();
		// A null UID is left unbound and stored as NULL, and readEntity turns it back into null.
		if (str1 != null)
			paramSQLiteStatement.bindString(2, str1);
		paramSQLiteStatement.bindLong(3, paramCycRecordInfo.getRid());
		paramSQLiteStatement.bindDouble(4, paramCycRecordInfo.getTDist());
		paramSQLiteStatement.bindDouble(5, paramCycRecordInfo.getMaxSpeed());
		paramSQLiteStatement.bindDouble(6, paramCycRecordInfo.getAveSpeed());
		paramSQLiteStatement.bindLong(7, paramCycRecordInfo.getTTime());
		paramSQLiteStatement.bindLong(8, paramCycRecordInfo.getEndTime());
		// Stored as 1 or 0 because the column is INTEGER.
		long l = 0L;
		if (paramCycRecordInfo.getUpLoad())
			l = 1L;
		paramSQLiteStatement.bindLong(9, l);
		paramSQLiteStatement.bindLong(10, paramCycRecordInfo.getMinTime());
	}

	/**
	 * All positions are relative to paramInt, the cursor position of RECORD_ID. For example, with
	 * paramInt 0, UP_LOAD is read from column 8 and MIN_TIME from column 9. The three REAL columns
	 * are narrowed to float, and any nonzero UP_LOAD reads as true.
	 */
	public CycRecordInfo readEntity(Cursor paramCursor, int paramInt) {
		Long localLong = null;
		if (!paramCursor.isNull(paramInt + 0))
			localLong = Long.valueOf(paramCursor.getLong(paramInt + 0));
		String str = null;
		if (!paramCursor.isNull(1 + paramInt))
			str = paramCursor.getString(1 + paramInt);
		return new CycRecordInfo(localLong, str, paramCursor.getLong(2
				+ paramInt), paramCursor.getFloat(3 + paramInt), paramCursor
				.getFloat(4 + paramInt), paramCursor.getFloat(5 + paramInt),
				paramCursor.getLong(6 + paramInt), paramCursor.getLong(7
						+ paramInt),
				paramCursor.getShort(8 + paramInt) != 0, paramCursor.getLong(9
						+ paramInt));
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor paramCursor, CycRecordInfo paramCycRecordInfo, int paramInt) {
		paramCycRecordInfo.setRecordId(paramCursor.isNull(paramInt + 0) ? null : paramCursor.getLong(paramInt + 0));
		paramCycRecordInfo.setUid(paramCursor.isNull(1 + paramInt) ? null : paramCursor.getString(1 + paramInt));
		paramCycRecordInfo.setRid(paramCursor.getLong(2 + paramInt));
		paramCycRecordInfo.setTDist(paramCursor.getFloat(3 + paramInt));
		paramCycRecordInfo.setMaxSpeed(paramCursor.getFloat(4 + paramInt));
		paramCycRecordInfo.setAveSpeed(paramCursor.getFloat(5 + paramInt));
		paramCycRecordInfo.setTTime(paramCursor.getLong(6 + paramInt));
		paramCycRecordInfo.setEndTime(paramCursor.getLong(7 + paramInt));
		paramCycRecordInfo.setUpLoad(paramCursor.getShort(8 + paramInt) != 0);
		paramCycRecordInfo.setMinTime(paramCursor.getLong(9 + paramInt));
	}

	/**
	 * Returns null for a null entity as well as for an entity without a record id.
	 */
	public Long getKey(CycRecordInfo paramCycRecordInfo) {
		if (paramCycRecordInfo != null)
			return paramCycRecordInfo.getRecordId();
		return null;
	}

	public Long readKey(Cursor paramCursor, int paramInt) {
		if (paramCursor.isNull(paramInt + 0))
			return null;
		return Long.valueOf(paramCursor.getLong(paramInt + 0));
	}

	/**
	 * Stores the given id in the entity and returns it boxed.
	 */
	protected Long setKey(CycRecordInfo paramCycRecordInfo, long paramLong) {
		paramCycRecordInfo.setRecordId(Long.valueOf(paramLong));
		return Long.valueOf(paramLong);
	}

	@Override
	protected Long updateKeyAfterInsert(CycRecordInfo paramObject, long paramLong) {
		return setKey(paramObject, paramLong);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Positions 0 to 9 must equal the column order in createTable. Only recordId is marked true.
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
