/*
 * Maps ServerUrlLocalPathRelationship entities to a three-column table keyed by the server URL
 * text, for greenDAO's AbstractDao. Column positions 0 to 2 are set once by createTable.
 * bindValues writes them at binding indexes 1 to 3, readEntity reads them at offset to offset + 2,
 * and Properties names them by the same positions, so all four must change together. TableDao
 * builds this DAO with its own copy of the config and passes itself as the session.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SERVER_URL_LOCAL_PATH_RELATIONSHIP".
*/
public class ServerUrlLocalPathRelationshipDao extends AbstractDao<ServerUrlLocalPathRelationship, String> {

	/**
	 * The table name; createTable spells the same name out in its SQL, so renaming the table means
	 * changing both.
	 */
	public static final String TABLENAME = "SERVER_URL_LOCAL_PATH_RELATIONSHIP";

	/**
	 * daoSession is the TableDao that creates this DAO; config is that session's copy, which
	 * carries the session's identity scope.
	 */
	public ServerUrlLocalPathRelationshipDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"SERVER_URL_LOCAL_PATH_RELATIONSHIP\" (");
		builder.append("\"SERVER_URL\" TEXT PRIMARY KEY NOT NULL ,"); // 0: serverUrl
		builder.append("\"LOCAL_PATH\" TEXT,"); // 1: localPath
		builder.append("\"FILE_LENGTH\" INTEGER NOT NULL );"); // 2: fileLength
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, ServerUrlLocalPathRelationship entity) {
		// The statement is reused from entity to entity, and null fields below are skipped rather
		// than bound. Without this call, a null field would keep the value bound for the previous
		// entity.
		stmt.clearBindings();
		String serverUrl = entity.getServerUrl();
		// A null serverUrl leaves binding 1 as NULL, which the NOT NULL primary key column
		// rejects, so the write fails.
		if (serverUrl != null) {
			stmt.bindString(1, serverUrl);
		}
		String localPath = entity.getLocalPath();
		if (localPath != null) {
			stmt.bindString(2, localPath);
		}
		// fileLength is a primitive long (Long.TYPE in Properties), so it is always bound and
		// never NULL, matching the NOT NULL column.
		stmt.bindLong(3, entity.getFileLength());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public ServerUrlLocalPathRelationship readEntity(Cursor cursor, int offset) {
		ServerUrlLocalPathRelationship entity = new ServerUrlLocalPathRelationship();
		// The three-argument overload fills the new entity, so both read paths share one column
		// mapping.
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, ServerUrlLocalPathRelationship entity, int offset) {
		// With offset 0 this reads columns 0, 1 and 2. With offset 5 (five columns of another
		// table before this one in a join) it reads columns 5, 6 and 7.
		entity.setServerUrl(cursor.isNull(offset) ? null : cursor.getString(offset));
		entity.setLocalPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		// Read without an isNull check; the column is NOT NULL, so a row always has a value here.
		entity.setFileLength(cursor.getLong(offset + 2));
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the column at offset, the same one readEntity puts into serverUrl.
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public String getKey(ServerUrlLocalPathRelationship entity) {
		if (entity != null)
			return entity.getServerUrl();
		return null;
	}

	/** The key is the entity's own text, so the row id is not written back. */
	@Override
	protected String updateKeyAfterInsert(ServerUrlLocalPathRelationship entity, long rowId) {
		// rowId is ignored: the SQLite row id is not the key here, and the returned serverUrl is
		// the key that stays on the entity.
		return entity.getServerUrl();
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
		public static final Property ServerUrl = new Property(0, String.class, "serverUrl", true, "SERVER_URL");
		public static final Property LocalPath = new Property(1, String.class, "localPath", false, "LOCAL_PATH");
		public static final Property FileLength = new Property(2, Long.TYPE, "fileLength", false, "FILE_LENGTH");
	}
}
