/*
 * Holds two process-wide ride flags, ride in progress and van arrived, in a lazily created
 * singleton where both start false, and defines ride stages that each carry a timeout.
 */
package via.rider.environment;

public class RideStateManager {
    private static RideStateManager instance;
    private boolean rideInProgress;
    private boolean vanArrived;

    private RideStateManager() {
        rideInProgress = false;
        vanArrived = false;
    }

    public static RideStateManager getInstance() {
        if (instance == null) {
            instance = new RideStateManager();
        }
        return instance;
    }

    public void setRideInProgress(boolean progress) {
        rideInProgress = progress;
    }

    public void setVanArrived(boolean arrived) {
        vanArrived = arrived;
    }

    public boolean isRideInProgress() {
        return rideInProgress;
    }

    public boolean isVanArrived() {
        return vanArrived;
    }

    /**
     * Timeouts are in milliseconds: NO_RIDE 30 s, WFR_VAN_FAR 40 s, WFR_VAN_CLOSE 10 s, BOARDED 40
     * s.
     */
    public enum RideStage {
        NO_RIDE(30000),
        WFR_VAN_FAR(40000),
        WFR_VAN_CLOSE(10000),
        BOARDED(40000);

        int timeoutMillis;

        RideStage(int millis) {
            this.timeoutMillis = millis;
        }

        public int getTimeoutMillis() {
            return timeoutMillis;
        }
    }
}
