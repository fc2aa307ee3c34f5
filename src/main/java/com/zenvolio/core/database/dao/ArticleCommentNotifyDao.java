/*
 * Maps ArticleCommentNotify objects to the three-column ARTICLE_COMMENT_NOTIFY table through
 * greenDAO's AbstractDao, with a Long key that SQLite assigns. The column order in createTable is
 * the contract shared by bindValues, readEntity, readKey and Properties. An entity inserted with a
 * null id gets the row id back through updateKeyAfterInsert, so later updates and deletes can find
 * its row. isRead is kept in an INTEGER column that holds 1 or 0.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ArticleCommentNotify;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ARTICLE_COMMENT_NOTIFY".
*/
public class ArticleCommentNotifyDao extends AbstractDao<ArticleCommentNotify, Long> {

	public static final String TABLENAME = "ARTICLE_COMMENT_NOTIFY";

	public ArticleCommentNotifyDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"ARTICLE_COMMENT_NOTIFY\" (");
		// AUTOINCREMENT makes SQLite pick a new id when none is bound, and it never reuses the id
		// of a deleted row.
		builder.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
		builder.append("\"RID\" INTEGER NOT NULL ,"); // 1: rid
		builder.append("\"IS_READ\" INTEGER NOT NULL );"); // 2: isRead
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, ArticleCommentNotify entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id stays unbound, which lets the AUTOINCREMENT column generate it on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getRid());
		// Example: an isRead of true is stored as 1 and false as 0.
		stmt.bindLong(3, entity.getIsRead() ? 1L : 0L);
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public ArticleCommentNotify readEntity(Cursor cursor, int offset) {
		ArticleCommentNotify entity = new ArticleCommentNotify();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, ArticleCommentNotify entity, int offset) {
		// The boxed id keeps a NULL column as null rather than a number.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setRid(cursor.getLong(offset + 1));
		// Any non-zero stored value reads back as true, so 1 becomes true and 0 becomes false.
		entity.setIsRead(cursor.getShort(offset + 2) != 0);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(ArticleCommentNotify entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(ArticleCommentNotify entity, long rowId) {
		// Runs after an insert; from then on getKey returns the new id.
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
		public static final Property Rid = new Property(1, Long.TYPE, "rid", false, "RID");
		public static final Property IsRead = new Property(2, Boolean.TYPE, "isRead", false, "IS_READ");
	}
}
