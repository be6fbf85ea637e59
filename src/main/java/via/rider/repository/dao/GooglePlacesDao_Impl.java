/*
 * Implements the place DAO over a Room database with hand-bound SQL. The constructor builds two
 * reusable adapters once, one for INSERT OR REPLACE and one for DELETE by place id, and each write
 * method runs its adapter inside a transaction. Reads acquire a pooled query, bind the argument
 * and map each cursor row to a GooglePlaceEntity through column indices looked up by name. In a
 * finally block they close the cursor and release the query, so neither is left open when mapping
 * throws.
 */
package via.rider.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import via.rider.repository.entities.GooglePlaceEntity;

public final class GooglePlacesDao_Impl implements GooglePlacesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGooglePlaceEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGooglePlaceEntity;

  public GooglePlacesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in this statement fixes bind positions 1 to 5 in bind below, so adding or
    // moving a column means changing both together.
    this.__insertionAdapterOfGooglePlaceEntity = new EntityInsertionAdapter<GooglePlaceEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GooglePlaceEntity`(`placeId`,`name`,`latitude`,`longitude`,`updatedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GooglePlaceEntity value) {
        // Strings go through bindNull when absent because bindString does not accept null;
        // latitude, longitude and updatedAt are primitives and are bound directly.
        if (value.getPlaceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlaceId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        stmt.bindLong(5, value.getUpdatedAt());
      }
    };
    // The delete matches on place id only, so any entity carrying a stored id removes that row
    // whatever its other fields hold.
    this.__deletionAdapterOfGooglePlaceEntity = new EntityDeletionOrUpdateAdapter<GooglePlaceEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GooglePlaceEntity` WHERE `placeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GooglePlaceEntity value) {
        if (value.getPlaceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlaceId());
        }
      }
    };
  }

  @Override
  public GooglePlaceEntity getPlace(String placeId) {
    final String _sql = "SELECT * FROM googleplaceentity WHERE placeId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Because NULL == NULL is not true in SQL, that lookup matches
    // no row and the method returns null.
    if (placeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, placeId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are resolved by name once per query, and getColumnIndexOrThrow fails when the
      // result lacks a column the entity needs.
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("placeId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final GooglePlaceEntity _result;
      // Only the first row is mapped; an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result = new GooglePlaceEntity(_tmpPlaceId,_tmpName,_tmpLatitude,_tmpLongitude,_tmpUpdatedAt);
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
  public List<GooglePlaceEntity> getAllPlaces() {
    final String _sql = "SELECT * FROM googleplaceentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPlaceId = _cursor.getColumnIndexOrThrow("placeId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<GooglePlaceEntity> _result = new ArrayList<GooglePlaceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GooglePlaceEntity _item;
        final String _tmpPlaceId;
        _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item = new GooglePlaceEntity(_tmpPlaceId,_tmpName,_tmpLatitude,_tmpLongitude,_tmpUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrReplace(GooglePlaceEntity place) {
    // setTransactionSuccessful is reached only when the insert does not throw; otherwise
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGooglePlaceEntity.insert(place);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlace(GooglePlaceEntity place) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE with this entity's place id; a place with no stored row changes
      // nothing and still commits.
      __deletionAdapterOfGooglePlaceEntity.handle(place);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
