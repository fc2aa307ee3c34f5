/*
 * Maps ApplyFriend objects to rows of the APPLY_FRIEND table through greenDAO's AbstractDao, keyed
 * by a text id. createTable fixes fourteen columns in order, and bindValues, both readEntity
 * methods, readKey and Properties all address columns by that same position, so they must change
 * together. Writes go from the entity through bindValues into a prepared statement. Reads go from
 * a cursor through readEntity, which fills a new or a given entity. Because the caller chooses the
 * text key, inserts leave the entity's id as it was instead of taking SQLite's row id.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ApplyFriend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "APPLY_FRIEND".
*/
public class ApplyFriendDao extends AbstractDao<ApplyFriend, String> {

	public static final String TABLENAME = "APPLY_FRIEND";

	/**
	 * Hands both arguments straight to AbstractDao; this class keeps no state of its own.
	 */
	public ApplyFriendDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * Builds and runs the CREATE statement; true adds IF NOT EXISTS. The column order fixes the
	 * positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With false, the statement fails if the table already exists, because execSQL reports the
		// SQLite error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"APPLY_FRIEND\" (");
		// This is a TEXT primary key, so unlike an INTEGER key SQLite does not generate it and the
		// caller must supply the id.
		builder.append("\"ID\" TEXT PRIMARY KEY NOT NULL ,"); // 0: id
		builder.append("\"USER_ID\" INTEGER NOT NULL ,"); // 1: userId
		builder.append("\"USER_ROLE_ID\" INTEGER NOT NULL ,"); // 2: userRoleId
		builder.append("\"ENTITY_USER_ID\" INTEGER NOT NULL ,"); // 3: entityUserId
		builder.append("\"RID\" INTEGER NOT NULL ,"); // 4: rid
		builder.append("\"TYPE\" INTEGER NOT NULL ,"); // 5: type
		builder.append("\"STATUS\" INTEGER NOT NULL ,"); // 6: status
		builder.append("\"IS_UN_READ\" INTEGER NOT NULL ,"); // 7: isUnRead
		builder.append("\"SYSCODE\" INTEGER NOT NULL ,"); // 8: syscode
		// Only these four text columns accept NULL; every INTEGER column is NOT NULL and is filled
		// from a primitive getter.
		builder.append("\"VERIFY_CODE\" TEXT,"); // 9: verifyCode
		builder.append("\"MESSAGE\" TEXT,"); // 10: message
		builder.append("\"HEAD_IMG\" TEXT,"); // 11: headImg
		builder.append("\"NICK_NAME\" TEXT,"); // 12: nickName
		builder.append("\"UPDATETIME\" INTEGER NOT NULL );"); // 13: updatetime
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, ApplyFriend entity) {
		// Clears earlier bindings so that a field skipped for being null does not keep a value
		// bound for a previous entity when the statement is reused.
		stmt.clearBindings();
		String id = entity.getId();
		if (id != null) {
			stmt.bindString(1, id);
		}
		// Primitive fields are always bound, so a field that was never set is written as 0.
		stmt.bindLong(2, entity.getUserId());
		stmt.bindLong(3, entity.getUserRoleId());
		stmt.bindLong(4, entity.getEntityUserId());
		stmt.bindLong(5, entity.getRid());
		stmt.bindLong(6, entity.getType());
		stmt.bindLong(7, entity.getStatus());
		// isUnRead is an int column rather than a boolean, so it is bound as the number itself.
		stmt.bindLong(8, entity.getIsUnRead());
		stmt.bindLong(9, entity.getSyscode());
		String verifyCode = entity.getVerifyCode();
		if (verifyCode != null) {
			stmt.bindString(10, verifyCode);
		}
		String message = entity.getMessage();
		if (message != null) {
			stmt.bindString(11, message);
		}
		String headImg = entity.getHeadImg();
		if (headImg != null) {
			stmt.bindString(12, headImg);
		}
		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(13, nickName);
		}
		// updatetime goes to index 14, the last column, which is position 13 in createTable.
		stmt.bindLong(14, entity.getUpdatetime());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public ApplyFriend readEntity(Cursor cursor, int offset) {
		// Creates an empty entity and delegates to the three-argument readEntity, so both paths
		// fill the fields the same way.
		ApplyFriend entity = new ApplyFriend();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, ApplyFriend entity, int offset) {
		// Example: with offset 0, id comes from cursor column 0 and updatetime from column 13;
		// with offset 14, they come from columns 14 and 27.
		entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
		// Numeric columns are read with no isNull check and rely on their NOT NULL constraint.
		entity.setUserId(cursor.getLong(offset + 1));
		entity.setUserRoleId(cursor.getLong(offset + 2));
		entity.setEntityUserId(cursor.getLong(offset + 3));
		entity.setRid(cursor.getLong(offset + 4));
		entity.setType(cursor.getInt(offset + 5));
		entity.setStatus(cursor.getInt(offset + 6));
		entity.setIsUnRead(cursor.getInt(offset + 7));
		entity.setSyscode(cursor.getInt(offset + 8));
		entity.setVerifyCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setMessage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setHeadImg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setNickName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setUpdatetime(cursor.getLong(offset + 13));
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// Reads only the key column at offset, without building an entity.
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public String getKey(ApplyFriend entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** The key is the entity's own text, so the row id is not written back. */
	@Override
	protected String updateKeyAfterInsert(ApplyFriend entity, long rowId) {
		return entity.getId();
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
		public static final Property Id = new Property(0, String.class, "id", true, "ID");
		public static final Property UserId = new Property(1, Long.TYPE, "userId", false, "USER_ID");
		public static final Property UserRoleId = new Property(2, Long.TYPE, "userRoleId", false, "USER_ROLE_ID");
		public static final Property EntityUserId = new Property(3, Long.TYPE, "entityUserId", false, "ENTITY_USER_ID");
		public static final Property Rid = new Property(4, Long.TYPE, "rid", false, "RID");
		public static final Property Type = new Property(5, Integer.TYPE, "type", false, "TYPE");
		public static final Property Status = new Property(6, Integer.TYPE, "status", false, "STATUS");
		public static final Property IsUnRead = new Property(7, Integer.TYPE, "isUnRead", false, "IS_UN_READ");
		public static final Property Syscode = new Property(8, Integer.TYPE, "syscode", false, "SYSCODE");
		public static final Property VerifyCode = new Property(9, String.class, "verifyCode", false, "VERIFY_CODE");
		public static final Property Message = new Property(10, String.class, "message", false, "MESSAGE");
		public static final Property HeadImg = new Property(11, String.class, "headImg", false, "HEAD_IMG");
		public static final Property NickName = new Property(12, String.class, "nickName", false, "NICK_NAME");
		public static final Property Updatetime = new Property(13, Long.TYPE, "updatetime", false, "UPDATETIME");
	}
}
