/*
 * Reads and writes a single tipping opt-out flag in its own preferences file.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class TippingOptOutRepository extends BaseRepository {

    private static final String TIPPING_OPT_OUT_PREFS = "via.rider.repository.TIPPING_OPT_OUT_PREFS";
    private static final String TIPPING_OPT_OUT = "via.rider.repository.TIPPING_OPT_OUT";

    public TippingOptOutRepository(Context context) {
        super(context, TIPPING_OPT_OUT_PREFS);
    }

    public boolean isTippingOptedOut() {
        // Defaults to false, so a rider who never set the flag is treated as not opted out.
        return getBoolean(TIPPING_OPT_OUT, false);
    }

    public void setTippingOptOut(boolean optedOut) {
        setBoolean(TIPPING_OPT_OUT, optedOut);
    }
}
