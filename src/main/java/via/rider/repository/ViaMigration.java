/*
 * A Room migration from startVersion to endVersion that runs the given SQL statements in list
 * order and logs each one. If a statement throws, the error is logged with both version numbers,
 * the remaining statements are skipped, and migrate returns normally without rethrowing.
 */
package via.rider.repository;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

import via.rider.infra.logging.ViaLogger;

public class ViaMigration extends Migration {

    private final static ViaLogger LOGGER = ViaLogger.getLogger(ViaMigration.class);

    private List<String> mSqlCommands;

    ViaMigration(int startVersion, int endVersion, List<String> sqlCommands) {
        super(startVersion, endVersion);
        mSqlCommands = sqlCommands;
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        try {
            LOGGER.debug("Migration from " + startVersion + " to " + endVersion + " started");
            for (String sqlQuery : mSqlCommands) {
                LOGGER.debug(sqlQuery);
                db.execSQL(sqlQuery);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to migrate from " + startVersion + " to " + endVersion, e);
        }
    }

}
