/*
 * Maps PhoneContact objects to the PHONE_CONTACT table for greenDAO, with an ID key and nullable
 * NAME and PHONE text columns. createTable fixes positions 0 to 2, and bindValues writes an entity
 * at each position plus one. readEntity reads a row from a cursor offset, and Properties repeats
 * the positions for queries, so all four change together. SQLite assigns ID when the entity's id
 * is null, and updateKeyAfterInsert stores it back into the object.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.PhoneContact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PHONE_CONTACT".
*/
public class PhoneContactDao extends AbstractDao<PhoneContact, Long> {

	/**
	 * The same literal as the table name in createTable; rename both together.
	 */
	public static final String TABLENAME = "PHONE_CONTACT";

	public PhoneContactDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * Builds and runs the CREATE statement; true adds IF NOT EXISTS. The column order fixes the
	 * positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With false, execSQL throws if PHONE_CONTACT already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"PHONE_CONTACT\" (");
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"NAME\" TEXT,"); // 1: name
		builder.append("\"PHONE\" TEXT);"); // 2: phone
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, PhoneContact entity) {
		// Clearing drops bindings left from a previous entity, so a null name or phone is stored
		// as NULL rather than as an older value.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String name = entity.getName();
		// Name and phone are optional, and an unbound index leaves the column NULL.
		if (name != null) {
			stmt.bindString(2, name);
		}
		String phone = entity.getPhone();
		if (phone != null) {
			stmt.bindString(3, phone);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public PhoneContact readEntity(Cursor cursor, int offset) {
		PhoneContact entity = new PhoneContact();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/**
	 * For example, at offset 2, ID is cursor column 2, NAME column 3 and PHONE column 4; a NULL
	 * NAME reads back as null.
	 */
	@Override
	public void readEntity(Cursor cursor, PhoneContact entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	/**
	 * Reads just the key at offset and returns null when ID is NULL.
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(PhoneContact entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(PhoneContact entity, long rowId) {
		entity.setId(rowId);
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
		public static final Property Id = new Property(0, Long.class, "id", true, "ID");
		public static final Property Name = new Property(1, String.class, "name", false, "NAME");
		public static final Property Phone = new Property(2, String.class, "phone", false, "PHONE");
	}
}
