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

	public CycHistoryInfoDao(DaoConfig paramDaoConfig, TableDao mDaoSession) {
		super(paramDaoConfig, mDaoSession);
	}

	/**
	 * Builds and runs the CREATE statement. Passing true adds IF NOT EXISTS, so the call does
	 * nothing when the table already exists; with false, execSQL throws in that case. The column
	 * order here fixes the positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase paramSQLiteDatabase,
			boolean paramBoolean) {
		String str = "";
		if (paramBoolean)
			str = "IF NOT EXISTS ";
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("CREATE TABLE ").append(str);
		localStringBuilder.append("\"CYC_HISTORY_INFO\" (");
		// This is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of
		// the highest deleted row.
		localStringBuilder.append("\"RECORD_ID\" INTEGER PRIMARY KEY ,");
		localStringBuilder.append("\"RID\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"T_DIST\" REAL NOT NULL ,");
		localStringBuilder.append("\"MAX_SPEED\" REAL NOT NULL ,");
		localStringBuilder.append("\"AVE_SPEED\" REAL NOT NULL ,");
		localStringBuilder.append("\"T_TIME\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"END_TIME\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"UP_LOAD\" INTEGER NOT NULL );");
		paramSQLiteDatabase.execSQL(localStringBuilder.toString());
	}

	/**
	 * Binding indexes are 1-based and follow the column order of createTable. Cursor offset n in
	 * readEntity matches binding n + 1.
	 */
	protected void bindValues(SQLiteStatement paramSQLiteStatement,
			CycHistoryInfo paramCycHistoryInfo) {
		// The statement may be reused, so clearing it first drops the previous entity's values and
		// leaves any skipped parameter NULL.
		paramSQLiteStatement.clearBindings();
		Long localLong = paramCycHistoryInfo.getRecordId();
		// A null record id stays unbound. RECORD_ID is then inserted as NULL and SQLite assigns a
		// new rowid.
		if (localLong != null)
			paramSQLiteStatement.bindLong(1, localLong);
		paramSQLiteStatement.bindLong(2, paramCycHistoryInfo.getRid());
		paramSQLiteStatement.bindDouble(3, paramCycHistoryInfo.getTDist());
		paramSQLiteStatement.bindDouble(4, paramCycHistoryInfo.getMaxSpeed());
		paramSQLiteStatement.bindDouble(5, paramCycHistoryInfo.getAveSpeed());
		paramSQLiteStatement.bindLong(6, paramCycHistoryInfo.getTTime());
		paramSQLiteStatement.bindLong(7, paramCycHistoryInfo.getEndTime());
		// The boolean is stored as 1 or 0.
		long l = 0L;
		if (paramCycHistoryInfo.getUpLoad())
			l = 1L;
		paramSQLiteStatement.bindLong(8, l);
	}

	/**
	 * paramInt is the cursor position of RECORD_ID, and the other columns follow it. For example,
	 * with paramInt 3, RID is read from column 4. REAL columns come back through getFloat, so they
	 * keep only float precision. UP_LOAD is true for any nonzero value.
	 */
	public CycHistoryInfo readEntity(Cursor paramCursor, int paramInt) {
		Long localLong = null;
		if (!paramCursor.isNull(paramInt + 0))
			localLong = Long.valueOf(paramCursor.getLong(paramInt + 0));
		return new CycHistoryInfo(localLong, paramCursor.getLong(1 + paramInt),
				paramCursor.getFloat(2 + paramInt), paramCursor
						.getFloat(3 + paramInt), paramCursor
						.getFloat(4 + paramInt), paramCursor.getLong(5
						+ paramInt), paramCursor.getLong(6 + paramInt),
				paramCursor.getShort(7 + paramInt) != 0);
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor paramCursor, CycHistoryInfo paramCycHistoryInfo, int paramInt) {
		paramCycHistoryInfo.setRecordId(paramCursor.isNull(paramInt + 0) ? null : paramCursor.getLong(paramInt + 0));
		paramCycHistoryInfo.setRid(paramCursor.getLong(1 + paramInt));
		paramCycHistoryInfo.setTDist(paramCursor.getFloat(2 + paramInt));
		paramCycHistoryInfo.setMaxSpeed(paramCursor.getFloat(3 + paramInt));
		paramCycHistoryInfo.setAveSpeed(paramCursor.getFloat(4 + paramInt));
		paramCycHistoryInfo.setTTime(paramCursor.getLong(5 + paramInt));
		paramCycHistoryInfo.setEndTime(paramCursor.getLong(6 + paramInt));
		paramCycHistoryInfo.setUpLoad(paramCursor.getShort(7 + paramInt) != 0);
	}

	/**
	 * Returns null both for a null entity and for one whose record id is not set.
	 */
	public Long getKey(CycHistoryInfo paramCycHistoryInfo) {
		if (paramCycHistoryInfo != null)
			return paramCycHistoryInfo.getRecordId();
		return null;
	}

	public Long readKey(Cursor paramCursor, int paramInt) {
		if (paramCursor.isNull(paramInt + 0))
			return null;
		return Long.valueOf(paramCursor.getLong(paramInt + 0));
	}

	/**
	 * Writes the given row id into the entity and returns the same value boxed.
	 */
	protected Long setKey(CycHistoryInfo paramCycHistoryInfo, long paramLong) {
		paramCycHistoryInfo.setRecordId(Long.valueOf(paramLong));
		return Long.valueOf(paramLong);
	}

	@Override
	protected Long updateKeyAfterInsert(CycHistoryInfo paramObject, long paramLong) {
		return setKey(paramObject, paramLong);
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
