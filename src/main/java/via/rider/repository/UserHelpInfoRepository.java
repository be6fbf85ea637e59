/*
 * Keeps one row per rider in its own SQLite database, holding a waive-surcharge-shown flag and a
 * last ride id. Rows map to TimestampedItem as id to rider_id, selected to the flag, and timestamp
 * to the last ride id. add upserts a row, getUserHelpInfoById reads one, and updateUserHelpInfo
 * changes both fields of an existing row.
 */
package via.rider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import via.rider.model.TimestampedItem;

public class UserHelpInfoRepository extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "UserHelpInfoManager";

    // Table name
    private static final String TABLE_USER_HELP_INFO = "UserHelpInfo";

    // Table column names
    private static final String KEY_RIDER_ID = "rider_id";
    private static final String KEY_IS_WAIVE_SURCHARGE_SHOWN = "is_waive_surcharge_shown";
    private static final String KEY_LAST_RIDE_ID = "last_ride_id";

    public UserHelpInfoRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on rider_id is what makes CONFLICT_REPLACE in add overwrite a
        // rider's earlier row instead of adding a second one.
        String CREATE_USER_HELP_INFO_TABLE = "CREATE TABLE " + TABLE_USER_HELP_INFO + "("
                + KEY_RIDER_ID + " LONG, "
                + KEY_IS_WAIVE_SURCHARGE_SHOWN + " INTEGER, "
                + KEY_LAST_RIDE_ID + " LONG, "
                + " UNIQUE (" + KEY_RIDER_ID + "))";

        db.execSQL(CREATE_USER_HELP_INFO_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored row and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_HELP_INFO);

        onCreate(db);
    }

    // Adding new item
    public void add(TimestampedItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_RIDER_ID, item.getId());
        // The boolean is stored as 1 or 0, and getUserHelpInfoById reads it back as value > 0.
        values.put(KEY_IS_WAIVE_SURCHARGE_SHOWN, item.isSelected() ? 1 : 0);
        values.put(KEY_LAST_RIDE_ID, item.getTimestamp());


        // Inserting Row
        db.insertWithOnConflict(TABLE_USER_HELP_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Each add opens and closes its own connection.
        db.close(); // Closing database connection
    }

    // Getting single item
    public TimestampedItem getUserHelpInfoById(long listId) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER_HELP_INFO + " WHERE " + KEY_RIDER_ID + " = ?" ,new String[]{String.valueOf(listId)});

        TimestampedItem userHelpInfo = null;

        // On an empty result, moveToFirst leaves the cursor after the last row, so the method
        // returns null for an unknown rider.
        cursor.moveToFirst();

        if (!cursor.isAfterLast() ) {
            long riderId = cursor.getLong(cursor.getColumnIndex(KEY_RIDER_ID));
            boolean isWaiveSurchargeShown = cursor.getInt(cursor.getColumnIndex(KEY_IS_WAIVE_SURCHARGE_SHOWN)) > 0;
            long lastRideId = cursor.getLong(cursor.getColumnIndex(KEY_LAST_RIDE_ID));
            userHelpInfo = new TimestampedItem(riderId);
            userHelpInfo.setSelected(isWaiveSurchargeShown);
            userHelpInfo.setTimestamp(lastRideId);
        }

        cursor.close();
        db.close();

        return userHelpInfo;
    }

    // Updating single item
    public void updateUserHelpInfo(long id, TimestampedItem userHelpInfo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_WAIVE_SURCHARGE_SHOWN, userHelpInfo.isSelected());
        values.put(KEY_LAST_RIDE_ID, userHelpInfo.getTimestamp());

        // updating row
        db.update(TABLE_USER_HELP_INFO, values, KEY_RIDER_ID + " = " + id, null);
    }
}
