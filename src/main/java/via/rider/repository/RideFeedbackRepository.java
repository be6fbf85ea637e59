/*
 * Records in a small SQLite table whether feedback has been sent for each ride. The table is
 * defined here and handed to the base repository. A UNIQUE constraint on the ride id keeps at most
 * one row per ride. Writes replace the existing row on conflict, and reads treat a missing row as
 * not sent.
 */
package via.rider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import via.rider.infra.logging.ViaLogger;

public class RideFeedbackRepository extends BaseSQLiteRepository {

    // Table name
    private static final String TABLE_NAME = "RideFeedbackTable";

    private static final String DATABASE_NAME = "RideFeedback";
    private static final int DATABASE_VERSION = 1;

    private static final ViaLogger LOGGER = ViaLogger.getLogger(RideFeedbackRepository.class);

    // Table Columns names
    private static final String KEY_RIDE_ID = "ride_id";
    private static final String KEY_RATE_SENT = "rate_sent";
    public static final int FLAG_RATE_NOT_SENT = -1;
    public static final int FLAG_RATE_SENT = 1;

    /**
     * The UNIQUE ride_id constraint is what makes CONFLICT_REPLACE in setFeedbackSent overwrite a
     * ride's row instead of adding a second one.
     */
    private static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_RIDE_ID + " REAL" + ", "
            + KEY_RATE_SENT + " INTEGER" + ", "
            + " UNIQUE (" + KEY_RIDE_ID + ")" + ")";

    private static final String GET_FINISHED_RIDE_QUERY = "SELECT * FROM " + TABLE_NAME +
            " WHERE " + KEY_RIDE_ID + " = ?";

    public RideFeedbackRepository(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public String getCreateTableQuery() {
        return CREATE_TABLE_QUERY;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * The cursor is closed on both the found and not-found paths. For example, after
     * setFeedbackSent(42), a call with 42L reads rate_sent 1 and returns true, while an unknown
     * ride id returns false.
     */
    public boolean isFeedbackSent(Long rideId) {
        boolean isFeedbackSent = false;
        MatrixCursor cursor = rawQuery(GET_FINISHED_RIDE_QUERY, String.valueOf(rideId));
        if (cursor != null && cursor.moveToFirst()) {
            isFeedbackSent = cursor.getInt(cursor.getColumnIndex(KEY_RATE_SENT)) == FLAG_RATE_SENT;
            cursor.close();

        } else if (cursor != null) {
            cursor.close();
        }

        return isFeedbackSent;
    }

    /**
     * Calling this repeatedly for the same ride leaves a single row with the sent flag.
     */
    public void setFeedbackSent(long rideId) {
        ContentValues values = new ContentValues();
        values.put(KEY_RIDE_ID, rideId);
        values.put(KEY_RATE_SENT, FLAG_RATE_SENT);
        insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
