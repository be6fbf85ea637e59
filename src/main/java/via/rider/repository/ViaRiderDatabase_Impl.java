/*
 * Implements the database class on the Room library. It declares the schema of eight tables,
 * creates or drops them when the open helper asks, checks after a migration that each table on
 * disk has the expected columns and indices, and hands out one lazily built DAO per type.
 * createOpenHelper wires a RoomOpenHelper delegate into a SupportSQLiteOpenHelper, and that
 * delegate's onOpen stores the opened database and starts the invalidation tracker, whose table
 * list comes from createInvalidationTracker. clearAllTables empties every table in one transaction
 * and then compacts the file.
 */
package via.rider.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import via.rider.repository.dao.AddressDao;
import via.rider.repository.dao.AddressDao_Impl;
import via.rider.repository.dao.ExpenseCodeDao;
import via.rider.repository.dao.ExpenseCodeDao_Impl;
import via.rider.repository.dao.GooglePlacesDao;
import via.rider.repository.dao.GooglePlacesDao_Impl;
import via.rider.repository.dao.PoiDao;
import via.rider.repository.dao.PoiDao_Impl;
import via.rider.repository.dao.SeasonalConfigDao;
import via.rider.repository.dao.SeasonalConfigDao_Impl;

public final class ViaRiderDatabase_Impl extends ViaRiderDatabase {
  /**
   * Each of the five DAO fields starts null and is set at most once by its getter; volatile makes
   * a fully built instance visible to threads that read the field outside the synchronized block.
   */
  private volatile AddressDao _addressDao;

  private volatile SeasonalConfigDao _seasonalConfigDao;

  private volatile ExpenseCodeDao _expenseCodeDao;

  private volatile PoiDao _poiDao;

