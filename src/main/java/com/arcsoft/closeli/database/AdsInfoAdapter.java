/*
 * Stores advertisement records in the "adsinfo" table of an SQLCipher database and gives
 * content-provider-style access to them. createTable builds the table with an index on adsid, and
 * onUpgradeTable adds the daily_display column to older tables. Insert, query, update and delete
 * each run while holding the adapter's own lock. Create, clear, drop and upgrade run unlocked, so
 * callers must keep those schema calls apart from data calls themselves. A successful insert
 * returns a row URI built on CONTENT_ID_URI_BASE.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.closeli.database.db.IDBAdapter;

import net.sqlcipher.database.SQLiteDatabase;

public class AdsInfoAdapter implements IDBAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_ADSID = "adsid";
    public static final String KEY_NAME = "name";
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_LOGOUT_WEB_URL = "logout_web_url";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_IMG_URL = "img_url";
    public static final String KEY_IMG_PATH = "img_path";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_SKIPPABLE = "skippable";
    public static final String KEY_DAILY_DISPLAY = "daily_display";

    public static final String TABLE_NAME = "adsinfo";

    public static final String PATH_ADS = "adsinfo";
    public static final String PATH_ADS_ID = "adsinfo/id/";

    public static final Uri CONTENT_URI = Uri.parse("content://com.taismart.global.provider.cache/adsinfo");
    /**
     * Has no scheme or authority, unlike CONTENT_URI; it holds just the path string.
     */
    public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_ADS);
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://com.taismart.global.provider.cache/adsinfo/id/");

    /**
     * Default projection used when query receives null; its order is the column order of the
     * returned cursor.
     */
    private static final String[] Columns = {KEY_ROWID, KEY_ADSID, KEY_NAME, KEY_SKIPPABLE, KEY_WEB_URL, KEY_LOGOUT_WEB_URL, KEY_DURATION, KEY_START_TIME,
            KEY_END_TIME, KEY_IMG_URL, KEY_IMG_PATH, KEY_DAILY_DISPLAY};

    /**
     * Serialises the four data operations of this instance only; another adapter object on the
     * same database has its own lock.
     */
    private final Object lock = new Object();

    private final SQLiteDatabase db;

    public AdsInfoAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    public void clearTable() {
        this.db.execSQL("delete from " + "adsinfo");
    }

    public void createTable() {
        this.db.execSQL("CREATE TABLE if not exists " + "adsinfo" + " (" + "_id" + " INTEGER PRIMARY KEY," + "adsid" + " INTEGER," + "name" + " TEXT,"
                + "skippable" + " INTEGER," + "web_url" + " TEXT," + "logout_web_url" + " TEXT," + "duration" + " INTEGER," + "start_time" + " LONG," + "end_time"
                + " LONG," + "img_url" + " TEXT," + "img_path" + " TEXT," + "daily_display" + " INTEGER" + ");");

        this.db.execSQL("create index if not exists " + "personId" + " on " + "adsinfo" + "(" + "adsid" + ");");
    }

    /**
     * Any failure, such as a missing table, is printed and swallowed, so a result of 0 means
     * either that no rows matched or that the delete failed.
     */
    public int delete(String where, String[] whereArgs) {
        int cnt = 0;
        synchronized (this.lock) {
            try {
                cnt = this.db.delete(TABLE_NAME, where, whereArgs);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return cnt;
    }

    public void dropTable() {
        this.db.execSQL("DROP TABLE IF EXISTS " + "adsinfo");
    }

    public Uri insert(ContentValues initialValues) {
        synchronized (this.lock) {
            // The values are copied, or an empty set is used for null, so the database call works
            // on a separate map from the caller's.
            ContentValues cvInsert = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

            long rowId = this.db.insert("adsinfo", null, cvInsert);
            // A row id of 0 or less is treated as failure and raised as an unchecked SQLException.
            // On success, row 7 gives CONTENT_ID_URI_BASE with 7 appended.
            if (rowId <= 0L) {
                throw new SQLException("Failed to insert row into server db");
            } else {
                return ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
            }
        }
    }

    public void onUpgradeTable() {
        // SQLite rejects adding a column that already exists, so this must run only on a table
        // created without daily_display.
        this.db.execSQL("ALTER TABLE " + "adsinfo" + " ADD " + KEY_DAILY_DISPLAY + " INTEGER");
    }

    /**
     * The lock covers only the query call itself; rows are read from the returned cursor after the
     * lock is released.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (this.lock) {
            if (null == projection)
                projection = Columns;

            return this.db.query("adsinfo", projection, selection, selectionArgs, null, null, sortOrder);
        }
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        synchronized (this.lock) {
            return this.db.update(TABLE_NAME, values, where, whereArgs);
        }
    }
}
