package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbNotifyBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_NOTIFY_BEAN".
*/
public class DbNotifyBeanDao extends AbstractDao<DbNotifyBean, Long> {

	public static final String TABLENAME = "DB_NOTIFY_BEAN";

	public DbNotifyBeanDao(DaoConfig paramDaoConfig, TableDao paramDaoSession) {
		super(paramDaoConfig, paramDaoSession);
	}

	/**
	 * true adds IF NOT EXISTS so an existing table causes no error, while false makes execSQL
	 * throw. The 13 columns defined here set the positions used by bindValues, readEntity and
	 * Properties.
	 */
	public static void createTable(SQLiteDatabase paramSQLiteDatabase,
			boolean paramBoolean) {
		String str = "";
		if (paramBoolean)
			str = "IF NOT EXISTS ";
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("CREATE TABLE ").append(str);
		localStringBuilder.append("\"DB_NOTIFY_BEAN\" (");
		// With AUTOINCREMENT, SQLite does not reuse the id of a deleted row.
		localStringBuilder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
		localStringBuilder.append("\"TO_RID\" INTEGER NOT NULL ,");
		// The TEXT columns are the nullable ones. ACTION_ID sits between two NOT NULL integers, so
		// string and number positions interleave.
		localStringBuilder.append("\"ACTION_ID\" TEXT,");
		localStringBuilder.append("\"TYPE\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"SENDER_ID\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"SENDER_IMG\" TEXT,");
		localStringBuilder.append("\"SENDER_NAME\" TEXT,");
		localStringBuilder.append("\"CONTENT\" TEXT,");
		localStringBuilder.append("\"IMAGE\" TEXT,");
		localStringBuilder.append("\"TARGET_TITLE\" TEXT,");
		// IS_UN_READ is an INTEGER holding an int rather than a boolean. It is bound and read back
		// unchanged, not folded to 0 or 1.
		localStringBuilder.append("\"IS_UN_READ\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"TIME\" INTEGER NOT NULL ,");
		localStringBuilder.append("\"SOURCE_SENDER_NAME\" TEXT);");
		paramSQLiteDatabase.execSQL(localStringBuilder.toString());
	}

	/**
	 * Binding index = column position + 1. For example, CONTENT is column 7 and is bound at 8,
	 * while SOURCE_SENDER_NAME is column 12 and is bound at 13.
	 */
	protected void bindValues(SQLiteStatement paramSQLiteStatement,
			DbNotifyBean paramDbNotifyBean) {
		// Null strings and a null id are skipped below, so clearing is what makes them NULL on a
		// reused statement rather than the previous values.
		paramSQLiteStatement.clearBindings();
		Long localLong = paramDbNotifyBean.getId();
		// An unset id binds nothing, ID is inserted as NULL, and SQLite assigns the next id.
		if (localLong != null)
			paramSQLiteStatement.bindLong(1, localLong);
		paramSQLiteStatement.bindLong(2, paramDbNotifyBean.getToRid());
		// The same local is reused for every string. Each null string is stored as NULL.
		String str = paramDbNotifyBean.getActionId();
		if (str != null)
			paramSQLiteStatement.bindString(3, str);
		paramSQLiteStatement.bindLong(4, paramDbNotifyBean.getType());
		paramSQLiteStatement.bindLong(5, paramDbNotifyBean.getSenderId());
		str = paramDbNotifyBean.getSenderImg();
		if (str != null)
			paramSQLiteStatement.bindString(6, str);
		str = paramDbNotifyBean.getSenderName();
		if (str != null)
			paramSQLiteStatement.bindString(7, str);
		str = paramDbNotifyBean.getContent();
		if (str != null)
			paramSQLiteStatement.bindString(8, str);
		str = paramDbNotifyBean.getImage();
		if (str != null)
			paramSQLiteStatement.bindString(9, str);
		str = paramDbNotifyBean.getTargetTitle();
		if (str != null)
			paramSQLiteStatement.bindString(10, str);
		paramSQLiteStatement.bindLong(11, paramDbNotifyBean.getIsUnRead());
		paramSQLiteStatement.bindLong(12, paramDbNotifyBean.getTime());
		str = paramDbNotifyBean.getSourceSenderName();
		if (str != null)
			paramSQLiteStatement.bindString(13, str);
	}