  private volatile GooglePlacesDao _googlePlacesDao;

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, as the deletes and the VACUUM below do blocking disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction: if any DELETE throws, setTransactionSuccessful is
      // never reached and endTransaction in the finally block rolls back the earlier ones.
      super.beginTransaction();
      // A DELETE without WHERE removes every row but keeps the table and its indices;
      // room_master_table is not touched, so the stored identity hash survives.
      _db.execSQL("DELETE FROM `AddressEntity`");
      _db.execSQL("DELETE FROM `SeasonalConfigEntity`");
      _db.execSQL("DELETE FROM `CustomIconEntity`");
      _db.execSQL("DELETE FROM `CustomColorEntity`");
      _db.execSQL("DELETE FROM `AutoCompleteSearchTermEntity`");
      _db.execSQL("DELETE FROM `GooglePlaceEntity`");
      // Because id is AUTOINCREMENT, SQLite keeps the highest id used in sqlite_sequence and this
      // DELETE does not reset it: if rows up to id 7 existed, the next insert still gets id 8.
      _db.execSQL("DELETE FROM `ExpenseCodeEntity`");
      _db.execSQL("DELETE FROM `PoiEntity`");
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on exception alike, committing in the first case and rolling back in
      // the second, before any cleanup is tried.
      super.endTransaction();
      // A full checkpoint copies pages still in the write-ahead log into the main file before
      // VACUUM rebuilds it; the returned cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so when the caller still has an outer
      // transaction open the VACUUM is skipped and the file keeps its size.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table whose changes the tracker should report to observers; a table left out
    // here would not trigger refreshes of observed queries that read it.
    return new InvalidationTracker(this, "AddressEntity","SeasonalConfigEntity","CustomIconEntity","CustomColorEntity","AutoCompleteSearchTermEntity","GooglePlaceEntity","ExpenseCodeEntity","PoiEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper chooses what to run on open: createAllTables and onCreate for a new file, the
    // configured migrations and then validateMigration for an older version, and onOpen each time.
    // 14 is the schema version, and the first hash is the same value createAllTables writes into
    // room_master_table, which Room compares on open to catch a schema changed without a version
    // bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each table statement a no-op for a table already present; the
        // columns, NOT NULL flags and keys declared here are the same ones validateMigration
        // expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AddressEntity` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `placeId` TEXT, `addressType` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SeasonalConfigEntity` (`version` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `expirationDate` INTEGER NOT NULL, `isReady` INTEGER NOT NULL, `cityId` INTEGER NOT NULL, PRIMARY KEY(`version`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomIconEntity` (`name` TEXT NOT NULL, `filePath` TEXT, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomColorEntity` (`name` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AutoCompleteSearchTermEntity` (`searchTerm` TEXT NOT NULL, `autoCompleteAddressType` INTEGER NOT NULL, PRIMARY KEY(`searchTerm`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GooglePlaceEntity` (`placeId` TEXT NOT NULL, `name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`placeId`))");
        // id is the only integer key with AUTOINCREMENT, so SQLite assigns ids that never reuse a
        // value from a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExpenseCodeEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `expenseCodeName` TEXT NOT NULL)");
        // With this unique index a second row with the same expenseCodeName fails with a
        // constraint error, unless the insert names a conflict strategy.
        _db.execSQL("CREATE UNIQUE INDEX `index_ExpenseCodeEntity_expenseCodeName` ON `ExpenseCodeEntity` (`expenseCodeName`)");
        // poiId is the key; mPoiType is the only INTEGER column here that may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PoiEntity` (`title` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `description` TEXT, `shortDescription` TEXT, `poiId` TEXT NOT NULL, `detailedIdentifier` TEXT, `mPoiType` INTEGER, `isFavorite` INTEGER NOT NULL, `isOnMap` INTEGER NOT NULL, `isTextOnMap` INTEGER NOT NULL, `isManuallySelected` INTEGER NOT NULL, `mainColor` TEXT, `secondaryColor` TEXT, `linkTitle` TEXT, `linkUrl` TEXT, `walkingTimeToWlp` INTEGER NOT NULL, `actionOnDropoffTap` TEXT, `actionOnPickupTap` TEXT, PRIMARY KEY(`poiId`))");
        // room_master_table holds one row whose identity_hash is read back on each open and
        // compared with the hash given to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with the same id, so the table stays at a single
        // row even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"008368b99a993fa896b10d281382d1bc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the eight entity tables but not room_master_table; Room calls this for a
        // destructive migration, after which createAllTables rebuilds them empty.
        _db.execSQL("DROP TABLE IF EXISTS `AddressEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SeasonalConfigEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomIconEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomColorEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `AutoCompleteSearchTermEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `GooglePlaceEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ExpenseCodeEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PoiEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to the callbacks registered on the database builder, in registration
        // order; mCallbacks is null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored and the invalidation tracker initialised before user
        // onOpen callbacks run, so those callbacks find the tracker already set up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with TableInfo.read of the live
        // schema; a difference in any column's name, type, NOT NULL flag or primary key position,
        // or in foreign keys or indices, throws IllegalStateException listing both forms, which
        // makes the open fail.
        final HashMap<String, TableInfo.Column> _columnsAddressEntity = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, declared type, whether NOT NULL, and position in the primary
        // key with 0 for columns outside it; latitude is REAL, NOT NULL and not a key column,
        // matching its CREATE TABLE clause.
        _columnsAddressEntity.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsAddressEntity.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        // name has key position 1 as the only key column, matching PRIMARY KEY(`name`).
        _columnsAddressEntity.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsAddressEntity.put("placeId", new TableInfo.Column("placeId", "TEXT", false, 0));
        _columnsAddressEntity.put("addressType", new TableInfo.Column("addressType", "INTEGER", true, 0));
        // Empty sets mean the table must have no foreign keys and no indices for the comparison to
        // pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddressEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddressEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddressEntity = new TableInfo("AddressEntity", _columnsAddressEntity, _foreignKeysAddressEntity, _indicesAddressEntity);
        final TableInfo _existingAddressEntity = TableInfo.read(_db, "AddressEntity");
        // TableInfo.equals compares the column map, foreign keys and indices, so column order in
        // the table does not matter.
        if (!_infoAddressEntity.equals(_existingAddressEntity)) {
          throw new IllegalStateException("Migration didn't properly handle AddressEntity(via.rider.repository.entities.AddressEntity).\n"
                  + " Expected:\n" + _infoAddressEntity + "\n"
                  + " Found:\n" + _existingAddressEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsSeasonalConfigEntity = new HashMap<String, TableInfo.Column>(5);
        // version is the only key column, so each version string appears at most once.
        _columnsSeasonalConfigEntity.put("version", new TableInfo.Column("version", "TEXT", true, 1));
        _columnsSeasonalConfigEntity.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0));
        _columnsSeasonalConfigEntity.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", true, 0));
        _columnsSeasonalConfigEntity.put("isReady", new TableInfo.Column("isReady", "INTEGER", true, 0));
        _columnsSeasonalConfigEntity.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeasonalConfigEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSeasonalConfigEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSeasonalConfigEntity = new TableInfo("SeasonalConfigEntity", _columnsSeasonalConfigEntity, _foreignKeysSeasonalConfigEntity, _indicesSeasonalConfigEntity);
        final TableInfo _existingSeasonalConfigEntity = TableInfo.read(_db, "SeasonalConfigEntity");
        if (!_infoSeasonalConfigEntity.equals(_existingSeasonalConfigEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SeasonalConfigEntity(via.rider.repository.entities.SeasonalConfigEntity).\n"
                  + " Expected:\n" + _infoSeasonalConfigEntity + "\n"
                  + " Found:\n" + _existingSeasonalConfigEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomIconEntity = new HashMap<String, TableInfo.Column>(2);
        // filePath may be NULL, so it is the only column here with false in the NOT NULL slot.
        _columnsCustomIconEntity.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsCustomIconEntity.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomIconEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomIconEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomIconEntity = new TableInfo("CustomIconEntity", _columnsCustomIconEntity, _foreignKeysCustomIconEntity, _indicesCustomIconEntity);
        final TableInfo _existingCustomIconEntity = TableInfo.read(_db, "CustomIconEntity");
        if (!_infoCustomIconEntity.equals(_existingCustomIconEntity)) {
          throw new IllegalStateException("Migration didn't properly handle CustomIconEntity(via.rider.repository.entities.CustomIconEntity).\n"
                  + " Expected:\n" + _infoCustomIconEntity + "\n"
                  + " Found:\n" + _existingCustomIconEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomColorEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsCustomColorEntity.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        // value is nullable, while name as key position 1 must be present.
        _columnsCustomColorEntity.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomColorEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomColorEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomColorEntity = new TableInfo("CustomColorEntity", _columnsCustomColorEntity, _foreignKeysCustomColorEntity, _indicesCustomColorEntity);
        final TableInfo _existingCustomColorEntity = TableInfo.read(_db, "CustomColorEntity");
        if (!_infoCustomColorEntity.equals(_existingCustomColorEntity)) {
          throw new IllegalStateException("Migration didn't properly handle CustomColorEntity(via.rider.repository.entities.CustomColorEntity).\n"
                  + " Expected:\n" + _infoCustomColorEntity + "\n"
                  + " Found:\n" + _existingCustomColorEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsAutoCompleteSearchTermEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsAutoCompleteSearchTermEntity.put("searchTerm", new TableInfo.Column("searchTerm", "TEXT", true, 1));
        _columnsAutoCompleteSearchTermEntity.put("autoCompleteAddressType", new TableInfo.Column("autoCompleteAddressType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutoCompleteSearchTermEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAutoCompleteSearchTermEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutoCompleteSearchTermEntity = new TableInfo("AutoCompleteSearchTermEntity", _columnsAutoCompleteSearchTermEntity, _foreignKeysAutoCompleteSearchTermEntity, _indicesAutoCompleteSearchTermEntity);
        final TableInfo _existingAutoCompleteSearchTermEntity = TableInfo.read(_db, "AutoCompleteSearchTermEntity");
        if (!_infoAutoCompleteSearchTermEntity.equals(_existingAutoCompleteSearchTermEntity)) {
          throw new IllegalStateException("Migration didn't properly handle AutoCompleteSearchTermEntity(via.rider.repository.entities.AutoCompleteSearchTermEntity).\n"
                  + " Expected:\n" + _infoAutoCompleteSearchTermEntity + "\n"
                  + " Found:\n" + _existingAutoCompleteSearchTermEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsGooglePlaceEntity = new HashMap<String, TableInfo.Column>(5);
        // placeId is the key, and name is the one nullable column of this table.
        _columnsGooglePlaceEntity.put("placeId", new TableInfo.Column("placeId", "TEXT", true, 1));
        _columnsGooglePlaceEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGooglePlaceEntity.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsGooglePlaceEntity.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsGooglePlaceEntity.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGooglePlaceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGooglePlaceEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGooglePlaceEntity = new TableInfo("GooglePlaceEntity", _columnsGooglePlaceEntity, _foreignKeysGooglePlaceEntity, _indicesGooglePlaceEntity);
        final TableInfo _existingGooglePlaceEntity = TableInfo.read(_db, "GooglePlaceEntity");
        if (!_infoGooglePlaceEntity.equals(_existingGooglePlaceEntity)) {
          throw new IllegalStateException("Migration didn't properly handle GooglePlaceEntity(via.rider.repository.entities.GooglePlaceEntity).\n"
                  + " Expected:\n" + _infoGooglePlaceEntity + "\n"
                  + " Found:\n" + _existingGooglePlaceEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsExpenseCodeEntity = new HashMap<String, TableInfo.Column>(2);
        // id is recorded as INTEGER, NOT NULL, key position 1; AUTOINCREMENT itself is not part of
        // what is compared.
        _columnsExpenseCodeEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsExpenseCodeEntity.put("expenseCodeName", new TableInfo.Column("expenseCodeName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExpenseCodeEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExpenseCodeEntity = new HashSet<TableInfo.Index>(1);
        // Unlike the other tables, this one expects exactly the unique index on expenseCodeName; a
        // migration that left it out or made it non-unique fails the comparison.
        _indicesExpenseCodeEntity.add(new TableInfo.Index("index_ExpenseCodeEntity_expenseCodeName", true, Arrays.asList("expenseCodeName")));
        final TableInfo _infoExpenseCodeEntity = new TableInfo("ExpenseCodeEntity", _columnsExpenseCodeEntity, _foreignKeysExpenseCodeEntity, _indicesExpenseCodeEntity);
        final TableInfo _existingExpenseCodeEntity = TableInfo.read(_db, "ExpenseCodeEntity");
        if (!_infoExpenseCodeEntity.equals(_existingExpenseCodeEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ExpenseCodeEntity(via.rider.repository.entities.ExpenseCodeEntity).\n"
                  + " Expected:\n" + _infoExpenseCodeEntity + "\n"
                  + " Found:\n" + _existingExpenseCodeEntity);
        }
        // The capacity matches the nineteen columns of the CREATE TABLE statement above.
        final HashMap<String, TableInfo.Column> _columnsPoiEntity = new HashMap<String, TableInfo.Column>(19);
        _columnsPoiEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPoiEntity.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsPoiEntity.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsPoiEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsPoiEntity.put("shortDescription", new TableInfo.Column("shortDescription", "TEXT", false, 0));
        // poiId is the key column, position 1, and must be NOT NULL.
        _columnsPoiEntity.put("poiId", new TableInfo.Column("poiId", "TEXT", true, 1));
        _columnsPoiEntity.put("detailedIdentifier", new TableInfo.Column("detailedIdentifier", "TEXT", false, 0));
        // mPoiType is declared nullable (false), so a migration that added it as NOT NULL would
        // fail here.
        _columnsPoiEntity.put("mPoiType", new TableInfo.Column("mPoiType", "INTEGER", false, 0));
        _columnsPoiEntity.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0));
        _columnsPoiEntity.put("isOnMap", new TableInfo.Column("isOnMap", "INTEGER", true, 0));
        _columnsPoiEntity.put("isTextOnMap", new TableInfo.Column("isTextOnMap", "INTEGER", true, 0));
        _columnsPoiEntity.put("isManuallySelected", new TableInfo.Column("isManuallySelected", "INTEGER", true, 0));
        _columnsPoiEntity.put("mainColor", new TableInfo.Column("mainColor", "TEXT", false, 0));
        _columnsPoiEntity.put("secondaryColor", new TableInfo.Column("secondaryColor", "TEXT", false, 0));
        _columnsPoiEntity.put("linkTitle", new TableInfo.Column("linkTitle", "TEXT", false, 0));
        _columnsPoiEntity.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0));
        // walkingTimeToWlp is an INTEGER that must be NOT NULL, unlike the text columns around it.
        _columnsPoiEntity.put("walkingTimeToWlp", new TableInfo.Column("walkingTimeToWlp", "INTEGER", true, 0));
        _columnsPoiEntity.put("actionOnDropoffTap", new TableInfo.Column("actionOnDropoffTap", "TEXT", false, 0));
        _columnsPoiEntity.put("actionOnPickupTap", new TableInfo.Column("actionOnPickupTap", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoiEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoiEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoiEntity = new TableInfo("PoiEntity", _columnsPoiEntity, _foreignKeysPoiEntity, _indicesPoiEntity);
        final TableInfo _existingPoiEntity = TableInfo.read(_db, "PoiEntity");
        if (!_infoPoiEntity.equals(_existingPoiEntity)) {
          throw new IllegalStateException("Migration didn't properly handle PoiEntity(via.rider.repository.entities.PoiEntity).\n"
                  + " Expected:\n" + _infoPoiEntity + "\n"
                  + " Found:\n" + _existingPoiEntity);
        }
      }
    }, "008368b99a993fa896b10d281382d1bc", "268b249565a2df2a2cfc2d2421a31b0b");
    // The helper uses the context and file name from the DatabaseConfiguration with the
    // RoomOpenHelper above as its callback; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory in the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public AddressDao getAddressDao() {
    // Double-checked lazy creation: the unlocked read returns the cached DAO on the fast path, and
    // the check repeated under the lock keeps two threads that both saw null from building two
    // instances.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      // Locks on the database object itself, which all five getters share, so first-time creation
      // of different DAOs is serialised.
      synchronized(this) {
        if(_addressDao == null) {
          // Each DAO is constructed with this database instance.
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  @Override
  public ExpenseCodeDao getExpenseCodeDao() {
    // Same double-checked creation as getAddressDao, so only one ExpenseCodeDao_Impl exists per
    // database instance.
    if (_expenseCodeDao != null) {
      return _expenseCodeDao;
    } else {
      synchronized(this) {
        if(_expenseCodeDao == null) {
          _expenseCodeDao = new ExpenseCodeDao_Impl(this);
        }
        return _expenseCodeDao;
      }
    }
  }

  @Override
  public GooglePlacesDao getGooglePlacesDao() {
    // Same pattern again; after the first call the synchronized block is never entered.
    if (_googlePlacesDao != null) {
      return _googlePlacesDao;
    } else {
      synchronized(this) {
        if(_googlePlacesDao == null) {
          _googlePlacesDao = new GooglePlacesDao_Impl(this);
        }
        return _googlePlacesDao;
      }
    }
  }

  @Override
  public PoiDao getPoiDao() {
    // Same lazy creation, sharing the lock on this database with the other getters.
    if (_poiDao != null) {
      return _poiDao;
    } else {
      synchronized(this) {
        if(_poiDao == null) {
          _poiDao = new PoiDao_Impl(this);
        }
        return _poiDao;
      }
    }
  }

  @Override
  public SeasonalConfigDao getSeasonalConfigDao() {
    // Same lazy creation; a concurrent first call blocks until the instance is built, then returns
    // it.
    if (_seasonalConfigDao != null) {
      return _seasonalConfigDao;
    } else {
      synchronized(this) {
        if(_seasonalConfigDao == null) {
          _seasonalConfigDao = new SeasonalConfigDao_Impl(this);
        }
        return _seasonalConfigDao;
      }
    }
  }
}
