/*
 * Maps LocalClub objects to a sixteen-column SQLite table through greenDAO's AbstractDao.
 * createTable builds the table, bindValues writes an entity's fields into an insert or update
 * statement, and the readEntity and readKey methods rebuild entities and keys from cursor rows.
 * Unlike the tables with a nullable key, this table's ID is always supplied by the entity and
 * written with every insert, so SQLite never chooses it. Column positions are shared by
 * createTable, bindValues, readEntity and Properties and must stay aligned.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalClub;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_CLUB".
*/
public class LocalClubDao extends AbstractDao<LocalClub, Long> {

	public static final String TABLENAME = "LOCAL_CLUB";

	public LocalClubDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"LOCAL_CLUB\" (");
		// NOT NULL on the key, together with bindValues always binding ID, means a row's id comes
		// from the entity. A plain insert of two clubs with the same id fails on the primary key.
		builder.append("\"ID\" INTEGER PRIMARY KEY NOT NULL ,"); // 0: id
		builder.append("\"ROLEID\" INTEGER NOT NULL ,"); // 1: roleid
		builder.append("\"CLUB_NAME\" TEXT,"); // 2: clubName
		builder.append("\"CLUB_CODE\" TEXT,"); // 3: clubCode
		builder.append("\"CLUB_DESC\" TEXT,"); // 4: clubDesc
		builder.append("\"ANNOUNCEMENT\" TEXT,"); // 5: announcement
		builder.append("\"IMG_PATH\" TEXT,"); // 6: imgPath
		builder.append("\"LOC\" TEXT,"); // 7: loc
		// Every column from position 8 to 15 is NOT NULL and is bound on each write, so none of
		// them ever holds NULL.
		builder.append("\"MEMBER_NUM\" INTEGER NOT NULL ,"); // 8: memberNum
		builder.append("\"FEED_NUM\" INTEGER NOT NULL ,"); // 9: feedNum
		builder.append("\"TYPE\" INTEGER NOT NULL ,"); // 10: type
		builder.append("\"STATUS\" INTEGER NOT NULL ,"); // 11: status
		builder.append("\"CLUB_ROLE\" INTEGER NOT NULL ,"); // 12: clubRole
		builder.append("\"USE_ROLE_CLUB_ROLE\" INTEGER NOT NULL ,"); // 13: useRoleClubRole
		builder.append("\"ADD_TIME\" INTEGER NOT NULL ,"); // 14: addTime
		builder.append("\"CREATE_DATE\" INTEGER NOT NULL );"); // 15: createDate
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalClub entity) {
		stmt.clearBindings();
		// The id is bound unconditionally. The key property is declared with Long.TYPE, so the
		// entity has no unset state for SQLite to fill in.
		stmt.bindLong(1, entity.getId());
		stmt.bindLong(2, entity.getRoleid());
		String clubName = entity.getClubName();
		if (clubName != null) {
			stmt.bindString(3, clubName);
		}
		String clubCode = entity.getClubCode();
		if (clubCode != null) {
			stmt.bindString(4, clubCode);
		}
		String clubDesc = entity.getClubDesc();
		if (clubDesc != null) {
			stmt.bindString(5, clubDesc);
		}
		String announcement = entity.getAnnouncement();
		if (announcement != null) {
			stmt.bindString(6, announcement);
		}
		String imgPath = entity.getImgPath();
		if (imgPath != null) {
			stmt.bindString(7, imgPath);
		}
		String loc = entity.getLoc();
		if (loc != null) {
			stmt.bindString(8, loc);
		}
		// Positions 8 to 15 all hold numbers and are written without null checks. For example,
		// memberNum at position 8 goes to index 9, and createDate at position 15 goes to index 16.
		stmt.bindLong(9, entity.getMemberNum());
		stmt.bindLong(10, entity.getFeedNum());
		stmt.bindLong(11, entity.getType());
		stmt.bindLong(12, entity.getStatus());
		stmt.bindLong(13, entity.getClubRole());
		stmt.bindLong(14, entity.getUseRoleClubRole());
		stmt.bindLong(15, entity.getAddTime());
		stmt.bindLong(16, entity.getCreateDate());
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalClub readEntity(Cursor cursor, int offset) {
		LocalClub entity = new LocalClub();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/**
	 * Fills an existing object in place. The overload above uses it on a fresh LocalClub, so both
	 * paths share one mapping.
	 */
	@Override
	public void readEntity(Cursor cursor, LocalClub entity, int offset) {
		// The key is read with getLong and no isNull test, which matches the NOT NULL key column.
		entity.setId(cursor.getLong(offset));
		entity.setRoleid(cursor.getLong(offset + 1));
		entity.setClubName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setClubCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setClubDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setAnnouncement(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setImgPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setLoc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		// The counters and flags at offsets 8 to 13 are read with getInt, matching their int-typed
		// properties. The two time columns at offsets 14 and 15 use getLong.
		entity.setMemberNum(cursor.getInt(offset + 8));
		entity.setFeedNum(cursor.getInt(offset + 9));
		entity.setType(cursor.getInt(offset + 10));
		entity.setStatus(cursor.getInt(offset + 11));
		entity.setClubRole(cursor.getInt(offset + 12));
		entity.setUseRoleClubRole(cursor.getInt(offset + 13));
		entity.setAddTime(cursor.getLong(offset + 14));
		entity.setCreateDate(cursor.getLong(offset + 15));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the key the same way readEntity does, without a null test, because the column
		// cannot be NULL.
		return cursor.getLong(offset);
	}

	/** Returns null for a null entity. */
	@Override
	public Long getKey(LocalClub entity) {
		if (entity != null)
			return entity.getId();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalClub entity, long rowId) {
		// ID aliases the rowid and was bound by bindValues, so rowId equals the id the entity
		// already had. For an entity with id 42, SQLite reports rowId 42 and setId stores 42
		// again.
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
		 * Long.TYPE marks the key as primitive, which is why it is bound and read without null
		 * checks.
		 */
		public static final Property Id = new Property(0, Long.TYPE, "id", true, "ID");
		public static final Property Roleid = new Property(1, Long.TYPE, "roleid", false, "ROLEID");
		public static final Property ClubName = new Property(2, String.class, "clubName", false, "CLUB_NAME");
		public static final Property ClubCode = new Property(3, String.class, "clubCode", false, "CLUB_CODE");
		public static final Property ClubDesc = new Property(4, String.class, "clubDesc", false, "CLUB_DESC");
		public static final Property Announcement = new Property(5, String.class, "announcement", false, "ANNOUNCEMENT");
		public static final Property ImgPath = new Property(6, String.class, "imgPath", false, "IMG_PATH");
		public static final Property Loc = new Property(7, String.class, "loc", false, "LOC");
		public static final Property MemberNum = new Property(8, Integer.TYPE, "memberNum", false, "MEMBER_NUM");
		public static final Property FeedNum = new Property(9, Integer.TYPE, "feedNum", false, "FEED_NUM");
		public static final Property Type = new Property(10, Integer.TYPE, "type", false, "TYPE");
		public static final Property Status = new Property(11, Integer.TYPE, "status", false, "STATUS");
		public static final Property ClubRole = new Property(12, Integer.TYPE, "clubRole", false, "CLUB_ROLE");
		public static final Property UseRoleClubRole = new Property(13, Integer.TYPE, "useRoleClubRole", false, "USE_ROLE_CLUB_ROLE");
		public static final Property AddTime = new Property(14, Long.TYPE, "addTime", false, "ADD_TIME");
		public static final Property CreateDate = new Property(15, Long.TYPE, "createDate", false, "CREATE_DATE");
	}
}
