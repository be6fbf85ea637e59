/*
 * Saves the passenger count for the pricing breakdown in its own shared-preferences file through
 * BaseRepository's int accessors.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class PricingBreakdownRepository extends BaseRepository {

    // Shared Preferences file name
    private static final String BREAKDOWN_PREFS = "via.rider.repository.BREAKDOWN_PREFS";

    // Shared Preferences keys
    private static final String BREAKDOWM = "via.rider.repository.BREAKDOWM";

    private static final String BREAKDOWN_PASSENGERS_COUNT = "via.rider.repository.BREAKDOWN_PASSENGERS_COUNT";

    public PricingBreakdownRepository(Context context) {
        super(context, BREAKDOWN_PREFS);
    }

    /**
     * Returns 0 when no count has been saved yet.
     */
    public int getPassengersCount() {
        return getInt(BREAKDOWN_PASSENGERS_COUNT, 0);
    }

    public void savePassengersCount(int count) {
        setInt(BREAKDOWN_PASSENGERS_COUNT, count);
    }
}
