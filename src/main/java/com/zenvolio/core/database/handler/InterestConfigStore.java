/*
 * Stores three kinds of JSON rows in one table under the (KIND, ITEM_ID) key. row() serialises
 * through JsonUtils.toJson, replace() writes with conflict-replace, and the reads parse back with
 * JsonUtils.Codec.fromJson. The methods that save a whole set delete the kind and rewrite it
 * inside one transaction, while the methods for a single item write without a transaction. Nothing
 * here creates the table on access, so it must already exist in the database that userDb() or
 * globalDb() returns.
 */
package com.zenvolio.core.database.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.InterestConfig;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's roles, the per-interest configs and the per-role unread counters as JSON rows of
 * one table, keyed by kind and item id (the role id, the interest id). Roles and counters live in
 * the user database, interest configs in the global one, since they do not depend on the account.
 * Every method catches and logs its own errors, so a failed write leaves the stored rows as they
 * were.
 */
public class InterestConfigStore {

	public static final String TABLENAME = "INTEREST_CONFIG_STORE";

	private static final String TAG = "InterestConfigStore";
	/**
	 * The kind numbers tell the row kinds apart. A new kind needs an unused number, because
	 * whole-set saves and clearAll delete every row whose KIND matches.
	 */
	private static final int KIND_ROLE = 1;
	private static final int KIND_INTEREST_CONFIG = 2;
	private static final int KIND_ROLE_NEWS_COUNT = 3;
	/**
	 * WHERE_KIND selects every row of one kind; WHERE_ITEM selects the single row of one kind and
	 * id, with its arguments built by item().
	 */
	private static final String WHERE_KIND = "KIND = ?";
	private static final String WHERE_ITEM = "KIND = ? AND ITEM_ID = ?";

	/**
	 * Called by DaoSession.createAllTables, so the table is there in both the user and the global
	 * database. Rows of one kind are read back in the order they were written (rowid order).
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
				+ "\"KIND\" INTEGER NOT NULL ,"
				+ "\"ITEM_ID\" INTEGER NOT NULL ,"
				+ "\"CONTENT\" TEXT,"
				+ "PRIMARY KEY (\"KIND\", \"ITEM_ID\"));");
	}

	/**
	 * The database is looked up again on every call rather than kept, so each call uses whatever
	 * session BaseApplication returns at that moment.
	 */
	private static SQLiteDatabase userDb() {
		return BaseApplication.getUserDaoSession().getDatabase();
	}

	private static SQLiteDatabase globalDb() {
		return BaseApplication.getGlobalDaoSession().getDatabase();
	}

	/**
	 * The arguments for WHERE_ITEM in its order. For example, kind 1 and id 42 give {"1", "42"}.
	 */
	private static String[] item(int kind, long id) {
		return new String[] { String.valueOf(kind), String.valueOf(id) };
	}

	/**
	 * Builds a complete row, with both key columns set, so update() and replace() write the same
	 * three columns.
	 */
	private static ContentValues row(int kind, long id, Object content) {
		ContentValues values = new ContentValues();
		values.put("KIND", kind);
		values.put("ITEM_ID", id);
		values.put("CONTENT", JsonUtils.toJson(content));
		return values;
	}

