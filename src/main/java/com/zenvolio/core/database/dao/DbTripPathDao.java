/*
 * Maps DbTripPath objects to rows of DB_TRIP_PATH for greenDAO. createTable defines ten columns.
 * bindValues writes an entity's fields into a statement by position, and readEntity copies a
 * cursor row back at the same positions. The Long id is an AUTOINCREMENT key, so an entity saved
 * without one receives the row id SQLite assigns, through updateKeyAfterInsert. DaoSession calls
 * createTable, while AbstractDao drives the instance methods during inserts, updates and queries.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbTripPath;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_TRIP_PATH".
*/
public class DbTripPathDao extends AbstractDao<DbTripPath, Long> {

	public static final String TABLENAME = "DB_TRIP_PATH";

	/**
	 * daoSession is the TableDao that owns this DAO. Both arguments come from the config map that
	 * DaoSession registered.
	 */
	public DbTripPathDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"DB_TRIP_PATH\" (");
		// With AUTOINCREMENT, SQLite never hands out the id of a deleted row again, so ids only
		// grow.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"IID\" INTEGER NOT NULL ,"); // 1: iid
		builder.append("\"RID\" INTEGER NOT NULL ,"); // 2: rid
		// INDEX is an SQL keyword and works as a column name here only because it is quoted.
		builder.append("\"INDEX\" INTEGER NOT NULL ,"); // 3: index
		builder.append("\"LAT\" REAL NOT NULL ,"); // 4: lat
		builder.append("\"LNG\" REAL NOT NULL ,"); // 5: lng
		builder.append("\"STAY_TIME\" REAL NOT NULL ,"); // 6: stayTime
		builder.append("\"CREATE_TIME\" INTEGER NOT NULL ,"); // 7: createTime
		builder.append("\"ADDRESS\" TEXT,"); // 8: address
		builder.append("\"POINT_CONTENT\" TEXT);"); // 9: pointContent
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, DbTripPath entity) {
		// The statement is reused between calls. Without clearing it, a null address would keep
		// the previous entity's address instead of being stored as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id is left out so that SQLite assigns the next row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Primitive fields are always bound, so a zero value is stored as 0, never NULL, as the
		// NOT NULL columns require.
		stmt.bindLong(2, entity.getIid());
		stmt.bindLong(3, entity.getRid());
		stmt.bindLong(4, entity.getIndex());
		stmt.bindDouble(5, entity.getLat());
		stmt.bindDouble(6, entity.getLng());
		stmt.bindDouble(7, entity.getStayTime());
		stmt.bindLong(8, entity.getCreateTime());
		String address = entity.getAddress();
		if (address != null) {
			stmt.bindString(9, address);
		}
		String pointContent = entity.getPointContent();
		if (pointContent != null) {
			stmt.bindString(10, pointContent);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public DbTripPath readEntity(Cursor cursor, int offset) {
		DbTripPath entity = new DbTripPath();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, DbTripPath entity, int offset) {
		// Only id, address and pointContent are checked with isNull. Example with offset 0: lat
		// comes from getDouble(4) and pointContent from column 9.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setIid(cursor.getLong(offset + 1));
		entity.setRid(cursor.getLong(offset + 2));
		// The index field is an int, so this INTEGER column is read with getInt while iid, rid and
		// createTime use getLong.
		entity.setIndex(cursor.getInt(offset + 3));
		entity.setLat(cursor.getDouble(offset + 4));
		entity.setLng(cursor.getDouble(offset + 5));
		entity.setStayTime(cursor.getDouble(offset + 6));
		entity.setCreateTime(cursor.getLong(offset + 7));
		entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setPointContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the same slot that readEntity uses for id, so a row without a key yields null.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(DbTripPath entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(DbTripPath entity, long rowId) {
		// Example: inserting an entity with a null id into an empty table yields rowId 1. The
		// entity then holds 1, so a later update targets that row.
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
		 * Id uses the boxed Long.class, which allows null. The other numeric entries use primitive
		 * types and are never null.
		 */
		public static final Property Id = new Property(0, Long.class, "id", true, "ID");
		public static final Property Iid = new Property(1, Long.TYPE, "iid", false, "IID");
		public static final Property Rid = new Property(2, Long.TYPE, "rid", false, "RID");
		public static final Property Index = new Property(3, Integer.TYPE, "index", false, "INDEX");
		public static final Property Lat = new Property(4, Double.TYPE, "lat", false, "LAT");
		public static final Property Lng = new Property(5, Double.TYPE, "lng", false, "LNG");
		public static final Property StayTime = new Property(6, Double.TYPE, "stayTime", false, "STAY_TIME");
		public static final Property CreateTime = new Property(7, Long.TYPE, "createTime", false, "CREATE_TIME");
		public static final Property Address = new Property(8, String.class, "address", false, "ADDRESS");
		public static final Property PointContent = new Property(9, String.class, "pointContent", false, "POINT_CONTENT");
	}
}
