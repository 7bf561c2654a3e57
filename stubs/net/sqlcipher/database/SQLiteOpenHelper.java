// Stand-in for SQLCipher's open helper (net.sqlcipher.database.SQLiteOpenHelper): opens the
// named database in the app's databases folder through android.database.sqlite's helper, runs
// the hook, and hands onCreate / onUpgrade on to the subclass. The password is not used.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Both getters go through open, which reuses one wrapper of the platform database until it is
 * closed or close clears it.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private final SQLiteDatabaseHook hook;
    private SQLiteDatabase opened;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            SQLiteDatabaseHook hook) {
        this.hook = hook;
        this.helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                if (SQLiteOpenHelper.this.hook != null) {
                    SQLiteDatabase wrapped = new SQLiteDatabase(db);
                    // Both hooks run back to back with no key applied between them, unlike
                    // SQLCipher, which keys the database after preKey.
                    SQLiteOpenHelper.this.hook.preKey(wrapped);
                    SQLiteOpenHelper.this.hook.postKey(wrapped);
                }
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return open(true);
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return open(false);
    }

    private SQLiteDatabase open(boolean writable) {
        try {
            android.database.sqlite.SQLiteDatabase db = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
            if (opened == null || !opened.isOpen()) {
                opened = new SQLiteDatabase(db);
            }
            return opened;
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public synchronized void close() {
        helper.close();
        opened = null;
    }
}
