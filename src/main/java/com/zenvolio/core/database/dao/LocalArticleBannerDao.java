/*
 * Stores LocalArticleBanner objects in LOCAL_ARTICLE_BANNER with a Long id key and three data
 * columns. Unlike the AUTOINCREMENT tables, its id is a plain INTEGER PRIMARY KEY, so SQLite may
 * reuse ids. bindValues and readEntity follow the column order of createTable, and Properties
 * mirrors it for queries.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalArticleBanner;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_ARTICLE_BANNER".
*/
public class LocalArticleBannerDao extends AbstractDao<LocalArticleBanner, Long> {

	public static final String TABLENAME = "LOCAL_ARTICLE_BANNER";

	/**
	 * daoSession is the TableDao that owns this DAO. Both arguments come from the config map that
	 * DaoSession registered.
	 */
	public LocalArticleBannerDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"LOCAL_ARTICLE_BANNER\" (");
		// Without AUTOINCREMENT, a null id becomes one more than the current highest id. Example:
		// rows 1 to 3 exist, row 3 is deleted, and the next insert gets id 3 again.
		builder.append("\"ID\" INTEGER PRIMARY KEY ,"); // 0: id
		builder.append("\"ROLEID\" INTEGER NOT NULL ,"); // 1: roleid
		builder.append("\"MODULEID\" INTEGER NOT NULL ,"); // 2: moduleid
		builder.append("\"CONTENT\" TEXT);"); // 3: content
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalArticleBanner entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A set id is written as given, so a caller can choose ids itself, such as ones
			// received elsewhere.
			stmt.bindLong(1, id);
		}
		// roleid is a long. moduleid is an int widened by bindLong.
		stmt.bindLong(2, entity.getRoleid());
		stmt.bindLong(3, entity.getModuleid());
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(4, content);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalArticleBanner readEntity(Cursor cursor, int offset) {
		LocalArticleBanner entity = new LocalArticleBanner();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocalArticleBanner entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setRoleid(cursor.getLong(offset + 1));
		// moduleid is read with getInt to match its int field, while roleid uses getLong.
		entity.setModuleid(cursor.getInt(offset + 2));
		entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(LocalArticleBanner entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalArticleBanner entity, long rowId) {
		// Example: with ids 1 and 2 present, inserting with a null id yields rowId 3, which is
		// written into the entity.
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
		public static final Property Roleid = new Property(1, Long.TYPE, "roleid", false, "ROLEID");
		/**
		 * Integer.TYPE here must agree with the getInt read in readEntity.
		 */
		public static final Property Moduleid = new Property(2, Integer.TYPE, "moduleid", false, "MODULEID");
		public static final Property Content = new Property(3, String.class, "content", false, "CONTENT");
	}
}
