// Stand-in for SQLCipher's exception (net.sqlcipher.database.SQLiteException): an SQLite error,
// with SQLite's message.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {
    public SQLiteException() {
    }

    public SQLiteException(String message) {
        super(message);
    }
}
