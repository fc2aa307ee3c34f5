/*
 * Maps MessageConversation objects to and from the MESSAGE_CONVERSATION SQLite table for
 * greenDAO's AbstractDao. createTable lays out twenty columns at fixed positions 0 to 19.
 * bindValues writes an entity into a statement at each position plus one, and readEntity copies a
 * cursor row back at offset plus position. Properties repeats the same positions and column names
 * for queries, so all four must change together when a column is added, removed or moved. The key
 * is the ID column, which SQLite fills in on insert and updateKeyAfterInsert writes back into the
 * entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.MessageConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_CONVERSATION".
*/
public class MessageConversationDao extends AbstractDao<MessageConversation, Long> {

	/**
	 * The same name that createTable writes literally into its SQL; if one is renamed, the other
	 * must follow.
	 */
	public static final String TABLENAME = "MESSAGE_CONVERSATION";

	/**
	 * Hands the configuration and session object unchanged to AbstractDao, which runs the
	 * statements and calls back into the methods below.
	 */
	public MessageConversationDao(DaoConfig config, TableDao daoSession) {
		super(config, daoSession);
	}

	/**
	 * Builds and runs the CREATE statement; true adds IF NOT EXISTS. The column order fixes the
	 * positions used by bindValues, readEntity and Properties.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With false, a second call makes execSQL throw, because SQLite rejects creating a table
		// that already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(constraint);
		builder.append("\"MESSAGE_CONVERSATION\" (");
		// AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
		// deleted.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		// NOT NULL columns hold the entity's primitive fields, which bindValues always binds and
		// readEntity reads without an isNull check.
		builder.append("\"ROLE_ID\" INTEGER NOT NULL ,"); // 1: roleId
		builder.append("\"RECEIVE_ROLE_ID\" INTEGER NOT NULL ,"); // 2: receiveRoleId
		builder.append("\"CHANNEL_ID\" TEXT,"); // 3: channelId
		builder.append("\"TYPE\" INTEGER NOT NULL ,"); // 4: type
		builder.append("\"NAME\" TEXT,"); // 5: name
		builder.append("\"AVATAR\" TEXT,"); // 6: avatar
		builder.append("\"LABEL\" TEXT,"); // 7: label
		builder.append("\"FROM_INTEREST_NAME\" TEXT,"); // 8: fromInterestName
		builder.append("\"TOP_ORDER\" INTEGER NOT NULL ,"); // 9: topOrder
		builder.append("\"LATEST_MSG_TIME\" INTEGER NOT NULL ,"); // 10: latestMsgTime
		builder.append("\"LATEST_MSG_DESC\" TEXT,"); // 11: latestMsgDesc
		builder.append("\"LATEST_MSG_TYPE\" INTEGER NOT NULL ,"); // 12: latestMsgType
		builder.append("\"UNREAD_NUMBER\" INTEGER NOT NULL ,"); // 13: unreadNumber
		// SQLite has no boolean type, so IS_MENTIONED, IS_NOTIFY and
		// IS_GROUP_SAVED_TO_CONTACT_LIST hold 1 for true and 0 for false.
		builder.append("\"IS_MENTIONED\" INTEGER NOT NULL ,"); // 14: isMentioned
		builder.append("\"AT_MSG_ID_LIST\" TEXT,"); // 15: atMsgIdList
		builder.append("\"DRAFT\" TEXT,"); // 16: draft
		builder.append("\"IS_NOTIFY\" INTEGER NOT NULL ,"); // 17: isNotify
		builder.append("\"IS_GROUP_SAVED_TO_CONTACT_LIST\" INTEGER NOT NULL ,"); // 18: isGroupSavedToContactList
		// The last column also closes the parenthesis and the statement, so a column added after
		// it needs this closing text moved to the new line.
		builder.append("\"EXIST_IN_CHANNEL_STATUS\" INTEGER NOT NULL );"); // 19: existInChannelStatus
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, MessageConversation entity) {
		// A statement keeps its bindings until they are cleared; without this, a field that is
		// null now could keep the value bound for an earlier entity.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves ID unbound, so SQLite puts NULL into the primary key and assigns the
		// next row id; a set id is written as given.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Index 2 is ROLE_ID at position 1, and every later index is likewise one more than the
		// position in createTable's column comments.
		stmt.bindLong(2, entity.getRoleId());
		stmt.bindLong(3, entity.getReceiveRoleId());
		String channelId = entity.getChannelId();
		if (channelId != null) {
			stmt.bindString(4, channelId);
		}
		stmt.bindLong(5, entity.getType());
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(6, name);
		}
		String avatar = entity.getAvatar();
		if (avatar != null) {
			stmt.bindString(7, avatar);
		}
		String label = entity.getLabel();
		if (label != null) {
			stmt.bindString(8, label);
		}
		String fromInterestName = entity.getFromInterestName();
		if (fromInterestName != null) {
			stmt.bindString(9, fromInterestName);
		}
		stmt.bindLong(10, entity.getTopOrder());
		stmt.bindLong(11, entity.getLatestMsgTime());
		String latestMsgDesc = entity.getLatestMsgDesc();
		if (latestMsgDesc != null) {
			stmt.bindString(12, latestMsgDesc);
		}
		stmt.bindLong(13, entity.getLatestMsgType());
		stmt.bindLong(14, entity.getUnreadNumber());
		// Booleans become 1 or 0, and false is still bound, so the NOT NULL column always gets a
		// value.
		stmt.bindLong(15, entity.getIsMentioned() ? 1L : 0L);
		String atMsgIdList = entity.getAtMsgIdList();
		if (atMsgIdList != null) {
			stmt.bindString(16, atMsgIdList);
		}
		String draft = entity.getDraft();
		if (draft != null) {
			stmt.bindString(17, draft);
		}
		stmt.bindLong(18, entity.getIsNotify() ? 1L : 0L);
		stmt.bindLong(19, entity.getIsGroupSavedToContactList() ? 1L : 0L);
		stmt.bindLong(20, entity.getExistInChannelStatus());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public MessageConversation readEntity(Cursor cursor, int offset) {
		// A fresh entity is created for each row and filled by the three-argument overload, so
		// both read paths share one column mapping.
		MessageConversation entity = new MessageConversation();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/**
	 * Overwrites every field of an existing entity from the row. For example, with offset 3, ID is
	 * read from cursor column 3 and EXIST_IN_CHANNEL_STATUS from column 22.
	 */
	@Override
	public void readEntity(Cursor cursor, MessageConversation entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setRoleId(cursor.getLong(offset + 1));
		entity.setReceiveRoleId(cursor.getLong(offset + 2));
		// Nullable TEXT columns are tested with isNull first, so a stored NULL comes back as null.
		entity.setChannelId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setType(cursor.getInt(offset + 4));
		entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setFromInterestName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setTopOrder(cursor.getInt(offset + 9));
		entity.setLatestMsgTime(cursor.getLong(offset + 10));
		entity.setLatestMsgDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setLatestMsgType(cursor.getInt(offset + 12));
		entity.setUnreadNumber(cursor.getInt(offset + 13));
		// Any nonzero value counts as true, so a stored 1 reads back as true and 0 as false.
		entity.setIsMentioned(cursor.getShort(offset + 14) != 0);
		entity.setAtMsgIdList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setDraft(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setIsNotify(cursor.getShort(offset + 17) != 0);
		entity.setIsGroupSavedToContactList(cursor.getShort(offset + 18) != 0);
		entity.setExistInChannelStatus(cursor.getInt(offset + 19));
	}

	/**
	 * Reads only the ID column at offset and gives null when it is NULL, so a row's key can be had
	 * without building the entity.
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(MessageConversation entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(MessageConversation entity, long rowId) {
		// After this, getKey on the same object returns the new row id.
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
		/**
		 * Id uses the boxed Long and the true key flag; the other numeric entries use primitive
		 * types to match their NOT NULL columns.
		 */
		public static final Property Id = new Property(0, Long.class, "id", true, "ID");
		public static final Property RoleId = new Property(1, Long.TYPE, "roleId", false, "ROLE_ID");
		public static final Property ReceiveRoleId = new Property(2, Long.TYPE, "receiveRoleId", false, "RECEIVE_ROLE_ID");
		public static final Property ChannelId = new Property(3, String.class, "channelId", false, "CHANNEL_ID");
		public static final Property Type = new Property(4, Integer.TYPE, "type", false, "TYPE");
		public static final Property Name = new Property(5, String.class, "name", false, "NAME");
		public static final Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
		public static final Property Label = new Property(7, String.class, "label", false, "LABEL");
		public static final Property FromInterestName = new Property(8, String.class, "fromInterestName", false, "FROM_INTEREST_NAME");
		public static final Property TopOrder = new Property(9, Integer.TYPE, "topOrder", false, "TOP_ORDER");
		public static final Property LatestMsgTime = new Property(10, Long.TYPE, "latestMsgTime", false, "LATEST_MSG_TIME");
		public static final Property LatestMsgDesc = new Property(11, String.class, "latestMsgDesc", false, "LATEST_MSG_DESC");
		public static final Property LatestMsgType = new Property(12, Integer.TYPE, "latestMsgType", false, "LATEST_MSG_TYPE");
		public static final Property UnreadNumber = new Property(13, Integer.TYPE, "unreadNumber", false, "UNREAD_NUMBER");
		public static final Property IsMentioned = new Property(14, Boolean.TYPE, "isMentioned", false, "IS_MENTIONED");
		public static final Property AtMsgIdList = new Property(15, String.class, "atMsgIdList", false, "AT_MSG_ID_LIST");
		public static final Property Draft = new Property(16, String.class, "draft", false, "DRAFT");
		public static final Property IsNotify = new Property(17, Boolean.TYPE, "isNotify", false, "IS_NOTIFY");
		public static final Property IsGroupSavedToContactList = new Property(18, Boolean.TYPE, "isGroupSavedToContactList", false, "IS_GROUP_SAVED_TO_CONTACT_LIST");
		public static final Property ExistInChannelStatus = new Property(19, Integer.TYPE, "existInChannelStatus", false, "EXIST_IN_CHANNEL_STATUS");
	}
}
