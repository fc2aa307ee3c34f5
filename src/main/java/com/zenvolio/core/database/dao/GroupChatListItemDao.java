/*
 * Stores GroupChatListItem objects in GROUP_CHAT_LIST_ITEM, keyed by the text cid rather than by a
 * generated number. createTable, bindValues, readEntity and Properties share one six-column order.
 * Because the caller supplies the key, an entity needs its cid set before it is inserted, and
 * updateKeyAfterInsert only hands that value back.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.GroupChatListItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_CHAT_LIST_ITEM".
*/
public class GroupChatListItemDao extends AbstractDao<GroupChatListItem, String> {

	public static final String TABLENAME = "GROUP_CHAT_LIST_ITEM";

	/**
	 * daoSession is the TableDao that owns this DAO. Both arguments come from the config map that
	 * DaoSession registered.
	 */
	public GroupChatListItemDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"GROUP_CHAT_LIST_ITEM\" (");
		// A TEXT key is not the rowid, so SQLite never fills it in. Two rows with the same cid
		// break the primary key unless the insert replaces the existing row.
		builder.append("\"CID\" TEXT PRIMARY KEY NOT NULL ,"); // 0: cid
		builder.append("\"MY_ROLE_ID\" INTEGER NOT NULL ,"); // 1: myRoleId
		builder.append("\"RID\" INTEGER NOT NULL ,"); // 2: rid
		builder.append("\"GROUP_NAME\" TEXT,"); // 3: groupName
		builder.append("\"GROUP_DEFAULT_NAME\" TEXT,"); // 4: groupDefaultName
		builder.append("\"GROUP_IMG_PATH\" TEXT);"); // 5: groupImgPath
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, GroupChatListItem entity) {
		stmt.clearBindings();
		String cid = entity.getCid();
		// A null cid leaves the first slot NULL, which the NOT NULL key column rejects, so the
		// insert fails.
		if (cid != null) {
			stmt.bindString(1, cid);
		}
		// myRoleId and rid are primitives and are always bound. A default 0 is stored as 0.
		stmt.bindLong(2, entity.getMyRoleId());
		stmt.bindLong(3, entity.getRid());
		String groupName = entity.getGroupName();
		if (groupName != null) {
			stmt.bindString(4, groupName);
		}
		String groupDefaultName = entity.getGroupDefaultName();
		if (groupDefaultName != null) {
			stmt.bindString(5, groupDefaultName);
		}
		String groupImgPath = entity.getGroupImgPath();
		if (groupImgPath != null) {
			stmt.bindString(6, groupImgPath);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public GroupChatListItem readEntity(Cursor cursor, int offset) {
		GroupChatListItem entity = new GroupChatListItem();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, GroupChatListItem entity, int offset) {
		// The key is read as text. A NULL cid becomes null, although the NOT NULL constraint keeps
		// rows from holding one.
		entity.setCid(cursor.isNull(offset) ? null : cursor.getString(offset));
		entity.setMyRoleId(cursor.getLong(offset + 1));
		entity.setRid(cursor.getLong(offset + 2));
		entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setGroupDefaultName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setGroupImgPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// Reads the same slot that readEntity uses for cid.
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public String getKey(GroupChatListItem entity) {
		if (entity != null)
			return entity.getCid();
		return null;
	}

	/** The key is the entity's own text, so the row id is not written back. */
	@Override
	protected String updateKeyAfterInsert(GroupChatListItem entity, long rowId) {
		// rowId is SQLite's internal row number, which is separate from the text key, so it is
		// ignored and the entity is left unchanged.
		return entity.getCid();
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
		 * String.class marks a text key, matching the String type argument of AbstractDao.
		 */
		public static final Property Cid = new Property(0, String.class, "cid", true, "CID");
		public static final Property MyRoleId = new Property(1, Long.TYPE, "myRoleId", false, "MY_ROLE_ID");
		public static final Property Rid = new Property(2, Long.TYPE, "rid", false, "RID");
		public static final Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
		public static final Property GroupDefaultName = new Property(4, String.class, "groupDefaultName", false, "GROUP_DEFAULT_NAME");
		public static final Property GroupImgPath = new Property(5, String.class, "groupImgPath", false, "GROUP_IMG_PATH");
	}
}
