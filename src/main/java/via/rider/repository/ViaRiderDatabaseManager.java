/*
 * Builds the app's Room database once and registers raw SQL migrations that step its schema from
 * version 1 up to 14. A single instance is created when the class loads, and its constructor opens
 * the database for writing straight away. If that open throws, it closes the helper and deletes
 * the database file, and when the delete succeeds it builds and opens the database again. Each
 * migration is a list of SQL statements for one version step, wrapped in a ViaMigration inside
 * initDb and handed to the Room builder. Callers reach the database through
 * getInstance().getDatabase().
 */
package via.rider.repository;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;

public class ViaRiderDatabaseManager {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(ViaRiderDatabaseManager.class);
    /**
     * LOGGER is declared above this field, so it is already set when the constructor logs during
     * class initialisation.
     */
    private static final ViaRiderDatabaseManager ourInstance = new ViaRiderDatabaseManager();
    /**
     * Set by the constructor, and replaced if the first open fails and the file is recreated.
     */
    private ViaRiderDatabase mDatabase;
    private static final String DB_NAME = "via_rider_db";
    /**
     * Each migration list is an anonymous ArrayList filled in an instance initializer. These are
     * instance fields, so they are populated before the constructor body calls initDb.
     */
    private final List<String> MIGRATION_13_14 = new ArrayList<String>() {
        {
            // A nullable TEXT column needs no default, so existing rows get NULL.
            add("ALTER TABLE \'poientity\' ADD COLUMN \'actionOnPickupTap\' TEXT");
        }
    };

    private final List<String> MIGRATION_12_13 = new ArrayList<String>() {
        {
            // SQLite needs a default for a NOT NULL column added by ALTER TABLE, so existing rows
            // get 0 here.
            add("ALTER TABLE \'poientity\' ADD COLUMN \'isTextOnMap\' INTEGER NOT NULL DEFAULT 0");
        }
    };

    private final List<String> MIGRATION_11_12 = new ArrayList<String>() {
        {
            add("ALTER TABLE \'poientity\' ADD COLUMN \'walkingTimeToWlp\' INTEGER NOT NULL DEFAULT 0");
            // Both columns are added in one migration step, listed in that order.
            add("ALTER TABLE \'poientity\' ADD COLUMN \'actionOnDropoffTap\' TEXT");
        }
    };

    private final List<String> MIGRATION_10_11 = new ArrayList<String>() {
        {
            add("ALTER TABLE \'poientity\' ADD COLUMN \'linkTitle\' TEXT");
            add("ALTER TABLE \'poientity\' ADD COLUMN \'linkUrl\' TEXT");
        }
    };

    private final List<String> MIGRATION_9_10 = new ArrayList<String>() {
        {
            add("ALTER TABLE \'poientity\' ADD COLUMN \'mainColor\' TEXT");
            add("ALTER TABLE \'poientity\' ADD COLUMN \'secondaryColor\' TEXT");
        }
    };

    private final List<String> MIGRATION_8_9 = new ArrayList<String>() {
        {
            add("ALTER TABLE \'poientity\' ADD COLUMN \'detailedIdentifier\' TEXT");

        }
    };

    /**
     * SQLite's ALTER TABLE cannot change the constraints or defaults of existing columns. The
     * table is therefore given its new shape by creating a temp table, dropping the old one and
     * renaming the temp table.
     */
    private final List<String> MIGRATION_7_8 = new ArrayList<String>() {
        {
            // create temp table
            add("CREATE TABLE \'poientitytemp\'" +
                    "(\'poiId\' TEXT NOT NULL," +
                    "\'latitude\' REAL NOT NULL, " +
                    "\'longitude\' REAL NOT NULL," +
                    "\'description\' TEXT," +
                    "\'mPoiType\' INTEGER," +
                    "\'isManuallySelected\' INTEGER NOT NULL DEFAULT 1, " +
                    "\'shortDescription\' TEXT, " +
                    "\'title\' TEXT, " +
                    "\'isFavorite\' INTEGER NOT NULL DEFAULT 1, " +
                    "\'isOnMap\' INTEGER NOT NULL DEFAULT 1, " +
                    "PRIMARY KEY(\'poiId\'))");

            // delete original table
            add("DROP TABLE \'poientity\'");

            // rename temp to original - POI table
            add("ALTER TABLE \'poientitytemp\' RENAME TO \'poientity\'");
        }
    };

    private final List<String> MIGRATION_6_7 = new ArrayList<String>() {
        {
            add("ALTER TABLE \'poientity\' ADD COLUMN title TEXT");
        }
    };

    private final List<String> MIGRATION_5_6 = new ArrayList<String>() {
        {
            // poientity is first created at this step, and every later step alters or rebuilds it.
            add("CREATE TABLE \'poientity\' (\'poiId\' TEXT NOT NULL," +
                    "\'latitude\' REAL NOT NULL, " +
                    "\'longitude\' REAL NOT NULL," +
                    "\'description\' TEXT," +
                    "\'mPoiType\' INTEGER," +
                    "PRIMARY KEY(\'poiId\'))");
        }
    };

