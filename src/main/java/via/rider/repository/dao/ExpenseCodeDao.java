/*
 * Declares Room access to the expense code table, always read newest-first by descending id. Rows
 * come back either all at once as a Single or page by page through a DataSource.Factory,
 * optionally filtered by a LIKE pattern on the name.
 */
package via.rider.repository.dao;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

import via.rider.repository.entities.ExpenseCodeEntity;

@Dao
public interface ExpenseCodeDao {


    @Query("SELECT * FROM expensecodeentity ORDER BY id DESC")
    Single<List<ExpenseCodeEntity>> getAll();

    @Query("SELECT * FROM expensecodeentity ORDER BY id DESC")
    DataSource.Factory<Integer, ExpenseCodeEntity> getAllForPaging();

    /**
     * codeName is used as the whole LIKE pattern, so callers must add any % or _ wildcards
     * themselves.
     */
    @Query("SELECT * FROM expensecodeentity WHERE expenseCodeName LIKE :codeName ORDER BY id DESC")
    DataSource.Factory<Integer, ExpenseCodeEntity> getFilteredForPaging(String codeName);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(ExpenseCodeEntity expenseCode);

    @Query("DELETE FROM expensecodeentity")
    void deleteAll();
}
