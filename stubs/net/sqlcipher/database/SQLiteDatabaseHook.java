// Stand-in for SQLCipher's open hook (net.sqlcipher.database.SQLiteDatabaseHook): called before
// and after the key is applied, as SQLiteOpenHelper opens a database.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
