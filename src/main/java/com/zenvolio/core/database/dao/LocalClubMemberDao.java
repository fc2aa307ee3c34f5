/*
 * Maps LocalClubMember objects to a four-column SQLite table through greenDAO's AbstractDao. The
 * key is AUTO_ID, which SQLite assigns. ID is an ordinary column, and only the pair of CID and ID
 * must be unique, so the same ID may appear under different CID values. createTable creates the
 * table and then its unique index. bindValues, readEntity and Properties rely on the same column
 * order.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalClubMember;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_CLUB_MEMBER".
 * A member appears once per club: the unique index on (CID, ID) makes a replacing insert
 * overwrite the member's earlier row.
*/
public class LocalClubMemberDao extends AbstractDao<LocalClubMember, Long> {

	public static final String TABLENAME = "LOCAL_CLUB_MEMBER";

	public LocalClubMemberDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"LOCAL_CLUB_MEMBER\" (");
		// AUTOINCREMENT makes SQLite hand out ids larger than any it has used in this table, even
		// after rows are deleted, so a freed AUTO_ID is not reused.
		builder.append("\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: autoId
		builder.append("\"CID\" INTEGER NOT NULL ,"); // 1: cid
		builder.append("\"ID\" INTEGER NOT NULL ,"); // 2: id
		builder.append("\"CONTENT\" TEXT);"); // 3: content
		db.execSQL(builder.toString());
		// This must run after the table exists because the index refers to it. It reuses the same
		// constraint text, so with ifNotExists false an existing index also makes execSQL throw.
		// For example, rows with (CID 5, ID 7) and (CID 6, ID 7) can both exist, but a second (CID
		// 5, ID 7) cannot.
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LOCAL_CLUB_MEMBER_CID_ID ON LOCAL_CLUB_MEMBER (\"CID\",\"ID\");");
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalClubMember entity) {
		stmt.clearBindings();
		Long autoId = entity.getAutoId();
		if (autoId != null) {
			stmt.bindLong(1, autoId);
		}
		stmt.bindLong(2, entity.getCid());
		// cid and id are always bound because both columns are NOT NULL and both belong to the
		// unique index.
		stmt.bindLong(3, entity.getId());
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(4, content);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalClubMember readEntity(Cursor cursor, int offset) {
		LocalClubMember entity = new LocalClubMember();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocalClubMember entity, int offset) {
		// AUTO_ID is tested for NULL so that an entity read back without a key keeps a null autoId
		// rather than a number.
		entity.setAutoId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setCid(cursor.getLong(offset + 1));
		entity.setId(cursor.getLong(offset + 2));
		entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(LocalClubMember entity) {
		if (entity != null)
			return entity.getAutoId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalClubMember entity, long rowId) {
		// rowId is the AUTO_ID that SQLite picked. When a replacing insert removes an older row
		// with the same CID and ID, the new row still gets a fresh AUTO_ID if the entity had none.
		entity.setAutoId(rowId);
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
		public static final Property AutoId = new Property(0, Long.class, "autoId", true, "AUTO_ID");
		public static final Property Cid = new Property(1, Long.TYPE, "cid", false, "CID");
		public static final Property Id = new Property(2, Long.TYPE, "id", false, "ID");
		public static final Property Content = new Property(3, String.class, "content", false, "CONTENT");
	}
}
