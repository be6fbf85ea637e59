package via.rider.model;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import via.rider.repository.dao.ExpenseCodeDao;
import via.rider.repository.entities.ExpenseCodeEntity;

/**
 * The ExpenseCodeListViewModel class is a ViewModel that manages the data
 * for the expense code list. It provides methods to initialize the data set
 * and reset it with filtering capabilities, using the PagedList library.
 */
public class ExpenseCodeListViewModel extends ViewModel {

    // Reference to the DAO for accessing expense code data.
    private ExpenseCodeDao expenseCodeDao;

    // LiveData holding a paged list of expense codes for display.
    public LiveData<PagedList<ExpenseCodeEntity>> expenseCodes;

    // The filter string used to query expense codes.
    private String filter;

    /**
     * Initializes the ExpenseCodeListViewModel with the provided DAO and filter.
     *
     * @param expenseCodeDao The DAO for accessing expense code data.
     * @param filter         The filter string to apply to expense codes.
     */
    public void initialize(ExpenseCodeDao expenseCodeDao, String filter) {
        // Each call builds a new LiveData and replaces expenseCodes, so observers of the previous
        // one are not moved; reset removes them first. Page size and prefetch distance are both
        // 15.
        this.expenseCodeDao = expenseCodeDao;
        // A null or empty filter lists all codes. Otherwise the filter gets a trailing %, so "AB"
        // is passed as "AB%".
        this.filter = filter;

        // Configure the PagedList to manage the data loading.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(15)
                .setPageSize(15)
                .build();

        // Create a LiveData-wrapped PagedList based on the filter.
        expenseCodes = new LivePagedListBuilder<>(
                TextUtils.isEmpty(filter) ? this.expenseCodeDao.getAllForPaging() : this.expenseCodeDao.getFilteredForPaging(this.filter + "%"),
                config
        ).build();
    }

    /**
     * Resets the ViewModel with a new DAO and filter.
     * Removes any existing observers before re-initializing the expense codes.
     *
     * @param lifecycleOwner The owner of the lifecycle to manage LiveData observers.
     * @param expenseCodeDao The DAO for accessing expense code data.
     * @param filter         The new filter string to apply to expense codes.
     */
    public void reset(LifecycleOwner lifecycleOwner, ExpenseCodeDao expenseCodeDao, String filter) {
        // Remove observers if the expense codes are not null.
        if (expenseCodes != null && lifecycleOwner != null) {
            // This runs before initialize replaces expenseCodes, because the old LiveData is
            // unreachable afterwards. With a null owner, the old observers stay attached. Callers
            // must observe the new expenseCodes again.
            expenseCodes.removeObservers(lifecycleOwner);
        }
        // Reinitialize the ViewModel with the new parameters.
        initialize(expenseCodeDao, filter);
    }
}
