/*
 * Maps rider ids to photo paths through BaseSQLiteRepository, with a UNIQUE constraint keeping one
 * row per rider. add inserts or replaces a rider's path, deletePhoto removes it, and the two
 * getters list every row or look up one rider.
 */
package via.rider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import via.rider.model.IdNamePair;

public class UserPhotoRepository extends BaseSQLiteRepository {

    // Database Name
    private static final String DATABASE_NAME = "UserPhotoManager";

    // Table name
    private static final String TABLE_PHOTOS = "Photos";

    // Table column names
    private static final String KEY_RIDER_ID = "rider_id";
    private static final String KEY_PHOTO_PATH = "path";

    public UserPhotoRepository(Context context) {
        super(context, DATABASE_NAME);
    }

    @Override
    public String getTableName() {
        return TABLE_PHOTOS;
    }

    @Override
    public String getCreateTableQuery() {
        // The UNIQUE constraint on rider_id lets CONFLICT_REPLACE in add swap a rider's previous
        // path for the new one.
        return "CREATE TABLE " + getTableName() + "("
                + KEY_RIDER_ID + " LONG, "
                + KEY_PHOTO_PATH + " TEXT, "
                + " UNIQUE (" + KEY_RIDER_ID + "))";
    }

    public void add(IdNamePair riderIdPath) {
        ContentValues values = new ContentValues();
        values.put(KEY_RIDER_ID, riderIdPath.getId());
        values.put(KEY_PHOTO_PATH, riderIdPath.getName());

        insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deletePhoto(long riderId) {
        String query = "DELETE FROM " + getTableName() + " WHERE " + KEY_RIDER_ID + " = ?";
        // The id is passed as a bound argument rather than joined into the SQL text.
        execSQL(query, new String[]{String.valueOf(riderId)});
    }

    /**
     * Returns an empty list, not null, when there are no rows or the cursor is null.
     */
    public ArrayList<IdNamePair> getAllUserPhoto() {
        ArrayList<IdNamePair> userPhotos = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + getTableName();

        MatrixCursor cursor = rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long riderId = cursor.getLong(cursor.getColumnIndex(KEY_RIDER_ID));
                String photoPath = cursor.getString(cursor.getColumnIndex(KEY_PHOTO_PATH));

                IdNamePair idNamePair = new IdNamePair(riderId, photoPath);
                userPhotos.add(idNamePair);

            } while (cursor.moveToNext());
            cursor.close();
        }
        return userPhotos;
    }

    /**
     * Returns null when the cursor is null or no row has this id.
     */
    public IdNamePair getUserPhotoById(long riderId){
        String query = "SELECT * FROM " + getTableName() + " WHERE " + KEY_RIDER_ID + " = ?";
        MatrixCursor cursor = rawQuery(query, new String[]{String.valueOf(riderId)});

        IdNamePair idNamePair = null;
        if (cursor != null) {
            cursor.moveToFirst();

            if (!cursor.isAfterLast() ) {
                cursor.getLong(cursor.getColumnIndex(KEY_RIDER_ID));
                String photoPath = cursor.getString(cursor.getColumnIndex(KEY_PHOTO_PATH));

                // Built from the requested riderId; the WHERE clause only returns rows with that
                // id.
                idNamePair = new IdNamePair(riderId, photoPath);
            }

            cursor.close();
        }
        return idNamePair;
    }


}
