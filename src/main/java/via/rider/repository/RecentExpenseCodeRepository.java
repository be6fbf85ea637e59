/*
 * Stores a single TripLocations object under one key in its own preferences file, using
 * BaseRepository's object serialization.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;
import via.rider.model.TripLocations;

public class RecentExpenseCodeRepository extends BaseRepository {

    private static final String RECENT_EXPENSE_CODE_PREFS = "via.rider.repository.RECENT_EXPENSE_CODE_PREFS";

    private static final String RECENT_EXPENSE_CODE = "via.rider.repository.RECENT_EXPENSE_CODE";

    public RecentExpenseCodeRepository(Context context) {
        super(context, RECENT_EXPENSE_CODE_PREFS);
    }

    /**
     * Returns whatever getObject gives back when nothing has been saved under the key.
     */
    public TripLocations getRecentExpenseCode() {
        return getObject(RECENT_EXPENSE_CODE, TripLocations.class);
    }

    public void save(TripLocations expenseCode) {
        saveObject(RECENT_EXPENSE_CODE, expenseCode);
    }
}
