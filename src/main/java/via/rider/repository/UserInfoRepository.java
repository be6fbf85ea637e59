/*
 * Keeps one row holding the rider's first and last name, email, phone, city id and a UID, in a
 * version 1 table that BaseSQLiteRepository manages. saveUserInfo replaces that row.
 * isUserInfoChanged compares the stored row with incoming values, so a caller can tell whether
 * saving is needed. getUserName joins the two stored name fields.
 */
package via.rider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import via.rider.frontend.account.RiderProfile;

public class UserInfoRepository extends BaseSQLiteRepository {

    // Database Name
    private static final String DATABASE_NAME = "UserInfo";

    // Table name
    private static final String TABLE_USER_INFO = "UserInfoTable";

    // Table column names
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_SECOND_NAME = "second_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_APPSFLYER_UID = "appsflyer_id";

    public UserInfoRepository(Context context) {
        super(context, DATABASE_NAME, 1);
    }

    @Override
    public String getTableName() {
        return TABLE_USER_INFO;
    }

    @Override
    public String getCreateTableQuery() {
        return "CREATE TABLE " + getTableName() + "("
                + KEY_FIRST_NAME + " TEXT, "
                + KEY_SECOND_NAME + " TEXT, "
                + KEY_EMAIL + " TEXT, "
                + KEY_PHONE + " TEXT, "
                + KEY_CITY_ID + " LONG, "
                + KEY_APPSFLYER_UID + " TEXT)";
    }

    /**
     * Returns null when the table is empty. The two names are joined with no separator, so "Ana"
     * and "Lee" give "AnaLee", and a null field turns into the text "null" through Java string
     * concatenation.
     */
    public String getUserName() {
        String riderUsername = null;
        String selectQuery = "SELECT  * FROM " + getTableName();

        MatrixCursor cursor = rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            String riderFirstName = cursor.getString(cursor.getColumnIndex(KEY_FIRST_NAME));
            String riderSecondName = cursor.getString(cursor.getColumnIndex(KEY_SECOND_NAME));
            cursor.close();

            riderUsername = riderFirstName + riderSecondName;
        }
        return riderUsername;
    }

    public boolean isUserInfoChanged(RiderProfile riderProfile, Long cityId, final String appsFlyerUID) {
        // Starts as true, so an empty table, or any check below that fails, reports a change.
        boolean isUserInfoChanged = true;
        String selectQuery = "SELECT  * FROM " + getTableName();

        MatrixCursor cursor = rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            String riderFirstName = cursor.getString(cursor.getColumnIndex(KEY_FIRST_NAME));
            String riderSecondName = cursor.getString(cursor.getColumnIndex(KEY_SECOND_NAME));
            String riderEmail = cursor.getString(cursor.getColumnIndex(KEY_EMAIL));
            String riderPhone = cursor.getString(cursor.getColumnIndex(KEY_PHONE));
            String riderAppsFlyerUID = cursor.getString(cursor.getColumnIndex(KEY_APPSFLYER_UID));
            Long userCityId;
            // MatrixCursor.getLong parses text values, so a non-numeric city id throws here. The
            // id is left null, which makes the row count as changed.
            try {
                userCityId = cursor.getLong(cursor.getColumnIndex(KEY_CITY_ID));
            } catch (NumberFormatException ex) {
                userCityId = null;
            }

            cursor.close();
            // Every stored string must be non-null, and the strings are compared without regard to
            // case, so "Lee" matches "LEE". The city id must match through Long.equals, so a null
            // cityId argument always reports a change.
            if (riderFirstName != null
                    && riderSecondName != null
                    && riderEmail != null
                    && riderPhone != null
                    && riderAppsFlyerUID != null
                    && riderProfile != null
                    && riderFirstName.equalsIgnoreCase(riderProfile.getName().getFirstName())
                    && riderSecondName.equalsIgnoreCase(riderProfile.getName().getLastName())
                    && riderEmail.equalsIgnoreCase(riderProfile.getContact().getEmail())
                    && riderPhone.equalsIgnoreCase(riderProfile.getContact().getPhone())
                    && riderAppsFlyerUID.equalsIgnoreCase(appsFlyerUID)
                    && userCityId != null
                    && userCityId.equals(cityId)) {
                isUserInfoChanged = false;
            }
        }
        return isUserInfoChanged;
    }

    public void saveUserInfo(RiderProfile riderProfile, Long cityId, final String appsFlyerUID) {
        ContentValues values = new ContentValues();
        values.put(KEY_FIRST_NAME, riderProfile.getName().getFirstName());
        values.put(KEY_SECOND_NAME, riderProfile.getName().getLastName());
        values.put(KEY_EMAIL, riderProfile.getContact().getEmail());
        values.put(KEY_PHONE, riderProfile.getContact().getPhone());
        values.put(KEY_CITY_ID, cityId);
        values.put(KEY_APPSFLYER_UID, appsFlyerUID);

        // Deleting all rows before inserting keeps the table at one row.
        delete(TABLE_USER_INFO, null, null);
        insertWithOnConflict(TABLE_USER_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
