/*
 * Subclasses supply a create statement and a table name. The helper runs that statement on first
 * creation and drops and rebuilds the table on an upgrade. Reads and writes go through
 * synchronized methods that share one instance lock.
 */
package via.rider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the repositories kept in a plain SQLite database of one table; queries return detached cursors.
 */
public abstract class BaseSQLiteRepository extends SQLiteOpenHelper {

    private static final int DEFAULT_DATABASE_VERSION = 1;

    public BaseSQLiteRepository(Context context, String databaseName) {
        // Without an explicit version the database stays at 1, so onUpgrade runs only for
        // subclasses that pass a higher version.
        this(context, databaseName, DEFAULT_DATABASE_VERSION);
    }

    public BaseSQLiteRepository(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    public abstract String getCreateTableQuery();

    public abstract String getTableName();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateTableQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no rows: the old table is dropped and rebuilt empty from
        // getCreateTableQuery.
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
        onCreate(db);
    }

    protected synchronized MatrixCursor rawQuery(String query, String... selectionArgs) {
        Cursor cursor = getReadableDatabase().rawQuery(query, selectionArgs);
        // Rows are copied into an in-memory MatrixCursor so the database cursor can be closed here
        // and callers get a cursor not bound to the database.
        MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
        while (cursor.moveToNext()) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Each cell keeps its SQLite storage class: integers as Long, floats as Double,
                // blobs as byte arrays, nulls as null, and text (the default) as String.
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = cursor.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = cursor.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = cursor.getBlob(i);
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        row[i] = null;
                        break;
                    default:
                        row[i] = cursor.getString(i);
                }
            }
            result.addRow(row);
        }
        cursor.close();
        return result;
    }

    /**
     * Writes share the instance lock with rawQuery, so calls on one repository run one at a time.
     */
    protected synchronized long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return getWritableDatabase().insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    protected synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    protected synchronized int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    protected synchronized void execSQL(String sql, Object[] bindArgs) {
        getWritableDatabase().execSQL(sql, bindArgs);
    }
}
