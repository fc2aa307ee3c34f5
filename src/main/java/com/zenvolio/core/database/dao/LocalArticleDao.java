/*
 * Stores LocalArticle objects in LOCAL_ARTICLE with an AUTOINCREMENT Long id and three data
 * columns. createTable fixes the order, bindValues and readEntity move fields by that order, and
 * Properties names the positions for queries. When an entity is saved without an id, the new row
 * id is written back into it after the insert.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalArticle;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_ARTICLE".
*/
public class LocalArticleDao extends AbstractDao<LocalArticle, Long> {

	public static final String TABLENAME = "LOCAL_ARTICLE";

	/**
	 * daoSession is the TableDao that owns this DAO. Both arguments come from the config map that
	 * DaoSession registered.
	 */
	public LocalArticleDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"LOCAL_ARTICLE\" (");
		// AUTOINCREMENT keeps deleted ids from being handed out again, unlike
		// LOCAL_ARTICLE_BANNER.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"MYROLEID\" INTEGER NOT NULL ,"); // 1: myroleid
		builder.append("\"MODULE_ID\" INTEGER NOT NULL ,"); // 2: moduleId
		builder.append("\"CONTENT\" TEXT);"); // 3: content
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalArticle entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A null id is left out so that SQLite assigns the next row id on insert.
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getMyroleid());
		// moduleId is a long here and readEntity reads it with getLong, unlike the int moduleid of
		// LocalArticleBanner.
		stmt.bindLong(3, entity.getModuleId());
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(4, content);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalArticle readEntity(Cursor cursor, int offset) {
		LocalArticle entity = new LocalArticle();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocalArticle entity, int offset) {
		// Only id and content can be NULL. myroleid and moduleId are read directly from their NOT
		// NULL columns.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setMyroleid(cursor.getLong(offset + 1));
		entity.setModuleId(cursor.getLong(offset + 2));
		entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the same slot that readEntity uses for id, so a row without a key yields null.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(LocalArticle entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalArticle entity, long rowId) {
		// Example: after ids up to 5 have ever been used, an insert with a null id yields rowId 6,
		// which is stored in the entity.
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
		public static final Property Myroleid = new Property(1, Long.TYPE, "myroleid", false, "MYROLEID");
		/**
		 * Long.TYPE matches the long moduleId field and the getLong read.
		 */
		public static final Property ModuleId = new Property(2, Long.TYPE, "moduleId", false, "MODULE_ID");
		public static final Property Content = new Property(3, String.class, "content", false, "CONTENT");
	}
}
