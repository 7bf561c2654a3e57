/*
 * Caches camera access-point records in the "apcameracache" table, indexed on mac, and turns a
 * cursor row back into a DeviceItemCameraAP. Rows go in through insert as ContentValues keyed by
 * the KEY_ constants. They come out through query, whose default projection is every column, and
 * parse then reads each field from the cursor by column name. Unlike AdsInfoAdapter, none of these
 * calls takes a lock, so coordinating threads is left to callers. createTable, clearTable and
 * dropTable run raw SQL on the table.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.closeli.database.db.IDBAdapter;
import com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraAPCacheDbAdapter implements IDBAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_MAC = "mac";
    public static final String KEY_IP = "ip";
    public static final String KEY_PORT = "port";
    public static final String KEY_IV = "iv";
    public static final String KEY_KEY = "key";
    public static final String KEY_NAME = "name";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_FEATURE = "feature";
    public static final String KEY_HD = "hd";
    public static final String KEY_ROTATE = "rotate";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PWD = "pwd";

    public static final String TABLE_NAME = "apcameracache";

    public static final String PATH_THUMBS = "apcameracaches";
    public static final String PATH_THUMB_ID = "apcameracaches/id/";

    public static final Uri CONTENT_URI = Uri.parse("content://com.taismart.global.provider.cache/apcameracaches");
    public static final Uri CONTENT_URI_MATCHER = Uri.parse(PATH_THUMBS);
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://com.taismart.global.provider.cache/apcameracaches/id/");

    /**
     * Used when query receives a null projection, so a default query returns every column that
     * parse reads.
     */
    private static final String[] Columns = {KEY_ROWID, KEY_MAC, KEY_IP, KEY_PORT, KEY_IV, KEY_KEY, KEY_NAME, KEY_SSID, KEY_FEATURE, KEY_HD, KEY_ROTATE,
            KEY_ACCOUNT, KEY_PWD};

    private final SQLiteDatabase db;

    public CameraAPCacheDbAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The cursor must already sit on a row and include every column read here. getColumnIndex
     * gives -1 for a missing column, and -1 is not a valid index for the getters.
     */
    public static DeviceItemCameraAP parse(Cursor cursor) {
        // Only nine columns are mapped. _id, feature, hd and rotate stay in the table but are not
        // copied onto the item.
        DeviceItemCameraAP apCamera = new DeviceItemCameraAP();
        apCamera.setSsid(cursor.getString(cursor.getColumnIndex(KEY_SSID)));
        // The mac column becomes the item's source id, and ip and port below become the relay
        // server host and port.
        apCamera.setSrcId(cursor.getString(cursor.getColumnIndex(KEY_MAC)));
        apCamera.setRelayServerHost(cursor.getString(cursor.getColumnIndex(KEY_IP)));
        // port is declared INTEGER in createTable, so it is read with getInt rather than as text.
        apCamera.setRelayServerPort(cursor.getInt(cursor.getColumnIndex(KEY_PORT)));
        apCamera.setApIv2(cursor.getString(cursor.getColumnIndex(KEY_IV)));
        apCamera.setApKey2(cursor.getString(cursor.getColumnIndex(KEY_KEY)));
        apCamera.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        apCamera.setAccount(cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT)));
        apCamera.setPwd(cursor.getString(cursor.getColumnIndex(KEY_PWD)));
        return apCamera;
    }

    public void clearTable() {
        this.db.execSQL("delete from " + "apcameracache");
    }

    public void createTable() {
        this.db.execSQL("CREATE TABLE if not exists " + "apcameracache" + " (" + KEY_ROWID + " INTEGER PRIMARY KEY," + KEY_MAC + " TEXT,"
                + KEY_IP + " TEXT," + KEY_PORT + " INTEGER," + KEY_IV + " TEXT," + KEY_KEY + " TEXT," + KEY_NAME + " TEXT,"
                + KEY_SSID + " TEXT," + KEY_FEATURE + " TEXT," + KEY_HD + " TEXT," + KEY_ROTATE + " TEXT,"
                + KEY_ACCOUNT + " TEXT," + KEY_PWD + " TEXT" + ");");

        // The index speeds selections on mac; "if not exists" here and on the table makes repeated
        // createTable calls harmless.
        this.db.execSQL("create index if not exists " + "apcamera_index" + " on " + "apcameracache" + "(" + KEY_MAC + ");");
    }

    /**
     * Errors propagate to the caller, unlike AdsInfoAdapter.delete, which swallows them and
     * returns 0.
     */
    public int delete(String whereClause, String[] whereArgs) {
        return this.db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public void dropTable() {
        this.db.execSQL("DROP TABLE IF EXISTS " + "apcameracache");
    }

    public Uri insert(ContentValues initialValues) {
        // Copies the caller's values, or starts empty for null, so the insert works on its own
        // map.
        ContentValues cvInsert = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

        long rowId = this.db.insert("apcameracache", null, cvInsert);
        // A non-positive row id becomes an unchecked SQLException, so callers get either a valid
        // row URI or an exception, never a bad id.
        if (rowId <= 0L) {
            throw new SQLException("Failed to insert row into server db");
        }

        return ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (null == projection)
            projection = Columns;

        return this.db.query("apcameracache", projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return this.db.update(TABLE_NAME, values, where, whereArgs);
    }
}
