/*
 * Maps Contact objects to the thirteen-column CONTACT table through greenDAO's AbstractDao, keyed
 * by a primitive long id. createTable fixes the column order, and bindValues, readEntity, readKey
 * and Properties use the same positions, so all of them must change together. The id is always
 * bound and always read, and is never treated as null: whatever long the entity holds, including
 * 0, is written as its key. After an insert, updateKeyAfterInsert copies SQLite's row id back onto
 * the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.Contact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, Long> {

	public static final String TABLENAME = "CONTACT";

	public ContactDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * Builds and runs the CREATE statement; true adds IF NOT EXISTS. The column order fixes the
	 * positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With false, execSQL throws if CONTACT already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"CONTACT\" (");
		// An INTEGER PRIMARY KEY without AUTOINCREMENT; because bindValues always binds it, the
		// entity's own id decides the row.
		builder.append("\"ID\" INTEGER PRIMARY KEY NOT NULL ,"); // 0: id
		builder.append("\"MY_ROLE_ID\" INTEGER NOT NULL ,"); // 1: myRoleId
		builder.append("\"USER_ID\" INTEGER NOT NULL ,"); // 2: userId
		// Four nullable text columns follow; every other column is NOT NULL.
		builder.append("\"NICKENAME\" TEXT,"); // 3: nickename
		builder.append("\"IMG_PATH\" TEXT,"); // 4: imgPath
		builder.append("\"TITLE\" TEXT,"); // 5: title
		builder.append("\"LABEL\" TEXT,"); // 6: label
		builder.append("\"SEX\" INTEGER NOT NULL ,"); // 7: sex
		builder.append("\"LEVEL\" INTEGER NOT NULL ,"); // 8: level
		// birthdate and addtime are plain long values, stored and read back with no conversion.
		builder.append("\"BIRTHDATE\" INTEGER NOT NULL ,"); // 9: birthdate
		builder.append("\"INTEREST_ID\" INTEGER NOT NULL ,"); // 10: interestId
		builder.append("\"ADDTIME\" INTEGER NOT NULL ,"); // 11: addtime
		builder.append("\"SOURCE\" INTEGER NOT NULL );"); // 12: source
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, Contact entity) {
		// Clears bindings so that text fields skipped as null do not keep values from the previous
		// contact on a reused statement.
		stmt.clearBindings();
		// Bound without a null check, since the key is a primitive long.
		stmt.bindLong(1, entity.getId());
		stmt.bindLong(2, entity.getMyRoleId());
		stmt.bindLong(3, entity.getUserId());
		String nickename = entity.getNickename();
		if (nickename != null) {
			stmt.bindString(4, nickename);
		}
		String imgPath = entity.getImgPath();
		if (imgPath != null) {
			stmt.bindString(5, imgPath);
		}
		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(6, title);
		}
		String label = entity.getLabel();
		if (label != null) {
			stmt.bindString(7, label);
		}
		// sex, level and source are ints widened to long; interestId, birthdate and addtime are
		// already longs.
		stmt.bindLong(8, entity.getSex());
		stmt.bindLong(9, entity.getLevel());
		stmt.bindLong(10, entity.getBirthdate());
		stmt.bindLong(11, entity.getInterestId());
		stmt.bindLong(12, entity.getAddtime());
		stmt.bindLong(13, entity.getSource());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public Contact readEntity(Cursor cursor, int offset) {
		Contact entity = new Contact();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Contact entity, int offset) {
		// Read with getLong and no isNull check, to match the primitive key.
		entity.setId(cursor.getLong(offset));
		entity.setMyRoleId(cursor.getLong(offset + 1));
		entity.setUserId(cursor.getLong(offset + 2));
		// Example: with offset 0, nickename is column 3, imgPath 4, title 5 and label 6; each NULL
		// becomes null.
		entity.setNickename(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setImgPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		// The remaining numeric columns are read by type: getInt for sex, level and source, and
		// getLong for the rest.
		entity.setSex(cursor.getInt(offset + 7));
		entity.setLevel(cursor.getInt(offset + 8));
		entity.setBirthdate(cursor.getLong(offset + 9));
		entity.setInterestId(cursor.getLong(offset + 10));
		entity.setAddtime(cursor.getLong(offset + 11));
		entity.setSource(cursor.getInt(offset + 12));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Boxes the key at offset without an isNull check.
		return cursor.getLong(offset);
	}

	/** Returns null for a null entity. */
	@Override
	public Long getKey(Contact entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(Contact entity, long rowId) {
		// Overwrites the entity's id with the row id; when the id was bound, the two are the same.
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
		public static final Property Id = new Property(0, Long.TYPE, "id", true, "ID");
		public static final Property MyRoleId = new Property(1, Long.TYPE, "myRoleId", false, "MY_ROLE_ID");
		public static final Property UserId = new Property(2, Long.TYPE, "userId", false, "USER_ID");
		public static final Property Nickename = new Property(3, String.class, "nickename", false, "NICKENAME");
		public static final Property ImgPath = new Property(4, String.class, "imgPath", false, "IMG_PATH");
		public static final Property Title = new Property(5, String.class, "title", false, "TITLE");
		public static final Property Label = new Property(6, String.class, "label", false, "LABEL");
		public static final Property Sex = new Property(7, Integer.TYPE, "sex", false, "SEX");
		public static final Property Level = new Property(8, Integer.TYPE, "level", false, "LEVEL");
		public static final Property Birthdate = new Property(9, Long.TYPE, "birthdate", false, "BIRTHDATE");
		public static final Property InterestId = new Property(10, Long.TYPE, "interestId", false, "INTEREST_ID");
		public static final Property Addtime = new Property(11, Long.TYPE, "addtime", false, "ADDTIME");
		public static final Property Source = new Property(12, Integer.TYPE, "source", false, "SOURCE");
	}
}
