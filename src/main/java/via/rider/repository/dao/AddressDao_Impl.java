/*
 * Implements AddressDao on a RoomDatabase by binding entity fields to prepared SQLite statements
 * and mapping cursor rows back into AddressEntity and AutoCompleteSearchTermEntity objects. The
 * constructor builds one insertion adapter per entity and one reusable DELETE statement per delete
 * method. Each write then runs inside its own transaction on the shared database handle. Reads
 * open a cursor, resolve column indexes by name once, and copy each row into a new object. The
 * pickup and dropoff list reads wrap this work in an RxJava Single, so the query runs only when
 * the Single is subscribed.
 */
package via.rider.repository.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import via.rider.repository.entities.AddressEntity;
import via.rider.repository.entities.AutoCompleteSearchTermEntity;

public final class AddressDao_Impl implements AddressDao {
  /**
   * Database that every adapter, statement and query below runs against. Its transaction methods
   * bracket every write.
   */
  private final RoomDatabase __db;

  /**
   * Writes search terms with INSERT OR REPLACE, so a term that conflicts with an existing row's
   * key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAutoCompleteSearchTermEntity;

  /**
   * Writes address rows with INSERT OR REPLACE. insertAll uses it to write a whole list in one
   * call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAddressEntity;

  /**
   * Each SharedSQLiteStatement holds one fixed DELETE statement. acquire hands it out and release
   * returns it, so the compiled statement is reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSearchTerms;

  private final SharedSQLiteStatement __preparedStmtOfDeletePickupSearchTerm;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDropoffSearchTerm;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPickupList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDopoffList;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoCompleteSearchTermEntity = new EntityInsertionAdapter<AutoCompleteSearchTermEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AutoCompleteSearchTermEntity`(`searchTerm`,`autoCompleteAddressType`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoCompleteSearchTermEntity value) {
        // Column 1 is searchTerm. A null term is bound as SQL NULL; bindString is only called with
        // a non-null value.
        if (value.getSearchTerm() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSearchTerm());
        }
        // The address type goes into placeholder 2, matching the second column named in
        // createQuery.
        stmt.bindLong(2, value.getAutoCompleteAddressType());
      }
    };
    this.__insertionAdapterOfAddressEntity = new EntityInsertionAdapter<AddressEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AddressEntity`(`latitude`,`longitude`,`name`,`placeId`,`addressType`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressEntity value) {
        // Placeholders are bound in the order of the column list in createQuery: latitude,
        // longitude, name, placeId, addressType. Reordering either side would put values in the
        // wrong columns.
        stmt.bindDouble(1, value.getLatitude());
        stmt.bindDouble(2, value.getLongitude());
        // Name and placeId may be null, and are then stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPlaceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPlaceId());
        }
        stmt.bindLong(5, value.getAddressType());
      }
    };
    // None of the DELETE statements below takes parameters, so one compiled instance can serve
    // every call of its method.
    this.__preparedStmtOfDeleteAllSearchTerms = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM autocompletesearchtermentity";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePickupSearchTerm = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDropoffSearchTerm = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM addressentity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPickupList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM addressentity WHERE addressType == 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDopoffList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM addressentity WHERE addressType == 1";
        return _query;
      }
    };
  }

  @Override
  public void saveAndReplaceSearchTerm(AutoCompleteSearchTermEntity autocompleteSaerchTerm) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back. Otherwise the row is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAutoCompleteSearchTermEntity.insert(autocompleteSaerchTerm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<AddressEntity> addresses) {
    __db.beginTransaction();
    try {
      // All addresses go in under one transaction, so if any insert throws, none of the list is
      // kept. An empty list commits with no rows written.
      __insertionAdapterOfAddressEntity.insert(addresses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSearchTerms() {
    // The shared statement is acquired before the transaction opens. The finally block releases it
    // only after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSearchTerms.acquire();
    __db.beginTransaction();
    try {
      // Removes every stored search term, of both types.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSearchTerms.release(_stmt);
    }
  }

  @Override
  public void deletePickupSearchTerm() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePickupSearchTerm.acquire();
    __db.beginTransaction();
    try {
      // Only rows with autoCompleteAddressType 0 are removed; dropoff terms stay.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePickupSearchTerm.release(_stmt);
    }
  }

  @Override
  public void deleteDropoffSearchTerm() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDropoffSearchTerm.acquire();
    __db.beginTransaction();
    try {
      // Only rows with autoCompleteAddressType 1 are removed; pickup terms stay.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDropoffSearchTerm.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every saved address, pickup and dropoff alike.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAllPickupList() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPickupList.acquire();
    __db.beginTransaction();
    try {
      // Only addresses with addressType 0 are removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPickupList.release(_stmt);
    }
  }

  @Override
  public void deleteAllDopoffList() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDopoffList.acquire();
    __db.beginTransaction();
    try {
      // Only addresses with addressType 1 are removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDopoffList.release(_stmt);
    }
  }

  @Override
  public List<AddressEntity> getAll() {
    // The SQL has no placeholders, so the pooled RoomSQLiteQuery is acquired with zero arguments.
    // It is released in finally together with the cursor.
    final String _sql = "SELECT * FROM addressentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs right away on the calling thread; nothing in this method switches threads.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column.
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("placeId");
      final int _cursorIndexOfAddressType = _cursor.getColumnIndexOrThrow("addressType");
      // getCount presizes the list. An empty table yields an empty list, not null.
      final List<AddressEntity> _result = new ArrayList<AddressEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddressEntity _item;
        _item = new AddressEntity();
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpName;
        // getString returns null for a NULL name or placeId, mirroring how bind stores nulls.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        _item.setPlaceId(_tmpPlaceId);
        final int _tmpAddressType;
        _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
        _item.setAddressType(_tmpAddressType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<AddressEntity>> getPickupList() {
    // The query is prepared here but not run. Single.fromCallable defers call until subscription,
    // and each subscription reruns the query on whatever thread performs the subscription.
    final String _sql = "SELECT * FROM addressentity WHERE addressType == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<AddressEntity>>() {
      // The pooled statement is shared by every subscription of this Single. It is therefore
      // released when the callable object is finalized, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AddressEntity> call(
      ) throws Exception {
        // Only the cursor is closed after each run; the statement stays available for later
        // subscriptions.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("placeId");
          final int _cursorIndexOfAddressType = _cursor.getColumnIndexOrThrow("addressType");
          final List<AddressEntity> _result = new ArrayList<AddressEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressEntity _item;
            _item = new AddressEntity();
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPlaceId;
            _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
            _item.setPlaceId(_tmpPlaceId);
            final int _tmpAddressType;
            _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            _item.setAddressType(_tmpAddressType);
            _result.add(_item);
          }
          // When no pickup rows exist, the Single emits an empty list rather than an error.
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<AddressEntity>> getDropoffList() {
    // Same deferred pattern as getPickupList, selecting addressType 1 instead of 0.
    final String _sql = "SELECT * FROM addressentity WHERE addressType == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<AddressEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AddressEntity> call(
      ) throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("placeId");
          final int _cursorIndexOfAddressType = _cursor.getColumnIndexOrThrow("addressType");
          final List<AddressEntity> _result = new ArrayList<AddressEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressEntity _item;
            _item = new AddressEntity();
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPlaceId;
            _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
            _item.setPlaceId(_tmpPlaceId);
            final int _tmpAddressType;
            _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            _item.setAddressType(_tmpAddressType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public AutoCompleteSearchTermEntity getPickupSavedSearchTerm() {
    // Runs immediately and returns a single entity rather than a list.
    final String _sql = "SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSearchTerm = _cursor.getColumnIndexOrThrow("searchTerm");
      final int _cursorIndexOfAutoCompleteAddressType = _cursor.getColumnIndexOrThrow("autoCompleteAddressType");
      final AutoCompleteSearchTermEntity _result;
      // Only the first matching row is read, so extra pickup terms are ignored. When no row
      // matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpSearchTerm;
        _tmpSearchTerm = _cursor.getString(_cursorIndexOfSearchTerm);
        final int _tmpAutoCompleteAddressType;
        _tmpAutoCompleteAddressType = _cursor.getInt(_cursorIndexOfAutoCompleteAddressType);
        // The entity is built through its two-argument constructor in column order: search term,
        // then type.
        _result = new AutoCompleteSearchTermEntity(_tmpSearchTerm,_tmpAutoCompleteAddressType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AutoCompleteSearchTermEntity getDropoffSavedSearchTerm() {
    // Mirrors getPickupSavedSearchTerm for autoCompleteAddressType 1, with the same null result
    // when no row matches.
    final String _sql = "SELECT * FROM autocompletesearchtermentity WHERE autoCompleteAddressType == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSearchTerm = _cursor.getColumnIndexOrThrow("searchTerm");
      final int _cursorIndexOfAutoCompleteAddressType = _cursor.getColumnIndexOrThrow("autoCompleteAddressType");
      final AutoCompleteSearchTermEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpSearchTerm;
        _tmpSearchTerm = _cursor.getString(_cursorIndexOfSearchTerm);
        final int _tmpAutoCompleteAddressType;
        _tmpAutoCompleteAddressType = _cursor.getInt(_cursorIndexOfAutoCompleteAddressType);
        _result = new AutoCompleteSearchTermEntity(_tmpSearchTerm,_tmpAutoCompleteAddressType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