	/**
	 * paramInt is the cursor position of ID, and each column is read at paramInt plus its
	 * position. The nullable strings at offsets 2, 5 to 9 and 12 are read first. The constructor
	 * then takes all values in column order, with each string in its slot.
	 */
	public DbNotifyBean readEntity(Cursor paramCursor, int paramInt) {
		Long localLong = null;
		if (!paramCursor.isNull(paramInt + 0))
			localLong = Long.valueOf(paramCursor.getLong(paramInt + 0));
		String str1 = null;
		if (!paramCursor.isNull(2 + paramInt))
			str1 = paramCursor.getString(2 + paramInt);
		String str2 = null;
		if (!paramCursor.isNull(5 + paramInt))
			str2 = paramCursor.getString(5 + paramInt);
		String str3 = null;
		if (!paramCursor.isNull(6 + paramInt))
			str3 = paramCursor.getString(6 + paramInt);
		String str4 = null;
		if (!paramCursor.isNull(7 + paramInt))
			str4 = paramCursor.getString(7 + paramInt);
		String str5 = null;
		if (!paramCursor.isNull(8 + paramInt))
			str5 = paramCursor.getString(8 + paramInt);
		String str6 = null;
		if (!paramCursor.isNull(9 + paramInt))
			str6 = paramCursor.getString(9 + paramInt);
		String str7 = null;
		if (!paramCursor.isNull(12 + paramInt))
			str7 = paramCursor.getString(12 + paramInt);
		// TYPE and IS_UN_READ use getInt, while TO_RID, SENDER_ID and TIME use getLong.
		return new DbNotifyBean(localLong, paramCursor.getLong(1 + paramInt),
				str1, paramCursor.getInt(3 + paramInt), paramCursor.getLong(4
						+ paramInt), str2, str3, str4, str5, str6, paramCursor
						.getInt(10 + paramInt), paramCursor.getLong(11
						+ paramInt), str7);
	}

	/**
	 * Reads the same columns as readEntity(Cursor, int) into an existing entity.
	 */
	@Override
	protected void readEntity(Cursor paramCursor, DbNotifyBean paramDbNotifyBean, int paramInt) {
		paramDbNotifyBean.setId(paramCursor.isNull(paramInt + 0) ? null : paramCursor.getLong(paramInt + 0));
		paramDbNotifyBean.setToRid(paramCursor.getLong(1 + paramInt));
		paramDbNotifyBean.setActionId(paramCursor.isNull(2 + paramInt) ? null : paramCursor.getString(2 + paramInt));
		paramDbNotifyBean.setType(paramCursor.getInt(3 + paramInt));
		paramDbNotifyBean.setSenderId(paramCursor.getLong(4 + paramInt));
		paramDbNotifyBean.setSenderImg(paramCursor.isNull(5 + paramInt) ? null : paramCursor.getString(5 + paramInt));
		paramDbNotifyBean.setSenderName(paramCursor.isNull(6 + paramInt) ? null : paramCursor.getString(6 + paramInt));
		paramDbNotifyBean.setContent(paramCursor.isNull(7 + paramInt) ? null : paramCursor.getString(7 + paramInt));
		paramDbNotifyBean.setImage(paramCursor.isNull(8 + paramInt) ? null : paramCursor.getString(8 + paramInt));
		paramDbNotifyBean.setTargetTitle(paramCursor.isNull(9 + paramInt) ? null : paramCursor.getString(9 + paramInt));
		paramDbNotifyBean.setIsUnRead(paramCursor.getInt(10 + paramInt));
		paramDbNotifyBean.setTime(paramCursor.getLong(11 + paramInt));
		paramDbNotifyBean.setSourceSenderName(paramCursor.isNull(12 + paramInt) ? null : paramCursor.getString(12 + paramInt));
	}

	/**
	 * Returns null for a null entity and for one whose id is not set.
	 */
	public Long getKey(DbNotifyBean paramDbNotifyBean) {
		if (paramDbNotifyBean != null)
			return paramDbNotifyBean.getId();
		return null;
	}

	public Long readKey(Cursor paramCursor, int paramInt) {
		if (paramCursor.isNull(paramInt + 0))
			return null;
		return Long.valueOf(paramCursor.getLong(paramInt + 0));
	}

	/**
	 * Puts the given id into the entity and returns it boxed.
	 */
	protected Long setKey(DbNotifyBean paramDbNotifyBean, long paramLong) {
		paramDbNotifyBean.setId(Long.valueOf(paramLong));
		return Long.valueOf(paramLong);
	}

	@Override
	protected Long updateKeyAfterInsert(DbNotifyBean paramObject, long paramLong) {
		return setKey(paramObject, paramLong);
	}

	/** Entities of this table can be updated. */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Positions 0 to 12 must match the createTable order. Only id passes true.
	 */
	public static class Properties {
		public static final Property id = new Property(0, Long.class, "id",
				true, "ID");
		public static final Property toRid = new Property(1, Long.TYPE, "toRid",
				false, "TO_RID");
		public static final Property actionId = new Property(2, String.class,
				"actionId", false, "ACTION_ID");
		public static final Property type = new Property(3, Integer.TYPE,
				"type", false, "TYPE");
		public static final Property senderId = new Property(4, Long.TYPE,
				"senderId", false, "SENDER_ID");
		public static final Property senderImg = new Property(5, String.class,
				"senderImg", false, "SENDER_IMG");
		public static final Property senderName = new Property(6, String.class,
				"senderName", false, "SENDER_NAME");
		public static final Property content = new Property(7, String.class,
				"content", false, "CONTENT");
		public static final Property image = new Property(8, String.class,
				"image", false, "IMAGE");
		public static final Property targetTitle = new Property(9,
				String.class, "targetTitle", false, "TARGET_TITLE");
		public static final Property isUnRead = new Property(10, Integer.TYPE,
				"isUnRead", false, "IS_UN_READ");
		public static final Property time = new Property(11, Long.TYPE,
				"time", false, "TIME");
		public static final Property sourceSenderName = new Property(12,
				String.class, "sourceSenderName", false, "SOURCE_SENDER_NAME");
	}
}
