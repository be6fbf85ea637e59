/*
 * Writes expense code names to the app database. The DAO is looked up once from the database
 * manager singleton at construction, and each insert wraps the bare name in a new entity.
 */
package via.rider.repository;

import via.rider.repository.dao.ExpenseCodeDao;
import via.rider.repository.entities.ExpenseCodeEntity;

public class ExpenseCodesRepository {

    private final ExpenseCodeDao mExpenseCodeDao;

    public ExpenseCodesRepository() {
        mExpenseCodeDao = ViaRiderDatabaseManager.getInstance().getDatabase().getExpenseCodeDao();
    }

    public void insertOrReplaceExpenseCode(String expenseCodeName) {
        mExpenseCodeDao.insertOrReplace(new ExpenseCodeEntity(expenseCodeName));
    }
}
