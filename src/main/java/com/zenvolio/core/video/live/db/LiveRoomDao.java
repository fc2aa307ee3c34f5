/*
 * Stores one row per recorded live room in the LIVE_ROOM table, keyed by room number, so that a
 * user's rooms can be found again later. Every public method reaches the database through db(),
 * which runs the CREATE TABLE first, so callers need no setup step. saveRoom writes every field of
 * a LiveRoom and read builds one back, so both must list the same columns. Rooms are looked up by
 * user id and removed by room number.
 */
package com.zenvolio.core.video.live.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms recorded on this device whose files are not all uploaded yet, in the global
 * database (a row names its user). The table is created on first use. Every method catches and
 * logs its own errors; a failed read answers nothing.
 */
public class LiveRoomDao {

    public static final String TABLENAME = "LIVE_ROOM";

    private static final String TAG = "LiveRoomDao";

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ROOM_NO is the primary key, so a second insert with the same number conflicts; saveRoom
        // resolves that by replacing the row. OFFLINE and PUBLISHED are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
                + "\"ROOM_NO\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"COVER_PATH\" TEXT,"
                + "\"TITLE\" TEXT,"
                + "\"UID\" INTEGER NOT NULL ,"
                + "\"RID\" INTEGER NOT NULL ,"
                + "\"IID\" INTEGER NOT NULL ,"
                + "\"CREATE_TIME\" INTEGER NOT NULL ,"
                + "\"AREA\" TEXT,"
                + "\"LONGITUDE\" REAL NOT NULL ,"
                + "\"LATITUDE\" REAL NOT NULL ,"
                + "\"VIDEO_SIZE\" TEXT,"
                + "\"OFFLINE\" INTEGER NOT NULL ,"
                + "\"PUBLISHED\" INTEGER NOT NULL );");
    }

    /**
     * Runs CREATE TABLE IF NOT EXISTS on every access, so even a fresh database never lacks the
     * table; the price is one extra statement per call.
     */
    private static SQLiteDatabase db() {
        SQLiteDatabase db = BaseApplication.getGlobalDaoSession().getDatabase();
        createTable(db, true);
        return db;
    }

    /**
     * Stores the room, replacing the one stored under the same number.
     */
    public static void saveRoom(LiveRoom room) {
        // A null room returns without writing a log line.
        if (room == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ROOM_NO", room.getRoomNo());
            values.put("COVER_PATH", room.getCoverPath());
            values.put("TITLE", room.getTitle());
            values.put("UID", room.getUid());
            values.put("RID", room.getRid());
            values.put("IID", room.getIid());
            values.put("CREATE_TIME", room.getCreateTime());
            values.put("AREA", room.getArea());
            values.put("LONGITUDE", room.getLongitude());
            values.put("LATITUDE", room.getLatitude());
            values.put("VIDEO_SIZE", room.getVideoSize());
            values.put("OFFLINE", room.isOffline() ? 1 : 0);
            values.put("PUBLISHED", room.isPublished() ? 1 : 0);
            // CONFLICT_REPLACE removes the row with the same ROOM_NO and inserts this one, so
            // saving a room again updates it. A null room number or other constraint failure ends
            // in the catch and is only logged.
            db().insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.e(TAG, "saveRoom() " + e);
        }
    }

    /**
     * A null number is ignored, and deleting a number that is not stored changes nothing.
     */
    public static void deleteRoom(String roomNo) {
        if (roomNo == null) {
            return;
        }
        try {
            db().delete(TABLENAME, "ROOM_NO = ?", new String[]{roomNo});
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteRoom() " + e);
        }
    }

    /** How many rooms of user uid are stored. */
    public static int countByUserId(long uid) {
        Cursor cursor = null;
        try {
            // uid is bound as text. The UID column's INTEGER affinity makes SQLite compare it as a
            // number, so "42" matches 42.
            cursor = db().rawQuery("SELECT COUNT(*) FROM " + TABLENAME + " WHERE UID = ?",
                    new String[]{String.valueOf(uid)});
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "countByUserId() " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached after an error or an empty cursor, so 0 can also mean the count could not be
        // read.
        return 0;
    }

    /** The rooms of user uid, oldest first. */
    public static List<LiveRoom> loadRooms(long uid) {
        List<LiveRoom> rooms = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null column list selects every column. Rooms come back by CREATE_TIME ascending;
            // rooms with equal times have no defined order.
            cursor = db().query(TABLENAME, null, "UID = ?", new String[]{String.valueOf(uid)},
                    null, null, "CREATE_TIME ASC");
            // An error partway through stops the loop but keeps the rooms already read, so the
            // list may be partial.
            while (cursor.moveToNext()) {
                rooms.add(read(cursor));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadRooms() " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rooms;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter. Any nonzero
     * OFFLINE or PUBLISHED value reads as true.
     */
    private static LiveRoom read(Cursor c) {
        return new LiveRoom(c.getString(c.getColumnIndex("ROOM_NO")),
                c.getString(c.getColumnIndex("COVER_PATH")),
                c.getString(c.getColumnIndex("TITLE")),
                c.getLong(c.getColumnIndex("UID")),
                c.getLong(c.getColumnIndex("RID")),
                c.getLong(c.getColumnIndex("IID")),
                c.getLong(c.getColumnIndex("CREATE_TIME")),
                c.getString(c.getColumnIndex("AREA")),
                c.getDouble(c.getColumnIndex("LONGITUDE")),
                c.getDouble(c.getColumnIndex("LATITUDE")),
                c.getString(c.getColumnIndex("VIDEO_SIZE")),
                c.getInt(c.getColumnIndex("OFFLINE")) != 0,
                c.getInt(c.getColumnIndex("PUBLISHED")) != 0);
    }
}
