/*
 * A process-wide singleton stores two logout flags: whether the user is logged out and whether a
 * logout flow is in progress. setLogout writes both flags together, while setInLogOutFlow changes
 * only the second.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Holds app-wide main action state, mainly logout.
 */
public class MainActionsRepository extends BaseRepository {

    private static final String MAIN_ACTIONS_PREFS = "via.rider.repository.MAIN_ACTIONS_PREFS";
    private static final String IS_LOG_OUT = "via.rider.repository.IS_LOG_OUT";
    private static final String IS_IN_LOG_OUT_FLOW = "via.rider.repository.IS_IN_LOG_OUT_FLOW";

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static MainActionsRepository sInstance;

    private MainActionsRepository(Context context) {
        super(context, MAIN_ACTIONS_PREFS);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Only the first caller's
     * context reaches the constructor, and later arguments are ignored.
     */
    public static synchronized MainActionsRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MainActionsRepository(context);
        }
        return sInstance;
    }

    public boolean isInLogoutFlow() {
        return getBoolean(IS_IN_LOG_OUT_FLOW, false);
    }

    public boolean isLogout() {
        return getBoolean(IS_LOG_OUT, false);
    }

    public void setInLogOutFlow(boolean isInLogOutFlow) {
        setBoolean(IS_IN_LOG_OUT_FLOW, isInLogOutFlow);
    }

    /**
     * Setting logout to true also marks the logout flow as in progress, and setting it to false
     * clears both flags.
     */
    public void setLogout(boolean isLogOut) {
        setBoolean(IS_LOG_OUT, isLogOut);
        setInLogOutFlow(isLogOut);
    }
}
