/*
 * Persists FeedNotifyBean objects in FEED_NOTIFY_BEAN for greenDAO, in thirteen columns keyed by
 * an AUTOINCREMENT Long id. createTable fixes the column order. bindValues writes fields into
 * statement slots in that order, readEntity reads them back from a cursor, and Properties names
 * the same positions for building queries. Every step addresses columns only by number, so adding,
 * moving or removing a column means changing all four together.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.FeedNotifyBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FEED_NOTIFY_BEAN".
*/
public class FeedNotifyBeanDao extends AbstractDao<FeedNotifyBean, Long> {

	public static final String TABLENAME = "FEED_NOTIFY_BEAN";

	/**
	 * daoSession is the TableDao that owns this DAO. Both arguments come from the config map that
	 * DaoSession registered.
	 */
	public FeedNotifyBeanDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"FEED_NOTIFY_BEAN\" (");
		// AUTOINCREMENT keeps ids of deleted rows from being reused, so a later row never takes
		// over an older row's id.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"MY_ROLE_ID\" INTEGER NOT NULL ,"); // 1: myRoleId
		builder.append("\"RID\" INTEGER NOT NULL ,"); // 2: rid
		builder.append("\"SENDER_ID\" INTEGER NOT NULL ,"); // 3: senderId
		// Only the four TEXT columns (senderName, senderImg, content, notifyDesc) and id may be
		// NULL. Every INTEGER column below is NOT NULL.
		builder.append("\"SENDER_NAME\" TEXT,"); // 4: senderName
		builder.append("\"SENDER_IMG\" TEXT,"); // 5: senderImg
		builder.append("\"TYPE\" INTEGER NOT NULL ,"); // 6: type
		builder.append("\"FEED_ID\" INTEGER NOT NULL ,"); // 7: feedId
		builder.append("\"FEED_TYPE\" INTEGER NOT NULL ,"); // 8: feedType
		builder.append("\"CONTENT\" TEXT,"); // 9: content
		builder.append("\"NOTIFY_DESC\" TEXT,"); // 10: notifyDesc
		builder.append("\"TIME\" INTEGER NOT NULL ,"); // 11: time
		// UN_READ stores whatever int the bean holds; no CHECK constraint limits its values.
		builder.append("\"UN_READ\" INTEGER NOT NULL );"); // 12: unRead
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, FeedNotifyBean entity) {
		// Clears values left from the previous entity on this reused statement, so a null text
		// field is stored as NULL rather than as the earlier value.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Numeric fields are bound without a null check because they are primitives. Example: a
		// bean with unRead 0 stores 0 in UN_READ.
		stmt.bindLong(2, entity.getMyRoleId());
		stmt.bindLong(3, entity.getRid());
		stmt.bindLong(4, entity.getSenderId());
		String senderName = entity.getSenderName();
		if (senderName != null) {
			stmt.bindString(5, senderName);
		}
		String senderImg = entity.getSenderImg();
		if (senderImg != null) {
			stmt.bindString(6, senderImg);
		}
		// type and feedType are ints widened by bindLong. readEntity narrows them back with
		// getInt, and since they started as ints the value survives unchanged.
		stmt.bindLong(7, entity.getType());
		stmt.bindLong(8, entity.getFeedId());
		stmt.bindLong(9, entity.getFeedType());
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(10, content);
		}
		String notifyDesc = entity.getNotifyDesc();
		if (notifyDesc != null) {
			stmt.bindString(11, notifyDesc);
		}
		stmt.bindLong(12, entity.getTime());
		// Slot 13 is the last slot. It matches column position 12 of Properties.UnRead plus one.
		stmt.bindLong(13, entity.getUnRead());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public FeedNotifyBean readEntity(Cursor cursor, int offset) {
		FeedNotifyBean entity = new FeedNotifyBean();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, FeedNotifyBean entity, int offset) {
		// A NULL id is read back as null, and a NULL text column becomes a null String rather than
		// an empty one.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setMyRoleId(cursor.getLong(offset + 1));
		entity.setRid(cursor.getLong(offset + 2));
		entity.setSenderId(cursor.getLong(offset + 3));
		entity.setSenderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSenderImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		// type, feedType and unRead are read with getInt to match their int fields. The other
		// INTEGER columns are read with getLong.
		entity.setType(cursor.getInt(offset + 6));
		entity.setFeedId(cursor.getLong(offset + 7));
		entity.setFeedType(cursor.getInt(offset + 8));
		entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setNotifyDesc(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setTime(cursor.getLong(offset + 11));
		entity.setUnRead(cursor.getInt(offset + 12));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the same slot that readEntity uses for id, so a row without a key yields null.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(FeedNotifyBean entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(FeedNotifyBean entity, long rowId) {
		// Example: an entity inserted with a null id into a table whose highest id ever was 7 gets
		// rowId 8. That value is stored in the entity so later updates and deletes find the row.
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
		 * Queries address columns through these entries. For example, a condition on UnRead
		 * compares the UN_READ column at position 12.
		 */
		public static final Property Id = new Property(0, Long.class, "id", true, "ID");
		public static final Property MyRoleId = new Property(1, Long.TYPE, "myRoleId", false, "MY_ROLE_ID");
		public static final Property Rid = new Property(2, Long.TYPE, "rid", false, "RID");
		public static final Property SenderId = new Property(3, Long.TYPE, "senderId", false, "SENDER_ID");
		public static final Property SenderName = new Property(4, String.class, "senderName", false, "SENDER_NAME");
		public static final Property SenderImg = new Property(5, String.class, "senderImg", false, "SENDER_IMG");
		public static final Property Type = new Property(6, Integer.TYPE, "type", false, "TYPE");
		public static final Property FeedId = new Property(7, Long.TYPE, "feedId", false, "FEED_ID");
		public static final Property FeedType = new Property(8, Integer.TYPE, "feedType", false, "FEED_TYPE");
		public static final Property Content = new Property(9, String.class, "content", false, "CONTENT");
		public static final Property NotifyDesc = new Property(10, String.class, "notifyDesc", false, "NOTIFY_DESC");
		public static final Property Time = new Property(11, Long.TYPE, "time", false, "TIME");
		public static final Property UnRead = new Property(12, Integer.TYPE, "unRead", false, "UN_READ");
	}
}
