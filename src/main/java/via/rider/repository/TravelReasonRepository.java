/*
 * Saves the chosen travel reason type as a string in a dedicated preferences file, through a
 * single lazily created instance.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class TravelReasonRepository extends BaseRepository {

    private static final String TRAVEL_REASON_PREFS = "via.rider.repository.TRAVEL_REASON_PREFS";
    private static final String TRAVEL_REASON = "via.rider.repository.TRAVEL_REASON";

    private static TravelReasonRepository sInstance;

    private TravelReasonRepository(Context context) {
        super(context, TRAVEL_REASON_PREFS);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. The application context is
     * kept rather than the caller's, and every later call ignores its context argument.
     */
    public static synchronized TravelReasonRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TravelReasonRepository(context.getApplicationContext());
        }
        return sInstance;
    }

    public void save(String travelReasonType) {
        setString(TRAVEL_REASON, travelReasonType);
    }
}
