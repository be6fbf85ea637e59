/*
 * Stores, removes and reads points of interest in the `PoiEntity` SQLite table through Room,
 * mapping the same 19 columns in both directions. Writes go through prepared statement helpers
 * built once in the constructor and shared by every call, each run inside its own transaction that
 * is committed only if no exception escapes. Reads come in two kinds: synchronous methods that
 * query once and return, and LiveData methods whose query is re-run on the database's query
 * executor whenever Room reports a change to the table. Every read maps cursor rows to new entity
 * objects the same way, so adding a column means changing the insert SQL, its binder and all six
 * row-reading blocks together.
 */
package via.rider.repository.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import via.rider.repository.convertors.StationTypeConverter;
import via.rider.repository.entities.PoiEntity;

/**
 * The unchecked warning is suppressed because the two entity adapter fields are declared with raw
 * types while the objects assigned to them are typed for `PoiEntity`.
 */
@SuppressWarnings("unchecked")
public final class PoiDao_Impl implements PoiDao {
  /**
   * Shared database handle: all transactions, queries and invalidation observers of this class go
   * through it, so every method assumes it stays open for the life of this object.
   */
  private final RoomDatabase db;

  /**
   * Holds the prepared upsert built in the constructor; it is used by both `insert` and
   * `insertAll`, and its column list must stay in step with the position numbers used by its
   * binder.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Deletes one row per entity, matching on the `poiId` column only; all other fields of the
   * passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Reusable statement for clearing the table; it must be taken with `acquire` and given back with
   * `release` around each use.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  /**
   * Builds the three statement helpers once so that their SQL is compiled lazily and reused rather
   * than rebuilt on every call.
   */
  public PoiDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<PoiEntity>(db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing row on a uniqueness
        // constraint replaces it instead of failing, so inserting the same point twice does not
        // throw. The 19 placeholders map by position to the column list, numbered 1 to 19 in
        // `bind` below.
        return "INSERT OR REPLACE INTO `PoiEntity`(`title`,`latitude`,`longitude`,`description`,`shortDescription`,`poiId`,`detailedIdentifier`,`mPoiType`,`isFavorite`,`isOnMap`,`isTextOnMap`,`isManuallySelected`,`mainColor`,`secondaryColor`,`linkTitle`,`linkUrl`,`walkingTimeToWlp`,`actionOnDropoffTap`,`actionOnPickupTap`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PoiEntity value) {
        // Position 1 is `title`; each text field follows this same null check so that a missing
        // value is stored as NULL rather than causing an error.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        // Latitude and longitude are primitive doubles, so they are bound without a null check and
        // a point with unset coordinates is stored with whatever default value the entity holds.
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getShortDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShortDescription());
        }
        // Position 6 is `poiId`, the column that `delete` and `getPoiById` match on; a null id is
        // stored as NULL here.
        if (value.getPoiId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPoiId());
        }
        if (value.getDetailedIdentifier() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDetailedIdentifier());
        }
        // The point type is turned into an integer by `StationTypeConverter` and stored in the
        // `mPoiType` column; readers turn it back with `toStation`, so the two converter methods
        // must stay inverse to each other.
        stmt.bindLong(8, StationTypeConverter.toInt(value.getPoiType()));
        final int _tmp;
        // Booleans are stored as 1 or 0; for example, a favourite point binds 1 at position 9,
        // which is exactly what the `isFavorite is 1` filters in the read queries select.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOnMap() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isTextOnMap() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isManuallySelected() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        if (value.getMainColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMainColor());
        }
        if (value.getSecondaryColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSecondaryColor());
        }
        if (value.getLinkTitle() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLinkTitle());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLinkUrl());
        }
        // Position 17, `walkingTimeToWlp`, is bound as an integer without a null check, and is
        // read back with `getLong`.
        stmt.bindLong(17, value.getWalkingTimeToWlp());
        if (value.getActionOnDropoffTap() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getActionOnDropoffTap());
        }
        if (value.getActionOnPickupTap() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getActionOnPickupTap());
        }
      }
    };
    // Builds a delete that targets rows by `poiId`; `handle` in `delete` binds the entity with the
    // `bind` method below and runs this statement.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PoiEntity>(db) {
      @Override
      public String createQuery() {
        // Because this uses `=` rather than `IS`, an entity whose `poiId` is null matches no row
        // under SQL rules, so deleting it changes nothing.
        return "DELETE FROM `PoiEntity` WHERE `poiId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PoiEntity value) {
        // The null branch keeps binding legal for an entity without an id; such a call runs but
        // deletes zero rows, as explained above.
        if (value.getPoiId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPoiId());
        }
      }
    };
    // Shared statement for `deleteAll`; only one caller can hold it at a time, and others get a
    // fresh statement while it is in use.
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed in one statement.
        final String _query = "DELETE FROM PoiEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PoiEntity poi) {
    // Wrapping even a single write in a transaction lets Room notify invalidation observers once,
    // when the transaction ends, which is what refreshes the LiveData readers below.
    db.beginTransaction();
    try {
      insertionAdapter.insert(poi);
      // Marks the transaction for commit; if `insert` throws, this line is skipped and
      // `endTransaction` in the finally block rolls the write back.
      db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing or rolling back, so the database is not left
      // inside an open transaction after an exception.
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<PoiEntity> poiList) {
    db.beginTransaction();
    try {
      // Inserts the whole list with the one prepared statement inside a single transaction, so
      // either every entity is written or, on an exception, none is. An empty list commits with no
      // rows changed.
      insertionAdapter.insert(poiList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final PoiEntity poi) {
    // Same begin, mark, end pattern as `insert`, so a failed delete leaves the table unchanged.
    db.beginTransaction();
    try {
      // The count of deleted rows returned by `handle` is ignored; callers cannot tell whether a
      // matching row existed.
      deletionAdapter.handle(poi);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction begins and returned only after it ends, so
    // nothing else reuses it while this delete is running.
    final SupportSQLiteStatement stmt = preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      // Runs the table-wide delete; the affected row count it returns is discarded.
      stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Releasing in the finally block hands the statement back for reuse even when the delete
      // fails; skipping it would leave the shared statement marked as in use.
      preparedStmtOfDeleteAll.release(stmt);
    }
  }

  @Override
  public PoiEntity getPoiById(final String id) {
    // `IS` instead of `=` makes the match null-aware, so passing a null id finds a row whose
    // `poiId` is NULL instead of matching nothing.
    final String _sql = "SELECT * from PoiEntity WHERE poiId is ?";
    // Takes a pooled query object sized for one argument; it is given back by `release` in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQL arguments are numbered from 1, so the single id goes to index 1, with an explicit NULL
    // when the id is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs the query directly on the calling thread; this method does no thread switching of its
    // own.
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up by name once, before reading any rows; if a column is
      // missing from the result, `getColumnIndexOrThrow` throws and the finally block still closes
      // the cursor.
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("shortDescription");
      final int _cursorIndexOfPoiId = _cursor.getColumnIndexOrThrow("poiId");
      final int _cursorIndexOfDetailedIdentifier = _cursor.getColumnIndexOrThrow("detailedIdentifier");
      final int _cursorIndexOfMPoiType = _cursor.getColumnIndexOrThrow("mPoiType");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfOnMap = _cursor.getColumnIndexOrThrow("isOnMap");
      final int _cursorIndexOfTextOnMap = _cursor.getColumnIndexOrThrow("isTextOnMap");
      final int _cursorIndexOfManuallySelected = _cursor.getColumnIndexOrThrow("isManuallySelected");
      final int _cursorIndexOfMainColor = _cursor.getColumnIndexOrThrow("mainColor");
      final int _cursorIndexOfSecondaryColor = _cursor.getColumnIndexOrThrow("secondaryColor");
      final int _cursorIndexOfLinkTitle = _cursor.getColumnIndexOrThrow("linkTitle");
      final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
      final int _cursorIndexOfWalkingTimeToWlp = _cursor.getColumnIndexOrThrow("walkingTimeToWlp");
      final int _cursorIndexOfActionOnDropoffTap = _cursor.getColumnIndexOrThrow("actionOnDropoffTap");
      final int _cursorIndexOfActionOnPickupTap = _cursor.getColumnIndexOrThrow("actionOnPickupTap");
      final PoiEntity _result;
      // Only the first row is read; if more than one row had the same id, the rest would be
      // ignored, and no row at all gives a null result.
      if(_cursor.moveToFirst()) {
        _result = new PoiEntity();
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setShortDescription(_cursor.getString(_cursorIndexOfShortDescription));
        _result.setPoiId(_cursor.getString(_cursorIndexOfPoiId));
        _result.setDetailedIdentifier(_cursor.getString(_cursorIndexOfDetailedIdentifier));
        // The stored integer is turned back into the point type by the converter, the reverse of
        // the conversion done in the insert binder.
        _result.setPoiType(StationTypeConverter.toStation(_cursor.getInt(_cursorIndexOfMPoiType)));
        final int _tmp;
        // Any non-zero value counts as true, so a stored 1 reads back as a favourite and 0 as not
        // a favourite.
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _result.setFavorite(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOnMap);
        _result.setOnMap(_tmp_1 != 0);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTextOnMap);
        _result.setTextOnMap(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfManuallySelected);
        _result.setManuallySelected(_tmp_3 != 0);
        _result.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
        _result.setSecondaryColor(_cursor.getString(_cursorIndexOfSecondaryColor));
        _result.setLinkTitle(_cursor.getString(_cursorIndexOfLinkTitle));
        _result.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
        // Walking time is read as a long to match the integer binding used at position 17 on
        // insert.
        _result.setWalkingTimeToWlp(_cursor.getLong(_cursorIndexOfWalkingTimeToWlp));
        _result.setActionOnDropoffTap(_cursor.getString(_cursorIndexOfActionOnDropoffTap));
        _result.setActionOnPickupTap(_cursor.getString(_cursorIndexOfActionOnPickupTap));
      } else {
        // A missing row is reported as null rather than an empty entity, so callers must check for
        // null before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PoiEntity>> getPoiListAsync() {
    // Selects every row with no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * from PoiEntity";
    // The query object is acquired once here and kept for the whole life of the LiveData, since
    // `compute` may run it many times; it is given back only in `finalize`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `ComputableLiveData` runs `compute` on the database query executor when the LiveData becomes
    // active and again after each `invalidate`, then posts the new list to observers.
    return new ComputableLiveData<List<PoiEntity>>(db.getQueryExecutor()) {
      // Kept in a field so that a strong reference exists; the tracker only holds it weakly, and
      // without this field the observer could be garbage collected and updates would stop.
      private Observer _observer;

      @Override
      protected List<PoiEntity> compute() {
        // The observer is created and registered on the first computation only, so later
        // recomputations do not add duplicate observers.
        if (_observer == null) {
          _observer = new Observer("PoiEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any committed write to `PoiEntity`, including the inserts and deletes in this
              // class, marks the data stale and makes `compute` run again.
              invalidate();
            }
          };
          // Registered weakly so the tracker does not keep this LiveData alive; once nothing else
          // refers to it, both can be collected.
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the executor thread, not the caller's, each time the data is recomputed.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("shortDescription");
          final int _cursorIndexOfPoiId = _cursor.getColumnIndexOrThrow("poiId");
          final int _cursorIndexOfDetailedIdentifier = _cursor.getColumnIndexOrThrow("detailedIdentifier");
          final int _cursorIndexOfMPoiType = _cursor.getColumnIndexOrThrow("mPoiType");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
          final int _cursorIndexOfOnMap = _cursor.getColumnIndexOrThrow("isOnMap");
          final int _cursorIndexOfTextOnMap = _cursor.getColumnIndexOrThrow("isTextOnMap");
          final int _cursorIndexOfManuallySelected = _cursor.getColumnIndexOrThrow("isManuallySelected");
          final int _cursorIndexOfMainColor = _cursor.getColumnIndexOrThrow("mainColor");
          final int _cursorIndexOfSecondaryColor = _cursor.getColumnIndexOrThrow("secondaryColor");
          final int _cursorIndexOfLinkTitle = _cursor.getColumnIndexOrThrow("linkTitle");
          final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
          final int _cursorIndexOfWalkingTimeToWlp = _cursor.getColumnIndexOrThrow("walkingTimeToWlp");
          final int _cursorIndexOfActionOnDropoffTap = _cursor.getColumnIndexOrThrow("actionOnDropoffTap");
          final int _cursorIndexOfActionOnPickupTap = _cursor.getColumnIndexOrThrow("actionOnPickupTap");
          // The list is presized to the row count, so filling it never has to grow the backing
          // array; zero rows give an empty list rather than null.
          final List<PoiEntity> _result = new ArrayList<PoiEntity>(_cursor.getCount());
          // `moveToNext` starts before the first row, so this loop visits every row once and skips
          // straight to the return for an empty result.
          while(_cursor.moveToNext()) {
            final PoiEntity _item;
            _item = new PoiEntity();
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setShortDescription(_cursor.getString(_cursorIndexOfShortDescription));
            _item.setPoiId(_cursor.getString(_cursorIndexOfPoiId));
            _item.setDetailedIdentifier(_cursor.getString(_cursorIndexOfDetailedIdentifier));
            _item.setPoiType(StationTypeConverter.toStation(_cursor.getInt(_cursorIndexOfMPoiType)));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _item.setFavorite(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOnMap);
            _item.setOnMap(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTextOnMap);
            _item.setTextOnMap(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfManuallySelected);
            _item.setManuallySelected(_tmp_3 != 0);
            _item.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
            _item.setSecondaryColor(_cursor.getString(_cursorIndexOfSecondaryColor));
            _item.setLinkTitle(_cursor.getString(_cursorIndexOfLinkTitle));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setWalkingTimeToWlp(_cursor.getLong(_cursorIndexOfWalkingTimeToWlp));
            _item.setActionOnDropoffTap(_cursor.getString(_cursorIndexOfActionOnDropoffTap));
            _item.setActionOnPickupTap(_cursor.getString(_cursorIndexOfActionOnPickupTap));
            _result.add(_item);
          }
          // A new list with new entity objects is built on every recomputation, so editing an
          // emitted entity does not change the database or later emissions.
          return _result;
        } finally {
          // Only the cursor is closed here; the query object stays held because the next
          // recomputation reuses it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the held query object to the pool when this LiveData object is collected, since
        // no other code path releases it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<PoiEntity> getPoiList() {
    // Same unfiltered query as the LiveData version, but run once on the calling thread with the
    // result returned directly.
    final String _sql = "SELECT * from PoiEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("shortDescription");
      final int _cursorIndexOfPoiId = _cursor.getColumnIndexOrThrow("poiId");
      final int _cursorIndexOfDetailedIdentifier = _cursor.getColumnIndexOrThrow("detailedIdentifier");
      final int _cursorIndexOfMPoiType = _cursor.getColumnIndexOrThrow("mPoiType");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfOnMap = _cursor.getColumnIndexOrThrow("isOnMap");
      final int _cursorIndexOfTextOnMap = _cursor.getColumnIndexOrThrow("isTextOnMap");
      final int _cursorIndexOfManuallySelected = _cursor.getColumnIndexOrThrow("isManuallySelected");
      final int _cursorIndexOfMainColor = _cursor.getColumnIndexOrThrow("mainColor");
      final int _cursorIndexOfSecondaryColor = _cursor.getColumnIndexOrThrow("secondaryColor");
      final int _cursorIndexOfLinkTitle = _cursor.getColumnIndexOrThrow("linkTitle");
      final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
      final int _cursorIndexOfWalkingTimeToWlp = _cursor.getColumnIndexOrThrow("walkingTimeToWlp");
      final int _cursorIndexOfActionOnDropoffTap = _cursor.getColumnIndexOrThrow("actionOnDropoffTap");
      final int _cursorIndexOfActionOnPickupTap = _cursor.getColumnIndexOrThrow("actionOnPickupTap");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<PoiEntity> _result = new ArrayList<PoiEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PoiEntity _item;
        _item = new PoiEntity();
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setShortDescription(_cursor.getString(_cursorIndexOfShortDescription));
        _item.setPoiId(_cursor.getString(_cursorIndexOfPoiId));
        _item.setDetailedIdentifier(_cursor.getString(_cursorIndexOfDetailedIdentifier));
        _item.setPoiType(StationTypeConverter.toStation(_cursor.getInt(_cursorIndexOfMPoiType)));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _item.setFavorite(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOnMap);
        _item.setOnMap(_tmp_1 != 0);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTextOnMap);
        _item.setTextOnMap(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfManuallySelected);
        _item.setManuallySelected(_tmp_3 != 0);
        _item.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
        _item.setSecondaryColor(_cursor.getString(_cursorIndexOfSecondaryColor));
        _item.setLinkTitle(_cursor.getString(_cursorIndexOfLinkTitle));
        _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
        _item.setWalkingTimeToWlp(_cursor.getLong(_cursorIndexOfWalkingTimeToWlp));
        _item.setActionOnDropoffTap(_cursor.getString(_cursorIndexOfActionOnDropoffTap));
        _item.setActionOnPickupTap(_cursor.getString(_cursorIndexOfActionOnPickupTap));
        _result.add(_item);
      }
      // Each entity in the returned list is freshly built from its row, so the list reflects the
      // table only at the moment of the query.
      return _result;
    } finally {
      _cursor.close();
      // Released immediately because this query object is used only once, unlike the LiveData
      // readers that keep theirs.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PoiEntity>> getFavoritePoiListAsync() {
    // Only rows with `isFavorite` exactly 1 are selected, sorted by `shortDescription` ascending;
    // rows where that text is NULL sort first under SQLite rules.
    final String _sql = "SELECT * FROM PoiEntity WHERE isFavorite is 1 ORDER BY shortDescription ASC";
    // Held for the life of the LiveData and released in `finalize`, as in the other LiveData
    // readers.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PoiEntity>>(db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<PoiEntity> compute() {
        // The observer is created on first compute only and kept in the field so the weakly held
        // registration stays alive.
        if (_observer == null) {
          _observer = new Observer("PoiEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A change to any row of the table reruns the favourite query, even if the changed
              // row is not a favourite.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Re-executes the same favourite query on the executor thread for each recomputation.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("shortDescription");
          final int _cursorIndexOfPoiId = _cursor.getColumnIndexOrThrow("poiId");
          final int _cursorIndexOfDetailedIdentifier = _cursor.getColumnIndexOrThrow("detailedIdentifier");
          final int _cursorIndexOfMPoiType = _cursor.getColumnIndexOrThrow("mPoiType");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
          final int _cursorIndexOfOnMap = _cursor.getColumnIndexOrThrow("isOnMap");
          final int _cursorIndexOfTextOnMap = _cursor.getColumnIndexOrThrow("isTextOnMap");
          final int _cursorIndexOfManuallySelected = _cursor.getColumnIndexOrThrow("isManuallySelected");
          final int _cursorIndexOfMainColor = _cursor.getColumnIndexOrThrow("mainColor");
          final int _cursorIndexOfSecondaryColor = _cursor.getColumnIndexOrThrow("secondaryColor");
          final int _cursorIndexOfLinkTitle = _cursor.getColumnIndexOrThrow("linkTitle");
          final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
          final int _cursorIndexOfWalkingTimeToWlp = _cursor.getColumnIndexOrThrow("walkingTimeToWlp");
          final int _cursorIndexOfActionOnDropoffTap = _cursor.getColumnIndexOrThrow("actionOnDropoffTap");
          final int _cursorIndexOfActionOnPickupTap = _cursor.getColumnIndexOrThrow("actionOnPickupTap");
          // Presized to the number of matching favourites; none gives an empty list.
          final List<PoiEntity> _result = new ArrayList<PoiEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PoiEntity _item;
            _item = new PoiEntity();
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setShortDescription(_cursor.getString(_cursorIndexOfShortDescription));
            _item.setPoiId(_cursor.getString(_cursorIndexOfPoiId));
            _item.setDetailedIdentifier(_cursor.getString(_cursorIndexOfDetailedIdentifier));
            _item.setPoiType(StationTypeConverter.toStation(_cursor.getInt(_cursorIndexOfMPoiType)));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _item.setFavorite(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOnMap);
            _item.setOnMap(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTextOnMap);
            _item.setTextOnMap(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfManuallySelected);
            _item.setManuallySelected(_tmp_3 != 0);
            _item.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
            _item.setSecondaryColor(_cursor.getString(_cursorIndexOfSecondaryColor));
            _item.setLinkTitle(_cursor.getString(_cursorIndexOfLinkTitle));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setWalkingTimeToWlp(_cursor.getLong(_cursorIndexOfWalkingTimeToWlp));
            _item.setActionOnDropoffTap(_cursor.getString(_cursorIndexOfActionOnDropoffTap));
            _item.setActionOnPickupTap(_cursor.getString(_cursorIndexOfActionOnPickupTap));
            _result.add(_item);
          }
          // Emitted lists keep the `shortDescription` ordering from the SQL, so observers receive
          // favourites already sorted.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once this LiveData is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<PoiEntity> getFavoritePoiList() {
    // Same favourite filter as the LiveData version but with no ORDER BY, so the two methods can
    // return the same rows in different orders.
    final String _sql = "SELECT * from PoiEntity WHERE isFavorite is 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("shortDescription");
      final int _cursorIndexOfPoiId = _cursor.getColumnIndexOrThrow("poiId");
      final int _cursorIndexOfDetailedIdentifier = _cursor.getColumnIndexOrThrow("detailedIdentifier");
      final int _cursorIndexOfMPoiType = _cursor.getColumnIndexOrThrow("mPoiType");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfOnMap = _cursor.getColumnIndexOrThrow("isOnMap");
      final int _cursorIndexOfTextOnMap = _cursor.getColumnIndexOrThrow("isTextOnMap");
      final int _cursorIndexOfManuallySelected = _cursor.getColumnIndexOrThrow("isManuallySelected");
      final int _cursorIndexOfMainColor = _cursor.getColumnIndexOrThrow("mainColor");
      final int _cursorIndexOfSecondaryColor = _cursor.getColumnIndexOrThrow("secondaryColor");
      final int _cursorIndexOfLinkTitle = _cursor.getColumnIndexOrThrow("linkTitle");
      final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
      final int _cursorIndexOfWalkingTimeToWlp = _cursor.getColumnIndexOrThrow("walkingTimeToWlp");
      final int _cursorIndexOfActionOnDropoffTap = _cursor.getColumnIndexOrThrow("actionOnDropoffTap");
      final int _cursorIndexOfActionOnPickupTap = _cursor.getColumnIndexOrThrow("actionOnPickupTap");
      // Presized to the count of favourite rows; returns an empty list when none are marked.
      final List<PoiEntity> _result = new ArrayList<PoiEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PoiEntity _item;
        _item = new PoiEntity();
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setShortDescription(_cursor.getString(_cursorIndexOfShortDescription));
        _item.setPoiId(_cursor.getString(_cursorIndexOfPoiId));
        _item.setDetailedIdentifier(_cursor.getString(_cursorIndexOfDetailedIdentifier));
        _item.setPoiType(StationTypeConverter.toStation(_cursor.getInt(_cursorIndexOfMPoiType)));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _item.setFavorite(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOnMap);
        _item.setOnMap(_tmp_1 != 0);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTextOnMap);
        _item.setTextOnMap(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfManuallySelected);
        _item.setManuallySelected(_tmp_3 != 0);
        _item.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
        _item.setSecondaryColor(_cursor.getString(_cursorIndexOfSecondaryColor));
        _item.setLinkTitle(_cursor.getString(_cursorIndexOfLinkTitle));
        _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
        _item.setWalkingTimeToWlp(_cursor.getLong(_cursorIndexOfWalkingTimeToWlp));
        _item.setActionOnDropoffTap(_cursor.getString(_cursorIndexOfActionOnDropoffTap));
        _item.setActionOnPickupTap(_cursor.getString(_cursorIndexOfActionOnPickupTap));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away since the query runs only once here.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PoiEntity>> getMapPoiListAsync() {
    // Selects rows whose `isOnMap` flag is exactly 1, with no ordering.
    final String _sql = "SELECT * FROM PoiEntity WHERE isOnMap is 1";
    // Kept for the life of the LiveData and released in `finalize`, because each recomputation
    // reruns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PoiEntity>>(db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<PoiEntity> compute() {
        // Registers the table observer once, on the first computation, and keeps it referenced
        // through the field.
        if (_observer == null) {
          _observer = new Observer("PoiEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the table reruns this query, so a change of the `isOnMap` flag is
              // reflected in the next emitted list.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recomputation re-executes the map query on the executor thread.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("shortDescription");
          final int _cursorIndexOfPoiId = _cursor.getColumnIndexOrThrow("poiId");
          final int _cursorIndexOfDetailedIdentifier = _cursor.getColumnIndexOrThrow("detailedIdentifier");
          final int _cursorIndexOfMPoiType = _cursor.getColumnIndexOrThrow("mPoiType");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
          final int _cursorIndexOfOnMap = _cursor.getColumnIndexOrThrow("isOnMap");
          final int _cursorIndexOfTextOnMap = _cursor.getColumnIndexOrThrow("isTextOnMap");
          final int _cursorIndexOfManuallySelected = _cursor.getColumnIndexOrThrow("isManuallySelected");
          final int _cursorIndexOfMainColor = _cursor.getColumnIndexOrThrow("mainColor");
          final int _cursorIndexOfSecondaryColor = _cursor.getColumnIndexOrThrow("secondaryColor");
          final int _cursorIndexOfLinkTitle = _cursor.getColumnIndexOrThrow("linkTitle");
          final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
          final int _cursorIndexOfWalkingTimeToWlp = _cursor.getColumnIndexOrThrow("walkingTimeToWlp");
          final int _cursorIndexOfActionOnDropoffTap = _cursor.getColumnIndexOrThrow("actionOnDropoffTap");
          final int _cursorIndexOfActionOnPickupTap = _cursor.getColumnIndexOrThrow("actionOnPickupTap");
          // Presized to the number of rows shown on the map; none gives an empty list.
          final List<PoiEntity> _result = new ArrayList<PoiEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PoiEntity _item;
            _item = new PoiEntity();
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setShortDescription(_cursor.getString(_cursorIndexOfShortDescription));
            _item.setPoiId(_cursor.getString(_cursorIndexOfPoiId));
            _item.setDetailedIdentifier(_cursor.getString(_cursorIndexOfDetailedIdentifier));
            _item.setPoiType(StationTypeConverter.toStation(_cursor.getInt(_cursorIndexOfMPoiType)));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _item.setFavorite(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOnMap);
            _item.setOnMap(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTextOnMap);
            _item.setTextOnMap(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfManuallySelected);
            _item.setManuallySelected(_tmp_3 != 0);
            _item.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
            _item.setSecondaryColor(_cursor.getString(_cursorIndexOfSecondaryColor));
            _item.setLinkTitle(_cursor.getString(_cursorIndexOfLinkTitle));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setWalkingTimeToWlp(_cursor.getLong(_cursorIndexOfWalkingTimeToWlp));
            _item.setActionOnDropoffTap(_cursor.getString(_cursorIndexOfActionOnDropoffTap));
            _item.setActionOnPickupTap(_cursor.getString(_cursorIndexOfActionOnPickupTap));
            _result.add(_item);
          }
          // A new list is emitted after each change, built from fresh entity objects.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the held query object to the pool when this LiveData is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<PoiEntity> getMapPoiList() {
    // Synchronous counterpart of `getMapPoiListAsync`, with the same filter and no ordering.
    final String _sql = "SELECT * from PoiEntity WHERE isOnMap is 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfShortDescription = _cursor.getColumnIndexOrThrow("shortDescription");
      final int _cursorIndexOfPoiId = _cursor.getColumnIndexOrThrow("poiId");
      final int _cursorIndexOfDetailedIdentifier = _cursor.getColumnIndexOrThrow("detailedIdentifier");
      final int _cursorIndexOfMPoiType = _cursor.getColumnIndexOrThrow("mPoiType");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfOnMap = _cursor.getColumnIndexOrThrow("isOnMap");
      final int _cursorIndexOfTextOnMap = _cursor.getColumnIndexOrThrow("isTextOnMap");
      final int _cursorIndexOfManuallySelected = _cursor.getColumnIndexOrThrow("isManuallySelected");
      final int _cursorIndexOfMainColor = _cursor.getColumnIndexOrThrow("mainColor");
      final int _cursorIndexOfSecondaryColor = _cursor.getColumnIndexOrThrow("secondaryColor");
      final int _cursorIndexOfLinkTitle = _cursor.getColumnIndexOrThrow("linkTitle");
      final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
      final int _cursorIndexOfWalkingTimeToWlp = _cursor.getColumnIndexOrThrow("walkingTimeToWlp");
      final int _cursorIndexOfActionOnDropoffTap = _cursor.getColumnIndexOrThrow("actionOnDropoffTap");
      final int _cursorIndexOfActionOnPickupTap = _cursor.getColumnIndexOrThrow("actionOnPickupTap");
      // Presized to the row count; an empty result gives an empty list.
      final List<PoiEntity> _result = new ArrayList<PoiEntity>(_cursor.getCount());
      // Visits each matching row once, building one entity per row in cursor order.
      while(_cursor.moveToNext()) {
        final PoiEntity _item;
        _item = new PoiEntity();
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setShortDescription(_cursor.getString(_cursorIndexOfShortDescription));
        _item.setPoiId(_cursor.getString(_cursorIndexOfPoiId));
        _item.setDetailedIdentifier(_cursor.getString(_cursorIndexOfDetailedIdentifier));
        _item.setPoiType(StationTypeConverter.toStation(_cursor.getInt(_cursorIndexOfMPoiType)));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _item.setFavorite(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOnMap);
        _item.setOnMap(_tmp_1 != 0);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTextOnMap);
        _item.setTextOnMap(_tmp_2 != 0);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfManuallySelected);
        _item.setManuallySelected(_tmp_3 != 0);
        _item.setMainColor(_cursor.getString(_cursorIndexOfMainColor));
        _item.setSecondaryColor(_cursor.getString(_cursorIndexOfSecondaryColor));
        _item.setLinkTitle(_cursor.getString(_cursorIndexOfLinkTitle));
        _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
        _item.setWalkingTimeToWlp(_cursor.getLong(_cursorIndexOfWalkingTimeToWlp));
        _item.setActionOnDropoffTap(_cursor.getString(_cursorIndexOfActionOnDropoffTap));
        _item.setActionOnPickupTap(_cursor.getString(_cursorIndexOfActionOnPickupTap));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and then releases the one-time query object, on success or failure.
      _cursor.close();
      _statement.release();
    }
  }
}
