/*
 * Stores HistoryAccount objects in HISTORY_ACCOUNT, keyed by the account text the caller supplies.
 * createTable fixes four columns. bindValues and readEntity move fields in and out of statements
 * and cursors at those positions, and Properties names them for queries. Saving an account that
 * already has a row either fails on the primary key or replaces that row, depending on the insert
 * used.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HistoryAccount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_ACCOUNT".
*/
public class HistoryAccountDao extends AbstractDao<HistoryAccount, String> {

	public static final String TABLENAME = "HISTORY_ACCOUNT";

	/**
	 * daoSession is the TableDao that owns this DAO. Both arguments come from the config map that
	 * DaoSession registered.
	 */
	public HistoryAccountDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"HISTORY_ACCOUNT\" (");
		// The account text is the key, and NOT NULL means every row must have one.
		builder.append("\"ACCOUNT\" TEXT PRIMARY KEY NOT NULL ,"); // 0: account
		builder.append("\"UID\" INTEGER NOT NULL ,"); // 1: uid
		builder.append("\"NICK_NAME\" TEXT,"); // 2: nickName
		builder.append("\"USER_IMG\" TEXT);"); // 3: userImg
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, HistoryAccount entity) {
		stmt.clearBindings();
		String account = entity.getAccount();
		// A null account leaves the key slot NULL, and the NOT NULL constraint then rejects the
		// insert.
		if (account != null) {
			stmt.bindString(1, account);
		}
		// uid is a primitive long and always bound. An unset uid is stored as 0.
		stmt.bindLong(2, entity.getUid());
		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(3, nickName);
		}
		String userImg = entity.getUserImg();
		if (userImg != null) {
			stmt.bindString(4, userImg);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public HistoryAccount readEntity(Cursor cursor, int offset) {
		HistoryAccount entity = new HistoryAccount();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, HistoryAccount entity, int offset) {
		// NULL nickName or userImg columns come back as null Strings.
		entity.setAccount(cursor.isNull(offset) ? null : cursor.getString(offset));
		entity.setUid(cursor.getLong(offset + 1));
		entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// Reads the same slot that readEntity uses for account.
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public String getKey(HistoryAccount entity) {
		if (entity != null)
			return entity.getAccount();
		return null;
	}

	/** The key is the entity's own text, so the row id is not written back. */
	@Override
	protected String updateKeyAfterInsert(HistoryAccount entity, long rowId) {
		// The rowId from SQLite is not the key here, so only the existing account is returned.
		return entity.getAccount();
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
		/**
		 * Position 0 with true marks account as the key that lookups by key compare.
		 */
		public static final Property Account = new Property(0, String.class, "account", true, "ACCOUNT");
		public static final Property Uid = new Property(1, Long.TYPE, "uid", false, "UID");
		public static final Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
		public static final Property UserImg = new Property(3, String.class, "userImg", false, "USER_IMG");
	}
}
