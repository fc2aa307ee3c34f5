/*
 * Keeps the files still to be uploaded for each live room in the LIVE_UPLOAD_TASK table, so
 * pending uploads outlive the process and can be resumed in order. A task is saved when its file
 * is ready and deleted once it is done. loadTasks returns a room's files in FILE_INDEX order, and
 * the two counters tell whether one room, or any room, still has work. renameRoom moves a room's
 * rows to another room number. Every access goes through db(), which creates the table first if it
 * is missing.
 */
package com.zenvolio.core.video.live.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of live rooms that wait to be uploaded, in the global database, one row per room
 * and file. The table is created on first use. Every method catches and logs its own errors; a
 * failed read answers nothing.
 */
public class LiveUploadStore {

    public static final String TABLENAME = "LIVE_UPLOAD_TASK";

    private static final String TAG = "LiveUploadStore";

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an autoincrementing row id. The UNIQUE pair with ON CONFLICT REPLACE means a
        // second row for the same room and path deletes the old row, and the new row gets a fresh,
        // larger _id.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"UID\" INTEGER NOT NULL ,"
                + "\"RID\" INTEGER NOT NULL ,"
                + "\"IID\" INTEGER NOT NULL ,"
                + "\"FILE_TYPE\" INTEGER NOT NULL ,"
                + "\"FILE_INDEX\" INTEGER NOT NULL ,"
                + "\"ROOM_NO\" TEXT NOT NULL ,"
                + "\"FILE_PATH\" TEXT NOT NULL ,"
                + "\"DURATION\" INTEGER NOT NULL ,"
                + "\"TOTAL_DURATION\" INTEGER NOT NULL ,"
                + "\"FILE_LENGTH\" INTEGER NOT NULL ,"
                + "\"TOTAL_FILE_LENGTH\" INTEGER NOT NULL ,"
                + "UNIQUE (\"ROOM_NO\", \"FILE_PATH\") ON CONFLICT REPLACE);");
    }

    /**
     * Creates the table if needed on every call, so no method ever depends on an earlier setup
     * call.
     */
    private static SQLiteDatabase db() {
        SQLiteDatabase db = BaseApplication.getGlobalDaoSession().getDatabase();
        createTable(db, true);
        return db;
    }

    /**
     * Stores the task (replacing the one of the same room and file) and sets its row id.
     */
    public static void saveTask(LiveUploadTask task) {
        // A null task returns without a log line and leaves no row.
        if (task == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("UID", task.getUid());
            values.put("RID", task.getRid());
            values.put("IID", task.getIid());
            values.put("FILE_TYPE", task.getFileType());
            values.put("FILE_INDEX", task.getIndex());
            values.put("ROOM_NO", task.getRoomNo());
            values.put("FILE_PATH", task.getFilePath());
            values.put("DURATION", task.getDuration());
            values.put("TOTAL_DURATION", task.getCurrentTotalVideoDuration());
            values.put("FILE_LENGTH", task.getFileLength());
            values.put("TOTAL_FILE_LENGTH", task.getCurrentTotalVideoFileLength());
            // A plain insert still replaces a duplicate, because the conflict rule is part of the
            // table's UNIQUE constraint. insert answers -1 instead of throwing on failure.
            long id = db().insert(TABLENAME, null, values);
            // The task's id is changed only when a row was actually written.
            if (id != -1) {
                task.setId(id);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "saveTask() " + e);
        }
    }

    public static void deleteTask(String roomNo, String filePath) {
        // Both keys are required; if either is null, the call does nothing.
        if (roomNo == null || filePath == null) {
            return;
        }
        try {
            db().delete(TABLENAME, "ROOM_NO = ? AND FILE_PATH = ?", new String[]{roomNo, filePath});
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteTask() " + e);
        }
    }

    /** The room's waiting files: the cover first, then the segments in order. */
    public static List<LiveUploadTask> loadTasks(String roomNo) {
        List<LiveUploadTask> tasks = new ArrayList<>();
        // A null room number answers an empty list without touching the database.
        if (roomNo == null) {
            return tasks;
        }
        Cursor cursor = null;
        try {
            cursor = db().query(TABLENAME, null, "ROOM_NO = ?", new String[]{roomNo}, null, null,
                    "FILE_INDEX ASC, _id ASC");
            while (cursor.moveToNext()) {
                LiveUploadTask t = new LiveUploadTask();
                t.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                t.setUid(cursor.getLong(cursor.getColumnIndex("UID")));
                t.setRid(cursor.getLong(cursor.getColumnIndex("RID")));
                t.setIid(cursor.getLong(cursor.getColumnIndex("IID")));
                t.setFileType(cursor.getInt(cursor.getColumnIndex("FILE_TYPE")));
                t.setIndex(cursor.getInt(cursor.getColumnIndex("FILE_INDEX")));
                t.setRoomNo(cursor.getString(cursor.getColumnIndex("ROOM_NO")));
                t.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
                // Durations are read as int and file lengths as long, matching the setters of
                // LiveUploadTask.
                t.setDuration(cursor.getInt(cursor.getColumnIndex("DURATION")));
                t.setCurrentTotalVideoDuration(cursor.getInt(cursor.getColumnIndex("TOTAL_DURATION")));
                t.setFileLength(cursor.getLong(cursor.getColumnIndex("FILE_LENGTH")));
                t.setCurrentTotalVideoFileLength(cursor.getLong(cursor.getColumnIndex("TOTAL_FILE_LENGTH")));
                tasks.add(t);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadTasks() " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /** How many files of the room wait to be uploaded. */
    public static int countTasks(String roomNo) {
        // Goes through count, so 0 means either that no file of the room waits or that the query
        // failed.
        return count("SELECT COUNT(*) FROM " + TABLENAME + " WHERE ROOM_NO = ?", new String[]{roomNo});
    }

    /** How many files of any room wait to be uploaded. */
    public static int countPending() {
        // No placeholders in the query, so the argument array is null.
        return count("SELECT COUNT(*) FROM " + TABLENAME, null);
    }

    /** Moves the room's waiting files to the number the server gave the room. */
    public static void renameRoom(String oldRoomNo, String newRoomNo) {
        // Every row under oldRoomNo takes newRoomNo. If the new number already holds a row with
        // the same file path, the UNIQUE constraint's REPLACE drops that older row.
        try {
            ContentValues values = new ContentValues();
            values.put("ROOM_NO", newRoomNo);
            db().update(TABLENAME, values, "ROOM_NO = ?", new String[]{oldRoomNo});
        } catch (Exception e) {
            LogUtil.e(TAG, "renameRoom() " + e);
        }
    }

    /**
     * Shared by both counters. It closes the cursor on every path and answers 0 when the query
     * fails or returns no row.
     */
    private static int count(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "count() " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
