/*
 * Stores the last known balance as a double, and a flag for whether the balance-goes-to-zero
 * notice was shown, in a dedicated preferences file; only setters are offered.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class RideCounterRepository extends BaseRepository {

    private static final String RIDE_COUNTER_PREFS = "via.rider.repository.RIDE_COUNTER_PREFS";
    private static final String LAST_BALANCE_VALUE = "via.rider.repository.LAST_BALANCE_VALUE";
    private static final String BALANCE_GOES_TO_ZERO_SHOWN = "via.rider.repository.BALANCE_GOES_TO_ZERO_SHOWN";

    public RideCounterRepository(Context context) {
        super(context, RIDE_COUNTER_PREFS);
    }

    public void setLastBalanceValue(Double balance) {
        // A null balance is written as 0, so setLastBalanceValue(null) saves 0.0, the same value
        // as a real zero balance.
        setDouble(LAST_BALANCE_VALUE, balance != null ? balance : 0d);
    }

    public void setBalanceGoesToZeroShown(boolean shown) {
        setBoolean(BALANCE_GOES_TO_ZERO_SHOWN, shown);
    }
}
