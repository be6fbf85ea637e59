/*
 * Stores the latest ride details object and the last known ride id in a dedicated preferences
 * file.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.frontend.assignment.RideDetails2;
import via.rider.infra.repository.BaseRepository;

public class RideDetailsRepository extends BaseRepository {

    // Shared Preferences file name
    private static final String RIDE_DETAILS_PREFS = "via.rider.repository.RIDE_DETAILS_PREFS";

    // Shared Preferences keys
    private static final String RIDE_DETAILS = "via.rider.repository.RIDE_DETAILS";
    private static final String LAST_KNOWN_RIDE_ID = "via.rider.repository.LAST_KNOWN_RIDE_ID";

    public RideDetailsRepository(Context context) {
        super(context, RIDE_DETAILS_PREFS);
    }

    /**
     * Long.MIN_VALUE marks a missing id, so an unsaved key reads as null. Saving Long.MIN_VALUE
     * itself therefore also reads back as null.
     */
    public Long getLastKnownRideId() {
        long value = getLong(LAST_KNOWN_RIDE_ID, Long.MIN_VALUE);
        return Long.MIN_VALUE == value? null :value;
    }

    public RideDetails2 getRideDetails() {
        return getObject(RIDE_DETAILS, RideDetails2.class);
    }

    public void save(RideDetails2 rideDetails) {
        saveObject(RIDE_DETAILS, rideDetails);
    }

    /**
     * Takes a primitive long, so null cannot be stored, and clearing the id needs another way.
     */
    public void setLastKnownRideId(long rideId) {
        setLong(LAST_KNOWN_RIDE_ID, rideId);
    }
}
