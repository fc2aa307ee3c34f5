/*
 * Maps LocalGroupChatInfo objects to a four-column SQLite table through greenDAO's AbstractDao.
 * Each row holds an AUTOINCREMENT id, a role number and two optional text fields. createTable
 * builds the table in the column order that bindValues, readEntity, readKey and Properties all
 * assume. After an insert, updateKeyAfterInsert puts the assigned id into the entity so later
 * updates and deletes can find the row.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalGroupChatInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_GROUP_CHAT_INFO".
*/
public class LocalGroupChatInfoDao extends AbstractDao<LocalGroupChatInfo, Long> {

	public static final String TABLENAME = "LOCAL_GROUP_CHAT_INFO";

	public LocalGroupChatInfoDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"LOCAL_GROUP_CHAT_INFO\" (");
		// AUTOINCREMENT means ids only grow; a deleted row's id is not handed to a new one.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"MY_ROLE_ID\" INTEGER NOT NULL ,"); // 1: myRoleId
		// CHANNEL_ID is nullable TEXT with no index or unique constraint, so several rows may hold
		// the same channel.
		builder.append("\"CHANNEL_ID\" TEXT,"); // 2: channelId
		builder.append("\"CHANNEL_DETAIL\" TEXT);"); // 3: channelDetail
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalGroupChatInfo entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// myRoleId is bound on every write because MY_ROLE_ID is NOT NULL; the two text fields are
		// bound only when set.
		stmt.bindLong(2, entity.getMyRoleId());
		String channelId = entity.getChannelId();
		if (channelId != null) {
			stmt.bindString(3, channelId);
		}
		String channelDetail = entity.getChannelDetail();
		if (channelDetail != null) {
			stmt.bindString(4, channelDetail);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalGroupChatInfo readEntity(Cursor cursor, int offset) {
		LocalGroupChatInfo entity = new LocalGroupChatInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocalGroupChatInfo entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setMyRoleId(cursor.getLong(offset + 1));
		// A NULL channel column comes back as null, so an entity saved without a channel id loads
		// without one rather than with some other value.
		entity.setChannelId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setChannelDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(LocalGroupChatInfo entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalGroupChatInfo entity, long rowId) {
		// Copies the AUTOINCREMENT value into the entity. Without this step, the entity would keep
		// a null id and getKey could not identify its row afterwards.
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
		public static final Property MyRoleId = new Property(1, Long.TYPE, "myRoleId", false, "MY_ROLE_ID");
		public static final Property ChannelId = new Property(2, String.class, "channelId", false, "CHANNEL_ID");
		public static final Property ChannelDetail = new Property(3, String.class, "channelDetail", false, "CHANNEL_DETAIL");
	}
}
