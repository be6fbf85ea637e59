package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;
import via.rider.infra.utils.Optional;

/**
 * Keeps the current ride id in preferences.
 */
public class RideRepository extends BaseRepository {

    // Shared Preferences file name
    private static final String RIDE_PREFS = "via.rider.repository.RIDE_PREFS";

    // Shared Preferences keys
    private static final String RIDE_ID = "via.rider.repository.RIDE_ID";

    public RideRepository(Context context) {
        super(context, RIDE_PREFS);
    }

    private Optional<Long> getIdByKey(String key) {
        Long id = getLong(key, 0L);
        // 0 is the "absent" value, so a stored id of 0 reads back as empty.
        if (id != 0L) {
            return Optional.of(id);
        }
        return Optional.empty();
    }

    /**
     * Drops the repository if the ride id stored in it is the same as the supplied rideId
     * @param rideId Id of the Ride to check against
     */
    public void dropIfExist(Long rideId) {
        // rideId must not be null, because it is unboxed for this comparison. drop() removes the
        // whole preferences store.
        if (getLong(RIDE_ID, 0L) == rideId) {
            drop();
        }
    }

    public Optional<Long> getRideId() {
        return getIdByKey(RIDE_ID);
    }

    public void save(Long rideId) {
        setLong(RIDE_ID, rideId);
    }
}
