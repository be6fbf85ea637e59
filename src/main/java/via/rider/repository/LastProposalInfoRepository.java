/*
 * Keeps a single RideEstimate as an object under one fixed key in its own store, so each save
 * replaces the one before and the getter always returns the most recently saved estimate.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;
import via.rider.model.RideEstimate;

public class LastProposalInfoRepository extends BaseRepository {

    private static final String LAST_PROPOSAL_INFO_PREFS = "via.rider.repository.LAST_PROPOSAL_INFO_PREFS";
    private static final String LAST_PROPOSAL_INFO = "via.rider.repository.LAST_PROPOSAL_INFO";

    public LastProposalInfoRepository(Context context) {
        super(context, LAST_PROPOSAL_INFO_PREFS);
    }

    public RideEstimate getLastProposalInfo() {
        return getObject(LAST_PROPOSAL_INFO, RideEstimate.class);
    }

    public void save(RideEstimate proposalInfo) {
        saveObject(LAST_PROPOSAL_INFO, proposalInfo);
    }

}
