/*
 * Implements the seasonal config DAO over a Room database. The constructor builds one insertion
 * adapter per table, deletion adapters for icons and colors keyed by name, and three shared
 * statements that clear whole tables. All of these are kept for the object's lifetime and reused.
 * Write methods wrap their statement in begin, mark-successful and end transaction calls so that a
 * failure rolls back. Reads bind any name argument, map rows by column name into entities, and
 * always close the cursor and release the query.
 */
package via.rider.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import via.rider.repository.entities.CustomColorEntity;
import via.rider.repository.entities.CustomIconEntity;
import via.rider.repository.entities.SeasonalConfigEntity;

public final class SeasonalConfigDao_Impl implements SeasonalConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSeasonalConfigEntity;

  private final EntityInsertionAdapter __insertionAdapterOfCustomIconEntity;

  private final EntityInsertionAdapter __insertionAdapterOfCustomColorEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCustomIconEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCustomColorEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSeasonalConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCustomIcons;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCustomColors;

  public SeasonalConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeasonalConfigEntity = new EntityInsertionAdapter<SeasonalConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // Bind positions 1 to 5 follow this column list, and bind below must keep the same order.
        return "INSERT OR REPLACE INTO `SeasonalConfigEntity`(`version`,`startDate`,`expirationDate`,`isReady`,`cityId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SeasonalConfigEntity value) {
        if (value.getVersion() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVersion());
        }
        stmt.bindLong(2, value.getStartDate());
        stmt.bindLong(3, value.getExpirationDate());
        final int _tmp;
        // SQLite has no boolean type, so isReady is stored as 1 or 0; getSeasonalConfig turns any
        // non-zero value back into true.
        _tmp = value.isReady() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getCityId());
      }
    };
    this.__insertionAdapterOfCustomIconEntity = new EntityInsertionAdapter<CustomIconEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CustomIconEntity`(`name`,`filePath`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomIconEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
      }
    };
    this.__insertionAdapterOfCustomColorEntity = new EntityInsertionAdapter<CustomColorEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CustomColorEntity`(`name`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomColorEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    // Icons and colors are deleted by name only, so a row's file path or value plays no part in
    // matching.
    this.__deletionAdapterOfCustomIconEntity = new EntityDeletionOrUpdateAdapter<CustomIconEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CustomIconEntity` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomIconEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.__deletionAdapterOfCustomColorEntity = new EntityDeletionOrUpdateAdapter<CustomColorEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CustomColorEntity` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomColorEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    // Each shared statement is reused across calls: acquire hands it out and release gives it
    // back, so every acquire needs a matching release.
    this.__preparedStmtOfDeleteSeasonalConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM seasonalconfigentity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCustomIcons = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM customiconentity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCustomColors = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM customcolorentity";
        return _query;
      }
    };
  }

  @Override
  public List<SeasonalConfigEntity> getSeasonalConfig() {
    final String _sql = "SELECT * FROM seasonalconfigentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfExpirationDate = _cursor.getColumnIndexOrThrow("expirationDate");
      final int _cursorIndexOfIsReady = _cursor.getColumnIndexOrThrow("isReady");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("cityId");
      // Presized to the row count; an empty table yields an empty list.
      final List<SeasonalConfigEntity> _result = new ArrayList<SeasonalConfigEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SeasonalConfigEntity _item;
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final long _tmpStartDate;
        _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        final long _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getLong(_cursorIndexOfExpirationDate);
        final boolean _tmpIsReady;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReady);
        // For example, a stored 1 becomes true and a stored 0 becomes false.
        _tmpIsReady = _tmp != 0;
        final long _tmpCityId;
        _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
        // The constructor takes no ready flag, so setReady applies the stored value afterwards;
        // removing that call would drop the persisted flag from loaded configs.
        _item = new SeasonalConfigEntity(_tmpVersion,_tmpStartDate,_tmpExpirationDate,_tmpCityId);
        _item.setReady(_tmpIsReady);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertSeasonalConfig(SeasonalConfigEntity seasonalConfig) {
    // setTransactionSuccessful runs only if the insert returns normally, so a thrown insert is
    // rolled back when endTransaction runs.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSeasonalConfigEntity.insert(seasonalConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSeasonalConfig() {
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it returns to reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSeasonalConfig.acquire();
    __db.beginTransaction();
    try {
      // Removes all config rows; on an empty table it removes none and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSeasonalConfig.release(_stmt);
    }
  }

  @Override
  public List<CustomIconEntity> getCustomIcon(String name) {
    final String _sql = "SELECT * FROM customiconentity WHERE name == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL, and because the query compares with ==, it matches no row
    // and an empty list comes back.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // getColumnIndexOrThrow fails when a column the entity needs is missing from the result.
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final List<CustomIconEntity> _result = new ArrayList<CustomIconEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomIconEntity _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new CustomIconEntity(_tmpName,_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertIcon(CustomIconEntity icon) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomIconEntity.insert(icon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCustomIcon(CustomIconEntity icon) {
    __db.beginTransaction();
    try {
      // handle deletes the row with this icon's name; a name with no stored row leaves the table
      // unchanged.
      __deletionAdapterOfCustomIconEntity.handle(icon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCustomIcons() {
    // Follows the same acquire, transaction and release order as deleteSeasonalConfig, here
    // clearing every custom icon row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCustomIcons.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCustomIcons.release(_stmt);
    }
  }

  @Override
  public List<CustomColorEntity> getCustomColor(String name) {
    final String _sql = "SELECT * FROM customcolorentity WHERE name == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Same null handling and row mapping as getCustomIcon, with the value column in place of
    // filePath.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<CustomColorEntity> _result = new ArrayList<CustomColorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomColorEntity _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item = new CustomColorEntity(_tmpName,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertColor(CustomColorEntity color) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomColorEntity.insert(color);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCustomColor(CustomColorEntity color) {
    __db.beginTransaction();
    try {
      // handle deletes the row with this color's name; the color value is not compared.
      __deletionAdapterOfCustomColorEntity.handle(color);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCustomColors() {
    // Clears every custom color row with the same acquire, transaction and release order as the
    // other table-clearing methods.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCustomColors.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCustomColors.release(_stmt);
    }
  }
}