	/**
	 * Writes the row, replacing the one stored under the same kind and id. A replaced row moves to
	 * the end of the read order.
	 */
	private static void replace(SQLiteDatabase db, int kind, long id, Object content) {
		db.insertWithOnConflict(TABLENAME, null, row(kind, id, content),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The stored roles in the order they were saved. Never null: empty when none are stored or the
	 * read fails. A row that no longer parses is skipped.
	 */
	public static List<UserRole> loadRoles() {
		List<UserRole> roles = new ArrayList<UserRole>();
		Cursor cursor = null;
		try {
			// Column 0 of the cursor is CONTENT, the only column asked for; the order argument is
			// "rowid".
			cursor = userDb().query(TABLENAME, new String[] { "CONTENT" }, WHERE_KIND,
					new String[] { String.valueOf(KIND_ROLE) }, null, null, "rowid");
			while (cursor.moveToNext()) {
				UserRole role = JsonUtils.Codec.fromJson(cursor.getString(0), UserRole.class);
				if (role != null) {
					roles.add(role);
				}
			}
		} catch (Exception e) {
			// A failure after some rows were parsed returns the roles read so far, not an empty
			// list.
			LogUtil.e(TAG, "loadRoles() " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roles;
	}

	/**
	 * Replaces all stored roles with the given list, in its order. A null list clears them. The
	 * delete and the inserts run in one transaction, so a failure keeps the old roles.
	 */
	public static void saveRoles(List<UserRole> roles) {
		// The elapsed time is logged after the try, so it is logged even when the save failed.
		long start = System.currentTimeMillis();
		try {
			SQLiteDatabase db = userDb();
			db.beginTransaction();
			try {
				// All rows of the kind are deleted first, so roles missing from the new list are
				// gone after the save.
				db.delete(TABLENAME, WHERE_KIND, new String[] { String.valueOf(KIND_ROLE) });
				if (roles != null) {
					for (UserRole role : roles) {
						if (role != null) {
							// Writes with replace, so two list entries with the same id leave one
							// row, the later entry, at the end. For example, [A(1), B(2), A'(1)]
							// is stored in the order B, A'.
							replace(db, KIND_ROLE, role.getId(), role);
						}
					}
				}
				// endTransaction commits only when this line was reached. An exception thrown by
				// any write skips it, so the delete is rolled back as well.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "saveRoles() " + e);
		}
		LogUtil.log(TAG, "saveRoles() cost time " + (System.currentTimeMillis() - start));
	}

	/**
	 * Adds the role after the stored ones. A role stored under the same id is replaced.
	 */
	public static void insertRole(UserRole role) {
		if (role == null) {
			return;
		}
		try {
			replace(userDb(), KIND_ROLE, role.getId(), role);
		} catch (Exception e) {
			LogUtil.e(TAG, "insertRole() " + e);
		}
	}

	/**
	 * Rewrites the stored role with the same id in place, keeping its position. A role not stored
	 * yet is added after the others.
	 */
	public static void updateRole(UserRole role) {
		if (role == null) {
			return;
		}
		try {
			SQLiteDatabase db = userDb();
			// update keeps the row's rowid, which keeps the role's position in the order loadRoles
			// returns.
			int updated = db.update(TABLENAME, row(KIND_ROLE, role.getId(), role), WHERE_ITEM,
					item(KIND_ROLE, role.getId()));
			// 0 rows updated means nothing is stored for this id yet, so the role is added through
			// replace and goes to the end.
			if (updated == 0) {
				replace(db, KIND_ROLE, role.getId(), role);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "updateRole() " + e);
		}
	}

	/**
	 * Replaces all stored interest configs with the given map, one row per interest id. A null map
	 * clears them. Runs in one transaction on the global database.
	 */
	public static void saveInterestConfigs(Map<Long, InterestConfig> configs) {
		long start = System.currentTimeMillis();
		try {
			SQLiteDatabase db = globalDb();
			db.beginTransaction();
			try {
				db.delete(TABLENAME, WHERE_KIND,
						new String[] { String.valueOf(KIND_INTEREST_CONFIG) });
				if (configs != null) {
					for (Map.Entry<Long, InterestConfig> entry : configs.entrySet()) {
						// Entries with a null key or value are skipped; a null key would otherwise
						// fail when it is unboxed to the long id of replace().
						if (entry.getKey() != null && entry.getValue() != null) {
							replace(db, KIND_INTEREST_CONFIG, entry.getKey(), entry.getValue());
						}
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "saveInterestConfigs() " + e);
		}
		LogUtil.log(TAG, "saveInterestConfigs() cost time " + (System.currentTimeMillis() - start));
	}

	/**
	 * Stores both counters of the role, replacing what was stored for it.
	 */
	public static void saveRoleNewsCount(RoleNewsCount roleNewsCount) {
		if (roleNewsCount == null) {
			return;
		}
		try {
			// Keyed by role id, so each role has at most one counters row.
			replace(userDb(), KIND_ROLE_NEWS_COUNT, roleNewsCount.getRoleId(), roleNewsCount);
		} catch (Exception e) {
			LogUtil.e(TAG, "saveRoleNewsCount() " + e);
		}
	}

	/**
	 * Sets only the chat counter of the role; its stored news counter is kept. With nothing stored
	 * for the role yet, the given counters are stored as they are.
	 */
	public static void updateRoleNewsCount(RoleNewsCount roleNewsCount) {
		if (roleNewsCount == null) {
			return;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = userDb();
			RoleNewsCount stored = null;
			cursor = db.query(TABLENAME, new String[] { "CONTENT" }, WHERE_ITEM,
					item(KIND_ROLE_NEWS_COUNT, roleNewsCount.getRoleId()), null, null, null);
			// Only the first row is read; the key allows at most one.
			if (cursor.moveToFirst()) {
				stored = JsonUtils.Codec.fromJson(cursor.getString(0), RoleNewsCount.class);
			}
			// stored is null both when no row exists and when the stored JSON does not parse. In
			// either case the given object is written whole.
			if (stored == null) {
				stored = roleNewsCount;
			} else {
				// For example, if the stored row holds chatCount 3 and the given one holds
				// chatCount 0, the row is written back with chatCount 0 and its other fields
				// exactly as they were read.
				stored.setChatCount(roleNewsCount.getChatCount());
			}
			replace(db, KIND_ROLE_NEWS_COUNT, roleNewsCount.getRoleId(), stored);
		} catch (Exception e) {
			LogUtil.e(TAG, "updateRoleNewsCount() " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Forgets the unread counters of every role, as when all conversations are cleared. The roles
	 * and the interest configs stay.
	 */
	public static void clearAll() {
		try {
			// Only kind 3 rows in the user database are deleted.
			userDb().delete(TABLENAME, WHERE_KIND,
					new String[] { String.valueOf(KIND_ROLE_NEWS_COUNT) });
		} catch (Exception e) {
			LogUtil.e(TAG, "clearAll() " + e);
		}
	}
}