    private final List<String> MIGRATION_4_5 = new ArrayList<String>() {
        {
            // Add expense code table
            add("CREATE TABLE \'ExpenseCodeEntity\'" +
                    " (\'id\' INTEGER primary key autoincrement NOT NULL, " +
                    "\'expenseCodeName\' TEXT NOT NULL)");
            // The index name follows Room's index_Table_column naming for a unique index on
            // expenseCodeName.
            add("CREATE UNIQUE INDEX \'index_ExpenseCodeEntity_expenseCodeName\' ON \'ExpenseCodeEntity\' (\'expenseCodeName\')");
        }
    };

    private final List<String> MIGRATION_3_4 = new ArrayList<String>() {
        {
            // Add google place entity
            add("CREATE TABLE \'GooglePlaceEntity\' (\'placeId\' TEXT NOT NULL," +
                    "\'name\' TEXT," +
                    "\'latitude\' REAL NOT NULL," +
                    "\'longitude\' REAL NOT NULL," +
                    "\'updatedAt\' INTEGER NOT NULL," +
                    "PRIMARY KEY(\'placeId\'))");
        }
    };

    private final List<String> MIGRATION_2_3 = new ArrayList<String>() {
        {
            // Add auto complete search term entity
            add("CREATE TABLE \'autocompletesearchtermentity\' (\'searchTerm\' TEXT NOT NULL, " +
                    "\'autoCompleteAddressType\' INTEGER NOT NULL, " +
                    "PRIMARY KEY(\'searchTerm\'))");
        }
    };

    /**
     * The first step adds three independent tables, each keyed by a TEXT primary key.
     */
    private final List<String> MIGRATION_1_2 = new ArrayList<String>() {
        {
            // Add seasonal config entity
            add("CREATE TABLE \'SeasonalConfigEntity\' (\'version\' TEXT NOT NULL, " +
                    "\'startDate\' INTEGER NOT NULL, " +
                    "\'expirationDate\' INTEGER NOT NULL, " +
                    "\'isReady\' INTEGER NOT NULL, " +
                    "\'cityId\' INTEGER NOT NULL, " +
                    "PRIMARY KEY(\'version\'))");

            // Add custom icon entity
            add("CREATE TABLE \'CustomIconEntity\' (\'name\' TEXT NOT NULL, " +
                    "\'filePath\' TEXT, " +
                    "PRIMARY KEY(\'name\'))");

            // Add custom color entity
            add("CREATE TABLE \'CustomColorEntity\' (\'name\' TEXT NOT NULL, " +
                    "\'value\' TEXT, " +
                    "PRIMARY KEY(\'name\'))");
        }
    };

    private ViaRiderDatabaseManager() {
        try {
            LOGGER.debug("Checking DB to see if it's writable");
            mDatabase = initDb();
            // Room opens the database lazily, so this call forces the open, and any migration, to
            // happen now inside the try.
            mDatabase.getOpenHelper().getWritableDatabase();
        } catch (Exception e) {
            // Any exception from building or opening lands here, whether from a failed migration
            // or from a corrupt file.
            LOGGER.error("DB is unhealthy, recreating it", e);
            mDatabase.getOpenHelper().close();
            // deleteDatabase returns false when nothing was removed. In that case mDatabase stays
            // the instance whose open failed.
            if (SQLiteDatabase.deleteDatabase(getDbFile())) {
                LOGGER.debug("Successfully delete old DB");
                mDatabase = initDb();
                mDatabase.getOpenHelper().getWritableDatabase();
                LOGGER.debug("DB recreation was successful");
            }
        }
    }

    /**
     * Resolves the same path that Room uses for DB_NAME under the application's database
     * directory.
     */
    private File getDbFile() {
        return new File(ViaRiderApplication.getInstance().getDatabasePath(DB_NAME).getAbsolutePath());
    }

    public static ViaRiderDatabaseManager getInstance() {
        return ourInstance;
    }

    private ViaRiderDatabase initDb() {
        // The from/to pairs form a contiguous chain from 1 to 14. Room can walk any older version
        // forward one step at a time, for example from 9 through 10 to 11.
        ViaMigration[] migrations = {
                new ViaMigration(1, 2, MIGRATION_1_2),
                new ViaMigration(2, 3, MIGRATION_2_3),
                new ViaMigration(3, 4, MIGRATION_3_4),
                new ViaMigration(4, 5, MIGRATION_4_5),
                new ViaMigration(5, 6, MIGRATION_5_6),
                new ViaMigration(6, 7, MIGRATION_6_7),
                new ViaMigration(7, 8, MIGRATION_7_8),
                new ViaMigration(8, 9, MIGRATION_8_9),
                new ViaMigration(9, 10, MIGRATION_9_10),
                new ViaMigration(10, 11, MIGRATION_10_11),
                new ViaMigration(11, 12, MIGRATION_11_12),
                new ViaMigration(12, 13, MIGRATION_12_13),
                new ViaMigration(13, 14, MIGRATION_13_14)
        };

        // allowMainThreadQueries stops Room from throwing when DAO calls run on the UI thread.
        return Room.databaseBuilder(ViaRiderApplication.getInstance().getApplicationContext(),
                ViaRiderDatabase.class, DB_NAME)
                .addMigrations(migrations)
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Returns the instance built in the constructor; nothing is reopened or rebuilt here.
     */
    public ViaRiderDatabase getDatabase() {
        return mDatabase;
    }

}
