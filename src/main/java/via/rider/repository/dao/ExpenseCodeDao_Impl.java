/*
 * Implements ExpenseCodeDao on a RoomDatabase. One insertion adapter writes expense codes, one
 * reusable statement clears the table, and reads map the id and expenseCodeName columns back into
 * ExpenseCodeEntity objects. Whole-table reads are wrapped in an RxJava Single. Paged reads return
 * a DataSource.Factory whose LimitOffsetDataSource fetches expensecodeentity rows newest-first,
 * one page at a time.
 */
package via.rider.repository.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import via.rider.repository.entities.ExpenseCodeEntity;

public final class ExpenseCodeDao_Impl implements ExpenseCodeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExpenseCodeEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExpenseCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExpenseCodeEntity = new EntityInsertionAdapter<ExpenseCodeEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id is still 0 is inserted without
        // an explicit key instead of with key 0. Any other id is written as given and replaces a
        // row it conflicts with.
        return "INSERT OR REPLACE INTO `ExpenseCodeEntity`(`id`,`expenseCodeName`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExpenseCodeEntity value) {
        // The id is bound as a long to the nullif placeholder. The name may be null, and is then
        // stored as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getExpenseCodeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExpenseCodeName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM expensecodeentity";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(ExpenseCodeEntity expenseCode) {
    // The insert commits only if it completes. An exception skips setTransactionSuccessful, so
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExpenseCodeEntity.insert(expenseCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared DELETE statement is acquired before the transaction and released in finally after
    // it ends, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<ExpenseCodeEntity>> getAll() {
    final String _sql = "SELECT * FROM expensecodeentity ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only when the Single is subscribed, once per subscription. The statement is
    // released when the callable is finalized, not after each run.
    return Single.fromCallable(new Callable<List<ExpenseCodeEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ExpenseCodeEntity> call(
      ) throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfExpenseCodeName = _cursor.getColumnIndexOrThrow("expenseCodeName");
          final List<ExpenseCodeEntity> _result = new ArrayList<ExpenseCodeEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpenseCodeEntity _item;
            final String _tmpExpenseCodeName;
            _tmpExpenseCodeName = _cursor.getString(_cursorIndexOfExpenseCodeName);
            // Each entity is built from the name alone and gets its id afterwards through setId,
            // with the id read by getInt.
            _item = new ExpenseCodeEntity(_tmpExpenseCodeName);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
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
  public DataSource.Factory<Integer, ExpenseCodeEntity> getAllForPaging() {
    final String _sql = "SELECT * FROM expensecodeentity ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each create call returns a new LimitOffsetDataSource over the same prepared statement. The
    // false argument turns off running page loads in a transaction, and the table name lets the
    // source be invalidated when expensecodeentity changes.
    return new DataSource.Factory<Integer, ExpenseCodeEntity>() {
      @Override
      public LimitOffsetDataSource<ExpenseCodeEntity> create() {
        return new LimitOffsetDataSource<ExpenseCodeEntity>(__db, _statement, false,"expensecodeentity") {
          @Override
          protected List<ExpenseCodeEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfExpenseCodeName = cursor.getColumnIndexOrThrow("expenseCodeName");
            final List<ExpenseCodeEntity> _result = new ArrayList<ExpenseCodeEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ExpenseCodeEntity _item;
              final String _tmpExpenseCodeName;
              _tmpExpenseCodeName = cursor.getString(_cursorIndexOfExpenseCodeName);
              _item = new ExpenseCodeEntity(_tmpExpenseCodeName);
              _item.setId(cursor.getInt(_cursorIndexOfId));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, ExpenseCodeEntity> getFilteredForPaging(String codeName) {
    final String _sql = "SELECT * FROM expensecodeentity WHERE expenseCodeName LIKE ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // codeName is bound once, when the factory is built, so every data source it creates filters
    // with that same pattern. A null codeName binds NULL, and LIKE NULL matches no rows.
    int _argIndex = 1;
    if (codeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codeName);
    }
    return new DataSource.Factory<Integer, ExpenseCodeEntity>() {
      @Override
      public LimitOffsetDataSource<ExpenseCodeEntity> create() {
        return new LimitOffsetDataSource<ExpenseCodeEntity>(__db, _statement, false,"expensecodeentity") {
          @Override
          protected List<ExpenseCodeEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfExpenseCodeName = cursor.getColumnIndexOrThrow("expenseCodeName");
            final List<ExpenseCodeEntity> _result = new ArrayList<ExpenseCodeEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ExpenseCodeEntity _item;
              final String _tmpExpenseCodeName;
              _tmpExpenseCodeName = cursor.getString(_cursorIndexOfExpenseCodeName);
              _item = new ExpenseCodeEntity(_tmpExpenseCodeName);
              _item.setId(cursor.getInt(_cursorIndexOfId));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
