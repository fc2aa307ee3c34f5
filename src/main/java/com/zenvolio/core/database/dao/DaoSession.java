/*
 * Ties the schema together. createAllTables and dropAllTables run each table's DDL against one
 * SQLiteDatabase. The nested OpenHelper classes call them from the Android open-helper callbacks.
 * An instance registers each DAO class so that newSession can hand the collected configs to a new
 * TableDao. Because an OpenHelper passes SCHEMA_VERSION, SQLiteOpenHelper calls onCreate for a
 * fresh file and onUpgrade when the stored version is lower. DevOpenHelper answers an upgrade by
 * dropping everything and creating it again. A table added to createAllTables must also be added
 * to dropAllTables, or an upgrade would try to create a table that still exists.
 */
package com.zenvolio.core.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvolio.core.database.handler.InterestConfigStore;
import com.zenvolio.core.log.LogUtil;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The master of one database file (greenDAO's DaoMaster): it knows the schema version and every DAO
 * class, creates and drops the tables, and opens sessions (TableDao) over the database.
 */
public class DaoSession extends AbstractDaoMaster {
	/**
	 * Passed both to SQLiteOpenHelper and to AbstractDaoMaster. Raising it sends every existing
	 * database through onUpgrade on its next open, and with DevOpenHelper that empties every
	 * table.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates the tables of every DAO in the given database. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// Each call issues one CREATE TABLE. There is no catch here, so a failing statement (for
		// example an existing table with ifNotExists false) propagates to the caller, and the
		// tables after it in this list are not reached.
		ApplyFriendDao.createTable(db, ifNotExists);
		ArticleCommentNotifyDao.createTable(db, ifNotExists);
		ClubForbiddenDao.createTable(db, ifNotExists);
		CommentCacheDao.createTable(db, ifNotExists);
		ContactDao.createTable(db, ifNotExists);
		CycHistoryInfoDao.createTable(db, ifNotExists);
		CycRecordInfoDao.createTable(db, ifNotExists);
		DbAudioInfoDao.createTable(db, ifNotExists);
		DbNotifyBeanDao.createTable(db, ifNotExists);
		DbTripPathDao.createTable(db, ifNotExists);
		FeedNotifyBeanDao.createTable(db, ifNotExists);
		GroupChatListItemDao.createTable(db, ifNotExists);
		HistoryAccountDao.createTable(db, ifNotExists);
		LocalArticleDao.createTable(db, ifNotExists);
		LocalArticleBannerDao.createTable(db, ifNotExists);
		LocalAvatarDao.createTable(db, ifNotExists);
		LocalClubDao.createTable(db, ifNotExists);
		LocalClubMemberDao.createTable(db, ifNotExists);
		LocalCollectDao.createTable(db, ifNotExists);
		LocalFeedDao.createTable(db, ifNotExists);
		LocalGroupChatInfoDao.createTable(db, ifNotExists);
		LocalMessageObjDao.createTable(db, ifNotExists);
		MessageConversationDao.createTable(db, ifNotExists);
		NoteDraftDao.createTable(db, ifNotExists);
		PathMarksDao.createTable(db, ifNotExists);
		PhoneContactDao.createTable(db, ifNotExists);
		ServerUrlLocalPathRelationshipDao.createTable(db, ifNotExists);
		// InterestConfigStore's table is created and dropped together with the DAO tables, but it
		// is not passed to registerDaoClass in the constructor.
		InterestConfigStore.createTable(db, ifNotExists);
	}

	/** Drops the tables of every DAO (and their indexes) from the given database. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// Names come from each DAO's TABLENAME constant, so renaming a table in one DAO carries
		// over here without further edits.
		String[] tables = {
				ApplyFriendDao.TABLENAME,
				ArticleCommentNotifyDao.TABLENAME,
				ClubForbiddenDao.TABLENAME,
				CommentCacheDao.TABLENAME,
				ContactDao.TABLENAME,
				CycHistoryInfoDao.TABLENAME,
				CycRecordInfoDao.TABLENAME,
				DbAudioInfoDao.TABLENAME,
				DbNotifyBeanDao.TABLENAME,
				DbTripPathDao.TABLENAME,
				FeedNotifyBeanDao.TABLENAME,
				GroupChatListItemDao.TABLENAME,
				HistoryAccountDao.TABLENAME,
				LocalArticleDao.TABLENAME,
				LocalArticleBannerDao.TABLENAME,
				LocalAvatarDao.TABLENAME,
				LocalClubDao.TABLENAME,
				LocalClubMemberDao.TABLENAME,
				LocalCollectDao.TABLENAME,
				LocalFeedDao.TABLENAME,
				LocalGroupChatInfoDao.TABLENAME,
				LocalMessageObjDao.TABLENAME,
				MessageConversationDao.TABLENAME,
				NoteDraftDao.TABLENAME,
				PathMarksDao.TABLENAME,
				PhoneContactDao.TABLENAME,
				ServerUrlLocalPathRelationshipDao.TABLENAME,
				InterestConfigStore.TABLENAME};
		for (String table : tables) {
			// Quoting the name lets SQL keywords and mixed case pass as identifiers. Example:
			// ifExists true and DB_TRIP_PATH give DROP TABLE IF EXISTS "DB_TRIP_PATH". Without IF
			// EXISTS, a missing table throws and stops the loop, so the tables after it remain.
			db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"");
		}
	}

	/**
	 * Creates the tables when the database file is new. Subclasses decide what an upgrade does.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			// SQLiteOpenHelper compares this version with the one stored in the file when the
			// database is first opened for reading or writing.
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtil.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// false is enough because onCreate runs only for a file with no stored version, where
			// none of the tables exist yet.
			createAllTables(db, false);
		}
	}

	/** WARNING: Drops all tables on upgrade! Stored rows do not survive a schema change. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogUtil.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
					+ " by dropping all tables");
			// IF EXISTS keeps a table missing from the old schema from stopping the drop. onCreate
			// then builds the current set. Example: a file at version 1 opened by a build with
			// version 2 ends up with empty tables in the new layout.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoSession(SQLiteDatabase db) {
		// The base class keeps db and the version. Each registerDaoClass builds a DaoConfig for
		// that class into daoConfigMap, which both newSession overloads pass on.
		super(db, SCHEMA_VERSION);
		registerDaoClass(ApplyFriendDao.class);
		registerDaoClass(ArticleCommentNotifyDao.class);
		registerDaoClass(ClubForbiddenDao.class);
		registerDaoClass(CommentCacheDao.class);
		registerDaoClass(ContactDao.class);
		registerDaoClass(CycHistoryInfoDao.class);
		registerDaoClass(CycRecordInfoDao.class);
		registerDaoClass(DbAudioInfoDao.class);
		registerDaoClass(DbNotifyBeanDao.class);
		registerDaoClass(DbTripPathDao.class);
		registerDaoClass(FeedNotifyBeanDao.class);
		registerDaoClass(GroupChatListItemDao.class);
		registerDaoClass(HistoryAccountDao.class);
		registerDaoClass(LocalArticleDao.class);
		registerDaoClass(LocalArticleBannerDao.class);
		registerDaoClass(LocalAvatarDao.class);
		registerDaoClass(LocalClubDao.class);
		registerDaoClass(LocalClubMemberDao.class);
		registerDaoClass(LocalCollectDao.class);
		registerDaoClass(LocalFeedDao.class);
		registerDaoClass(LocalGroupChatInfoDao.class);
		registerDaoClass(LocalMessageObjDao.class);
		registerDaoClass(MessageConversationDao.class);
		registerDaoClass(NoteDraftDao.class);
		registerDaoClass(PathMarksDao.class);
		registerDaoClass(PhoneContactDao.class);
		registerDaoClass(ServerUrlLocalPathRelationshipDao.class);
	}

	@Override
	public TableDao newSession() {
		// Every call builds a new TableDao, so the Session identity scope caches loaded entities
		// per session only. Two sessions loading the same key get separate objects.
		return new TableDao(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public TableDao newSession(IdentityScopeType type) {
		// The caller picks the identity scope. For example, IdentityScopeType.None gives a fresh
		// object on every load.
		return new TableDao(db, type, daoConfigMap);
	}
}
