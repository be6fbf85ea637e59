/*
 * Creates the POI and A/B-testing repositories once and hands out those same instances to every
 * caller.
 */
package via.rider.repository;

import android.content.Context;

public class RepositoryManager {

    private PoiRepository mPoiRepository;

    private ABTestingRepository mABTestingRepository;

    /**
     * The context is passed only to ABTestingRepository; PoiRepository gets its DAO from the
     * database manager.
     */
    public RepositoryManager(Context context) {
        mABTestingRepository = new ABTestingRepository(context);
        mPoiRepository = new PoiRepository();
    }

    public PoiRepository getPoiRepository() {
        return mPoiRepository;
    }

    public ABTestingRepository getmABTestingRepository() {
        return mABTestingRepository;
    }
}
