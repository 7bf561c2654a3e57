/*
 * Opens the app's SQLCipher-encrypted database with a fixed key and applies cipher settings right
 * after the key is set. The constructor stores the key, loads the native libraries and opens the
 * writable database at once, so a bad file or key surfaces during construction. If that open fails
 * because the file cannot be read as a database, the file is deleted and a new empty one is
 * created, losing its contents. onCreate and onUpgrade do nothing, so no tables are created here.
 */
package com.arcsoft.closeli.database;

import android.content.Context;

import com.arcsoft.closeli.IPCamApplication;

import java.util.Objects;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class PrivarexSQLiteOpenHelper extends SQLiteOpenHelper {
    private String password = "";
    private static int mSavedSystemVersion = -1;

    private static boolean USE_PIX_PLUS() {
        return false;
    }

    private static String getPixPlusFixpre() {
        if (USE_PIX_PLUS()) {
            return "pp_";
        }
        return "";
    }

    /**
     * getPixPlusFixpre returns "" while USE_PIX_PLUS is false, so a name such as "cache.db" is
     * used unchanged.
     */
    private static String getDbNameSuffix(Context context) {
        return getPixPlusFixpre();
    }

    public PrivarexSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name + getDbNameSuffix(context), factory, version, new SQLiteDatabaseHook() {
            @Override
            public void preKey(net.sqlcipher.database.SQLiteDatabase database) {
            }

            @Override
            public void postKey(net.sqlcipher.database.SQLiteDatabase database) {
                // Runs after the key is applied. The page size, KDF iteration count and HMAC
                // settings must match those the file was written with, or decryption fails.
                database.execSQL("PRAGMA cipher_page_size = 1024");
                database.execSQL("PRAGMA kdf_iter = 64000");
                database.execSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1");
                database.execSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1");
            }
        });

        // Order matters: the password must be set and the native libraries loaded before the next
        // call opens the database.
        initPassword(context);
        SQLiteDatabase.loadLibs(context);

        getWritableDatabase();
    }

    private void initPassword(Context context) {
        password = "<DB_PASSWORD>";
    }

    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase(password);
    }

    public SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase(password);
        } catch (SQLiteException e) {
            // A database file that cannot be decrypted is deleted and recreated
            if (Objects.requireNonNull(e.getMessage()).contains("file is not a database")) {
                Context context = IPCamApplication.getContext();
                // Deleting discards all stored data; the retry then creates a fresh file under the
                // same name and key.
                context.deleteDatabase(this.getDatabaseName());
                return super.getWritableDatabase(password);
            } else {
                throw e;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
