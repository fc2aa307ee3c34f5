/*
 * Every access goes through db(), which runs CREATE TABLE IF NOT EXISTS before returning the user
 * database, so no query meets a missing table. Single and bulk writes share save(): an empty
 * remark deletes the row, and any other remark replaces the row under the three-part key.
 * getRemarkName returns the REMARK text of the one matching row.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.network.restful.api.request.profile.Remark;

import java.util.List;

/**
 * Remark names the user's roles gave to other roles (type 1) and circles (type 3), one row per
 * owning role, type and target id, in the user database. The table is created on first use. An
 * empty remark removes the row. Every method catches and logs its own errors; a failed read
 * answers null.
 */
public class RemarkDao {

	public static final String TABLENAME = "REMARK";

	private static final String TAG = "RemarkDao";
	/**
	 * The arguments must come in the order rid, type, targetId.
	 */
	private static final String WHERE_TARGET = "RID = ? AND TYPE = ? AND TARGET_ID = ?";

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// TARGET_ID is TEXT, so target ids are compared as strings, not as numbers.
		db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
				+ "\"RID\" INTEGER NOT NULL ,"
				+ "\"TYPE\" INTEGER NOT NULL ,"
				+ "\"TARGET_ID\" TEXT NOT NULL ,"
				+ "\"REMARK\" TEXT,"
				+ "PRIMARY KEY (\"RID\", \"TYPE\", \"TARGET_ID\"));");
	}

	private static SQLiteDatabase db() {
		SQLiteDatabase db = BaseApplication.getUserDaoSession().getDatabase();
		// Runs on every access; IF NOT EXISTS turns every call after the first into a no-op.
		createTable(db, true);
		return db;
	}

	/** The remark role rid gave to the target, or null when it gave none. */
	public static String getRemarkName(long rid, int type, String targetId) {
		Cursor cursor = null;
		try {
			cursor = db().query(TABLENAME, new String[] { "REMARK" }, WHERE_TARGET,
					new String[] { String.valueOf(rid), String.valueOf(type), targetId }, null, null,
					null);
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getRemarkName() " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Stores role rid's remark for the target; an empty remark removes it. */
	public static void saveRemark(long rid, int type, String targetId, String remark) {
		try {
			save(db(), rid, type, targetId, remark);
		} catch (Exception e) {
			LogUtil.e(TAG, "saveRemark() " + e);
		}
	}

	/** Stores the remarks loaded from the server, in one transaction. */
	public static void saveRemarks(List<Remark> remarks) {
		if (remarks == null) {
			return;
		}
		try {
			SQLiteDatabase db = db();
			db.beginTransaction();
			try {
				for (Remark remark : remarks) {
					// One entry that fails, for example a null element or a null target id, throws
					// out of the loop before setTransactionSuccessful. None of the list is then
					// stored, including the entries before it.
					save(db, remark.getRid(), remark.getType(), remark.getTargetId(), remark.getRemark());
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "saveRemarks() " + e);
		}
	}

	private static void save(SQLiteDatabase db, long rid, int type, String targetId, String remark) {
		String[] args = new String[] { String.valueOf(rid), String.valueOf(type), targetId };
		// TextUtils.isEmpty is true for both null and "", so either value deletes the row.
		if (TextUtils.isEmpty(remark)) {
			db.delete(TABLENAME, WHERE_TARGET, args);
			return;
		}
		ContentValues values = new ContentValues();
		values.put("RID", rid);
		values.put("TYPE", type);
		values.put("TARGET_ID", targetId);
		values.put("REMARK", remark);
		// Replace overwrites the remark already stored under the same rid, type and target id.
		db.insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
