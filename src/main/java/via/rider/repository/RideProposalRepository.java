/*
 * Remembers the current ride proposal id and the time it was last changed in a preferences file,
 * both stored as longs.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class RideProposalRepository extends BaseRepository {

    // Shared Preferences file name
    private static final String RIDE_PROPOSAL_PREFS = "via.rider.repository.RIDE_PROPOSAL_PREFS";

    private static final String RIDE_PROPOSAL_ID = "via.rider.repository.RIDE_PROPOSAL_ID";
    private static final String RIDE_PROPOSAL_TIMESTAMP = "via.rider.repository.RIDE_PROPOSAL_TIMESTAMP";

    /**
     * Returned by both getters when nothing has been saved under their key.
     */
    public static final long VALUE_MISSING = 0L;

    public RideProposalRepository(Context context) {
        super(context, RIDE_PROPOSAL_PREFS);
    }

    public Long getRideProposalId() { return getLong(RIDE_PROPOSAL_ID, VALUE_MISSING); }

    public Long getRideProposalTimestamp() { return getLong(RIDE_PROPOSAL_TIMESTAMP, VALUE_MISSING); }

    /**
     * Each argument is written only when it is non-null, so one value can be updated without
     * touching the other.
     */
    public void save(Long rideProposalId,
                     Long timestamp) {

        if (timestamp != null) setLong(RIDE_PROPOSAL_TIMESTAMP, timestamp);
        if (rideProposalId != null) setLong(RIDE_PROPOSAL_ID, rideProposalId);
    }

    /**
     * A null argument falls back to the stored id. A new id differing from the stored one is saved
     * with the current time, while an equal id changes nothing. For example, with 5 stored, null
     * returns 5, 5 saves nothing, and 7 saves 7 with a new timestamp and returns 7.
     */
    public Long updateProposalId(Long proposalId) {
        Long inMemoryProposalId = getRideProposalId();
        if (proposalId == null && inMemoryProposalId != null) {
            proposalId = inMemoryProposalId;
        } else if (proposalId != null && !proposalId.equals(inMemoryProposalId)) {
            save(proposalId, System.currentTimeMillis());
        }
        return proposalId;
    }

}
