/*
 * db() creates the table before every access and returns the user database. saveProfile writes
 * with conflict-replace on the (viewing role, viewed role) key. The lookup by id and the lookup by
 * nickname both go through query(), which returns PROFILE_STR from at most one matching row.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalRoleProfile;
import com.zenvolio.core.log.LogUtil;

/**
 * The profile page cache: one row per viewing role and viewed role in the user database, holding
 * the profile answer as JSON and the viewed role's nickname. The table is created on first use.
 * Every method catches and logs its own errors; a failed read answers null.
 */
public class RoleProfileDao {

	public static final String TABLENAME = "LOCAL_ROLE_PROFILE";

	private static final String TAG = "RoleProfileDao";

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
				+ "\"MY_ROLE_ID\" INTEGER NOT NULL ,"
				+ "\"ROLE_ID\" INTEGER NOT NULL ,"
				+ "\"ROLE_NICK_NAME\" TEXT,"
				+ "\"PROFILE_STR\" TEXT,"
				+ "PRIMARY KEY (\"MY_ROLE_ID\", \"ROLE_ID\"));");
	}

	/**
	 * Table creation runs on every access and is a no-op once the table exists.
	 */
	private static SQLiteDatabase db() {
		SQLiteDatabase db = BaseApplication.getUserDaoSession().getDatabase();
		createTable(db, true);
		return db;
	}

	/**
	 * Stores the profile, replacing the one cached for the same viewing and viewed role.
	 */
	public static void saveProfile(LocalRoleProfile profile) {
		if (profile == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("MY_ROLE_ID", profile.getMyRoleId());
			values.put("ROLE_ID", profile.getRoleId());
			// The nickname is stored next to the JSON so that getProfileStrByNickname can find the
			// row. A null nickname is stored as NULL, and that row can then be found only by id.
			values.put("ROLE_NICK_NAME", profile.getRoleNickName());
			values.put("PROFILE_STR", profile.getProfileStr());
			db().insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			LogUtil.e(TAG, "saveProfile() " + e);
		}
	}

	/** The cached profile JSON of role roleId seen by myRoleId, or null. */
	public static String getProfileStrById(long myRoleId, long roleId) {
		return query("MY_ROLE_ID = ? AND ROLE_ID = ?",
				new String[] { String.valueOf(myRoleId), String.valueOf(roleId) });
	}

	/** The cached profile JSON of the role with this nickname seen by myRoleId, or null. */
	public static String getProfileStrByNickname(long myRoleId, String nickname) {
		// A null nickname would throw when bound as an argument, so null is answered directly.
		if (nickname == null) {
			return null;
		}
		// The nickname is not part of the key, so several viewed roles with the same nickname can
		// match for one viewer. The limit returns one of them, with no ORDER BY to decide which.
		return query("MY_ROLE_ID = ? AND ROLE_NICK_NAME = ?",
				new String[] { String.valueOf(myRoleId), nickname });
	}

	private static String query(String where, String[] args) {
		Cursor cursor = null;
		try {
			cursor = db().query(TABLENAME, new String[] { "PROFILE_STR" }, where, args, null, null,
					null, "1");
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query() " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
