/*
 * Stores rows of tilt, pan, status, focus and zoom values in "ptzfavorite". Each row also holds a
 * ptzId, a srcId, a name, a picture URL and a creation time kept as text. Access goes through
 * insert, query, update and delete using ContentValues and selection strings. Row URIs are built
 * on CONTENT_ID_URI_BASE, and none of these calls lock. onUpgradeTable adds focus and zoom to
 * tables created before those columns were part of the schema.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.closeli.database.db.IDBAdapter;

import net.sqlcipher.database.SQLiteDatabase;

public class PtzFavoriteInfoAdapter implements IDBAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_PTZID = "ptzId";
    public static final String KEY_SRCID = "srcId";
    public static final String KEY_NAME = "name";
    public static final String KEY_PICURL = "picUrl";
    public static final String KEY_CREATEDTIME = "createdtime";
    public static final String KEY_TILT = "tilt";
    public static final String KEY_PAN = "pan";
    public static final String KEY_STATUS = "status";
    public static final String KEY_FOCUS = "focus";
    public static final String KEY_ZOOM = "zoom";

    public static final String TABLE_NAME = "ptzfavorite";

    public static final String PATH_PTZFAVORITE = "ptzfavorite";
    public static final String PATH_PTZFAVORITE_ID = "ptzfavorite/id/";

    public static final Uri CONTENT_URI = Uri.parse("content://com.taismart.global.provider.cache/ptzfavorite");
    public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_PTZFAVORITE);
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://com.taismart.global.provider.cache/ptzfavorite/id/");

    /**
     * Default projection substituted by query when the caller passes null, so every column comes
     * back.
     */
    private static final String[] Columns = {KEY_ROWID, KEY_PTZID, KEY_SRCID, KEY_NAME, KEY_PICURL, KEY_CREATEDTIME, KEY_TILT, KEY_PAN, KEY_STATUS, KEY_FOCUS,
            KEY_ZOOM};

    private final SQLiteDatabase db;

    public void clearTable() {
        this.db.execSQL("delete from " + "ptzfavorite");
    }

    public void createTable() {
        // createdtime is declared TEXT, so ordering on it compares strings, not numbers.
        this.db.execSQL("CREATE TABLE if not exists " + "ptzfavorite" + " (" + "_id" + " INTEGER PRIMARY KEY," + "ptzId" + " TEXT," + "srcId" + " TEXT,"
                + "name" + " TEXT," + "picUrl" + " TEXT," + "createdtime" + " TEXT," + "tilt" + " INTEGER," + "pan" + " INTEGER," + "status" + " INTEGER,"
                + "focus" + " INTEGER," + "zoom" + " INTEGER" + ");");

        // Indexes ptzId; "if not exists" keeps repeated createTable calls harmless.
        this.db.execSQL("create index if not exists " + "personId" + " on " + "ptzfavorite" + "(" + "ptzId" + ");");
    }

    /**
     * Errors propagate to the caller; nothing is caught here.
     */
    public int delete(String where, String[] whereArgs) {
        return this.db.delete(TABLE_NAME, where, whereArgs);
    }

    public void dropTable() {
        this.db.execSQL("DROP TABLE IF EXISTS " + "ptzfavorite");
    }

    public Uri insert(ContentValues initialValues) {
        // Copies the caller's values, or starts empty for null, so the insert works on its own
        // map.
        ContentValues cvInsert = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

        long rowId = this.db.insert("ptzfavorite", null, cvInsert);
        // A row id of 0 or less is raised as an unchecked SQLException; row 3, for example, yields
        // CONTENT_ID_URI_BASE with 3 appended.
        if (rowId <= 0L) {
            throw new SQLException("Failed to insert row into server db");
        }

        return ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
    }

    /**
     * Each ALTER fails if its column already exists. Because they run in sequence, a table that
     * already has focus throws on the first statement and never gets zoom.
     */
    public void onUpgradeTable() {
        this.db.execSQL("ALTER TABLE " + "ptzfavorite" + " ADD " + KEY_FOCUS + " INTEGER");
        this.db.execSQL("ALTER TABLE " + "ptzfavorite" + " ADD " + KEY_ZOOM + " INTEGER");
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (null == projection) {
            projection = Columns;
        }
        // No grouping is applied; a null sortOrder leaves row order unspecified.
        return this.db.query("ptzfavorite", projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return this.db.update(TABLE_NAME, values, where, whereArgs);
    }

    /**
     * The database must already be open, since every method uses it directly without checking its
     * state.
     */
    public PtzFavoriteInfoAdapter(SQLiteDatabase db) {
        this.db = db;
    }
}
