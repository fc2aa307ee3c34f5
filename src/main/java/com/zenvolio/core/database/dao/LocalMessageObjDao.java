/*
 * Maps LocalMessageObj objects to a 43-column SQLite table through greenDAO's AbstractDao. Every
 * message field is written by bindValues and read back by readEntity using the positions set in
 * createTable. AUTO_ID is the SQLite-assigned key; ID is only an ordinary column. Fields fall into
 * three groups. Primitives such as longs, ints, a boolean and two doubles go in NOT NULL columns
 * and are always bound. Boxed Boolean, Integer and Long fields and Strings may be null and are
 * then left unbound. Booleans are stored as 0 or 1 in INTEGER columns.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalMessageObj;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_MESSAGE_OBJ".
*/
public class LocalMessageObjDao extends AbstractDao<LocalMessageObj, Long> {

	public static final String TABLENAME = "LOCAL_MESSAGE_OBJ";

	public LocalMessageObjDao(DaoConfig config, TableDao daoSession) {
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
		builder.append("\"LOCAL_MESSAGE_OBJ\" (");
		// The key is AUTO_ID at position 0. SQLite fills it when the entity's autoID is null, and
		// AUTOINCREMENT keeps it from reusing ids of deleted rows.
		builder.append("\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: autoID
		builder.append("\"MY_ROLE_ID\" INTEGER NOT NULL ,"); // 1: myRoleId
		// Booleans use INTEGER columns: bindValues writes 1 or 0, and readEntity treats any
		// nonzero value as true.
		builder.append("\"IS_UN_READ\" INTEGER NOT NULL ,"); // 2: isUnRead
		// ID is a plain NOT NULL column with no unique index, so several rows may share an ID;
		// only AUTO_ID identifies a row.
		builder.append("\"ID\" INTEGER NOT NULL ,"); // 3: id
		builder.append("\"ROLE_ID\" INTEGER NOT NULL ,"); // 4: roleID
		builder.append("\"INTEREST_ID\" INTEGER NOT NULL ,"); // 5: interestID
		builder.append("\"INTEREST_NAME\" TEXT,"); // 6: interestName
		builder.append("\"DATE\" INTEGER NOT NULL ,"); // 7: date
		builder.append("\"SCOPE\" INTEGER NOT NULL ,"); // 8: scope
		builder.append("\"FLAG\" INTEGER NOT NULL ,"); // 9: flag
		// In this table CID is TEXT, so it is bound with bindString and read with getString.
		builder.append("\"CID\" TEXT,"); // 10: cid
		builder.append("\"TEMP_ID\" INTEGER NOT NULL ,"); // 11: tempID
		builder.append("\"UID\" INTEGER NOT NULL ,"); // 12: uid
		builder.append("\"NICK_NAME\" TEXT,"); // 13: nick_name
		builder.append("\"AVATAR\" TEXT,"); // 14: avatar
		builder.append("\"TYPE\" INTEGER NOT NULL ,"); // 15: type
		// The three flags at positions 16 to 18 are nullable INTEGER columns. Each therefore has a
		// third state, NULL, which matches a null Boolean in the entity.
		builder.append("\"IS_SENDING_SUCCESS\" INTEGER,"); // 16: isSendingSuccess
		builder.append("\"IS_SHOW_FAILURE_ICON\" INTEGER,"); // 17: isShowFailureIcon
		builder.append("\"IS_SHOW_SEND_TIME\" INTEGER,"); // 18: isShowSendTime
		builder.append("\"TIME\" INTEGER NOT NULL ,"); // 19: time
		builder.append("\"TEXT\" TEXT,"); // 20: text
		builder.append("\"IMAGE_URL\" TEXT,"); // 21: imageUrl
		builder.append("\"VOICE_URL\" TEXT,"); // 22: voiceUrl
		// VOICE_LENGTH and VIDEO_LENGTH at position 25 are nullable, so a missing length is stored
		// as NULL rather than 0.
		builder.append("\"VOICE_LENGTH\" INTEGER,"); // 23: voiceLength
		builder.append("\"VIDEO_URL\" TEXT,"); // 24: videoUrl
		builder.append("\"VIDEO_LENGTH\" INTEGER,"); // 25: videoLength
		builder.append("\"VIDEO_IMAGE_URL\" TEXT,"); // 26: videoImageUrl
		// The coordinates are REAL and NOT NULL, so every row has a longitude and latitude, even
		// if it is 0.0.
		builder.append("\"LONGITUDE\" REAL NOT NULL ,"); // 27: longitude
		builder.append("\"LATITUDE\" REAL NOT NULL ,"); // 28: latitude
		builder.append("\"ADDRESS\" TEXT,"); // 29: address
		builder.append("\"USER_NICKNAME\" TEXT,"); // 30: userNickname
		builder.append("\"USER_AVATAR\" TEXT,"); // 31: userAvatar
		// RID, USER_LEVEL and USER_GENDER are nullable INTEGER columns backed by boxed fields.
		builder.append("\"RID\" INTEGER,"); // 32: rid
		builder.append("\"USER_LEVEL\" INTEGER,"); // 33: userLevel
		builder.append("\"USER_GENDER\" INTEGER,"); // 34: userGender
		builder.append("\"FEED\" TEXT,"); // 35: feed
		builder.append("\"ARTICLE_STRING\" TEXT,"); // 36: articleString
		builder.append("\"OPERATE_CARD_STRING\" TEXT,"); // 37: operateCardString
		builder.append("\"CARD_STRING\" TEXT,"); // 38: cardString
		builder.append("\"EMOTICON\" TEXT,"); // 39: emoticon
		builder.append("\"UNKNOWN_TYPE_BODY\" TEXT,"); // 40: unknownTypeBody
		builder.append("\"LABEL\" TEXT,"); // 41: label
		// The last column is position 42, binding index 43. A column added here needs a new index
		// 44 in bindValues, offset + 43 in readEntity and position 43 in Properties.
		builder.append("\"USER_LABEL\" TEXT);"); // 42: userLabel
		db.execSQL(builder.toString());
	}

	/** Binding index = column position + 1; a null value is left unbound and stored as NULL. */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalMessageObj entity) {
		stmt.clearBindings();
		// A null autoID is left unbound, so SQLite chooses the key and updateKeyAfterInsert copies
		// it back.
		Long autoID = entity.getAutoID();
		if (autoID != null) {
			stmt.bindLong(1, autoID);
		}
		stmt.bindLong(2, entity.getMyRoleId());
		// isUnRead is a primitive boolean, so IS_UN_READ always gets 1 or 0 and never NULL.
		stmt.bindLong(3, entity.getIsUnRead() ? 1L : 0L);
		stmt.bindLong(4, entity.getId());
		stmt.bindLong(5, entity.getRoleID());
		stmt.bindLong(6, entity.getInterestID());
		String interestName = entity.getInterestName();
		if (interestName != null) {
			stmt.bindString(7, interestName);
		}
		stmt.bindLong(8, entity.getDate());
		stmt.bindLong(9, entity.getScope());
		stmt.bindLong(10, entity.getFlag());
		String cid = entity.getCid();
		if (cid != null) {
			stmt.bindString(11, cid);
		}
		stmt.bindLong(12, entity.getTempID());
		stmt.bindLong(13, entity.getUid());
		String nick_name = entity.getNick_name();
		if (nick_name != null) {
			stmt.bindString(14, nick_name);
		}
		String avatar = entity.getAvatar();
		if (avatar != null) {
			stmt.bindString(15, avatar);
		}
		stmt.bindLong(16, entity.getType());
		// A null Boolean stays unbound and becomes NULL. True binds 1 and false binds 0, so all
		// three states survive a round trip through readEntity.
		Boolean isSendingSuccess = entity.getIsSendingSuccess();
		if (isSendingSuccess != null) {
			stmt.bindLong(17, isSendingSuccess ? 1L : 0L);
		}
		Boolean isShowFailureIcon = entity.getIsShowFailureIcon();
		if (isShowFailureIcon != null) {
			stmt.bindLong(18, isShowFailureIcon ? 1L : 0L);
		}
		Boolean isShowSendTime = entity.getIsShowSendTime();
		if (isShowSendTime != null) {
			stmt.bindLong(19, isShowSendTime ? 1L : 0L);
		}
		stmt.bindLong(20, entity.getTime());
		String text = entity.getText();
		if (text != null) {
			stmt.bindString(21, text);
		}
		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(22, imageUrl);
		}
		String voiceUrl = entity.getVoiceUrl();
		if (voiceUrl != null) {
			stmt.bindString(23, voiceUrl);
		}
		Integer voiceLength = entity.getVoiceLength();
		if (voiceLength != null) {
			// The Integer is widened to long for bindLong; readEntity narrows it back with getInt.
			stmt.bindLong(24, voiceLength);
		}
		String videoUrl = entity.getVideoUrl();
		if (videoUrl != null) {
			stmt.bindString(25, videoUrl);
		}
		Integer videoLength = entity.getVideoLength();
		if (videoLength != null) {
			stmt.bindLong(26, videoLength);
		}
		String videoImageUrl = entity.getVideoImageUrl();
		if (videoImageUrl != null) {
			stmt.bindString(27, videoImageUrl);
		}
		// The doubles are bound without a null test because the getters return primitives matching
		// Double.TYPE. A coordinate of 0.0 is therefore stored as 0.0, not NULL.
		stmt.bindDouble(28, entity.getLongitude());
		stmt.bindDouble(29, entity.getLatitude());
		String address = entity.getAddress();
		if (address != null) {
			stmt.bindString(30, address);
		}
		String userNickname = entity.getUserNickname();
		if (userNickname != null) {
			stmt.bindString(31, userNickname);
		}
		String userAvatar = entity.getUserAvatar();
		if (userAvatar != null) {
			stmt.bindString(32, userAvatar);
		}
		// rid is a Long here, unlike the primitive ids above, so a message without one stores NULL
		// in RID.
		Long rid = entity.getRid();
		if (rid != null) {
			stmt.bindLong(33, rid);
		}
		Integer userLevel = entity.getUserLevel();
		if (userLevel != null) {
			stmt.bindLong(34, userLevel);
		}
		Integer userGender = entity.getUserGender();
		if (userGender != null) {
			stmt.bindLong(35, userGender);
		}
		String feed = entity.getFeed();
		if (feed != null) {
			stmt.bindString(36, feed);
		}
		String articleString = entity.getArticleString();
		if (articleString != null) {
			stmt.bindString(37, articleString);
		}
		String operateCardString = entity.getOperateCardString();
		if (operateCardString != null) {
			stmt.bindString(38, operateCardString);
		}
		String cardString = entity.getCardString();
		if (cardString != null) {
			stmt.bindString(39, cardString);
		}
		String emoticon = entity.getEmoticon();
		if (emoticon != null) {
			stmt.bindString(40, emoticon);
		}
		String unknownTypeBody = entity.getUnknownTypeBody();
		if (unknownTypeBody != null) {
			stmt.bindString(41, unknownTypeBody);
		}
		String label = entity.getLabel();
		if (label != null) {
			stmt.bindString(42, label);
		}
		String userLabel = entity.getUserLabel();
		if (userLabel != null) {
			// userLabel at position 42 uses the last binding index, 43, the position plus one, as
			// for every column before it.
			stmt.bindString(43, userLabel);
		}
	}

	/** offset is the cursor position of the first column; the others follow it. */
	@Override
	public LocalMessageObj readEntity(Cursor cursor, int offset) {
		LocalMessageObj entity = new LocalMessageObj();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/**
	 * Reads columns offset through offset + 42. For example, with offset 10 the key is column 10
	 * and userLabel is column 52, so the cursor must hold all 43 columns in createTable order from
	 * that point.
	 */
	@Override
	public void readEntity(Cursor cursor, LocalMessageObj entity, int offset) {
		entity.setAutoID(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setMyRoleId(cursor.getLong(offset + 1));
		// IS_UN_READ is NOT NULL, so it is read without an isNull test; 0 gives false and any
		// other value gives true.
		entity.setIsUnRead(cursor.getShort(offset + 2) != 0);
		entity.setId(cursor.getLong(offset + 3));
		entity.setRoleID(cursor.getLong(offset + 4));
		entity.setInterestID(cursor.getLong(offset + 5));
		entity.setInterestName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setDate(cursor.getLong(offset + 7));
		entity.setScope(cursor.getInt(offset + 8));
		entity.setFlag(cursor.getInt(offset + 9));
		entity.setCid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setTempID(cursor.getLong(offset + 11));
		entity.setUid(cursor.getLong(offset + 12));
		entity.setNick_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setType(cursor.getInt(offset + 15));
		// isNull is tested before getShort so that a NULL flag becomes a null Boolean instead of
		// false.
		entity.setIsSendingSuccess(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
		entity.setIsShowFailureIcon(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
		entity.setIsShowSendTime(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
		entity.setTime(cursor.getLong(offset + 19));
		entity.setText(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setImageUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setVoiceUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		// Without the isNull test, a missing length could not be told apart from a stored number.
		entity.setVoiceLength(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
		entity.setVideoUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
		entity.setVideoLength(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
		entity.setVideoImageUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
		// The coordinates are read with getDouble and no null test, matching their REAL NOT NULL
		// columns.
		entity.setLongitude(cursor.getDouble(offset + 27));
		entity.setLatitude(cursor.getDouble(offset + 28));
		entity.setAddress(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
		entity.setUserNickname(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
		entity.setUserAvatar(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
		// RID is tested for NULL first, so a message saved with a null rid loads with a null rid.
		entity.setRid(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
		entity.setUserLevel(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
		entity.setUserGender(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
		entity.setFeed(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
		entity.setArticleString(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
		entity.setOperateCardString(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
		entity.setCardString(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
		entity.setEmoticon(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
		entity.setUnknownTypeBody(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
		entity.setLabel(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
		entity.setUserLabel(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key column is read with the same null handling readEntity applies at position 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/** Returns null for a null entity and for one whose key is not set. */
	@Override
	public Long getKey(LocalMessageObj entity) {
		if (entity != null)
			return entity.getAutoID();
		return null;
	}

	/** Writes the row id given by SQLite into the entity and returns it boxed. */
	@Override
	protected Long updateKeyAfterInsert(LocalMessageObj entity, long rowId) {
		// rowId is the AUTO_ID SQLite assigned. Storing it lets later updates find the row through
		// getKey, since ID at position 3 is not the key.
		entity.setAutoID(rowId);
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
		public static final Property AutoID = new Property(0, Long.class, "autoID", true, "AUTO_ID");
		public static final Property MyRoleId = new Property(1, Long.TYPE, "myRoleId", false, "MY_ROLE_ID");
		/**
		 * Boolean.TYPE marks isUnRead as primitive and never null, in line with its NOT NULL
		 * column.
		 */
		public static final Property IsUnRead = new Property(2, Boolean.TYPE, "isUnRead", false, "IS_UN_READ");
		public static final Property Id = new Property(3, Long.TYPE, "id", false, "ID");
		public static final Property RoleID = new Property(4, Long.TYPE, "roleID", false, "ROLE_ID");
		public static final Property InterestID = new Property(5, Long.TYPE, "interestID", false, "INTEREST_ID");
		public static final Property InterestName = new Property(6, String.class, "interestName", false, "INTEREST_NAME");
		public static final Property Date = new Property(7, Long.TYPE, "date", false, "DATE");
		public static final Property Scope = new Property(8, Integer.TYPE, "scope", false, "SCOPE");
		public static final Property Flag = new Property(9, Integer.TYPE, "flag", false, "FLAG");
		public static final Property Cid = new Property(10, String.class, "cid", false, "CID");
		public static final Property TempID = new Property(11, Long.TYPE, "tempID", false, "TEMP_ID");
		public static final Property Uid = new Property(12, Long.TYPE, "uid", false, "UID");
		public static final Property Nick_name = new Property(13, String.class, "nick_name", false, "NICK_NAME");
		public static final Property Avatar = new Property(14, String.class, "avatar", false, "AVATAR");
		public static final Property Type = new Property(15, Integer.TYPE, "type", false, "TYPE");
		/**
		 * Boolean.class, not Boolean.TYPE, marks the three flags as nullable, matching their
		 * columns with no NOT NULL.
		 */
		public static final Property IsSendingSuccess = new Property(16, Boolean.class, "isSendingSuccess", false, "IS_SENDING_SUCCESS");
		public static final Property IsShowFailureIcon = new Property(17, Boolean.class, "isShowFailureIcon", false, "IS_SHOW_FAILURE_ICON");
		public static final Property IsShowSendTime = new Property(18, Boolean.class, "isShowSendTime", false, "IS_SHOW_SEND_TIME");
		public static final Property Time = new Property(19, Long.TYPE, "time", false, "TIME");
		public static final Property Text = new Property(20, String.class, "text", false, "TEXT");
		public static final Property ImageUrl = new Property(21, String.class, "imageUrl", false, "IMAGE_URL");
		public static final Property VoiceUrl = new Property(22, String.class, "voiceUrl", false, "VOICE_URL");
		public static final Property VoiceLength = new Property(23, Integer.class, "voiceLength", false, "VOICE_LENGTH");
		public static final Property VideoUrl = new Property(24, String.class, "videoUrl", false, "VIDEO_URL");
		public static final Property VideoLength = new Property(25, Integer.class, "videoLength", false, "VIDEO_LENGTH");
		public static final Property VideoImageUrl = new Property(26, String.class, "videoImageUrl", false, "VIDEO_IMAGE_URL");
		/**
		 * Double.TYPE marks both coordinates as primitive doubles stored in REAL NOT NULL columns.
		 */
		public static final Property Longitude = new Property(27, Double.TYPE, "longitude", false, "LONGITUDE");
		public static final Property Latitude = new Property(28, Double.TYPE, "latitude", false, "LATITUDE");
		public static final Property Address = new Property(29, String.class, "address", false, "ADDRESS");
		public static final Property UserNickname = new Property(30, String.class, "userNickname", false, "USER_NICKNAME");
		public static final Property UserAvatar = new Property(31, String.class, "userAvatar", false, "USER_AVATAR");
		public static final Property Rid = new Property(32, Long.class, "rid", false, "RID");
		public static final Property UserLevel = new Property(33, Integer.class, "userLevel", false, "USER_LEVEL");
		public static final Property UserGender = new Property(34, Integer.class, "userGender", false, "USER_GENDER");
		public static final Property Feed = new Property(35, String.class, "feed", false, "FEED");
		public static final Property ArticleString = new Property(36, String.class, "articleString", false, "ARTICLE_STRING");
		public static final Property OperateCardString = new Property(37, String.class, "operateCardString", false, "OPERATE_CARD_STRING");
		public static final Property CardString = new Property(38, String.class, "cardString", false, "CARD_STRING");
		public static final Property Emoticon = new Property(39, String.class, "emoticon", false, "EMOTICON");
		public static final Property UnknownTypeBody = new Property(40, String.class, "unknownTypeBody", false, "UNKNOWN_TYPE_BODY");
		public static final Property Label = new Property(41, String.class, "label", false, "LABEL");
		public static final Property UserLabel = new Property(42, String.class, "userLabel", false, "USER_LABEL");
	}
}
