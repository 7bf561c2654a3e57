package com.arcsoft.closeli.database.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** One table of the app's cache database: made, changed and read the same way for each table. */
public interface IDBAdapter {
    void createTable();

    void dropTable();

    void clearTable();

    /** The schema change of the current version; a table that has none keeps this. */
    default void onUpgradeTable() {
    }

    Uri insert(ContentValues values);

    int delete(String where, String[] whereArgs);

    int update(ContentValues values, String where, String[] whereArgs);

    Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder);
}
