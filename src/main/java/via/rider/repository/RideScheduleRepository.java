/*
 * Keeps the chosen ride timeslot in memory for the process through one lazily created instance;
 * save replaces it and clear drops it back to null.
 */
package via.rider.repository;

import via.rider.components.timepicker.timeslots.TimeSlot;

public class RideScheduleRepository {

    private static RideScheduleRepository mInstance;

    private TimeSlot mRideSchedule;

    public static RideScheduleRepository getInstance() {
        if (mInstance == null)
            mInstance = new RideScheduleRepository();

        return mInstance;
    }

    public void clear() {
        mRideSchedule = null;
    }

    public TimeSlot getRideSchedule() {
        return mRideSchedule;
    }

    public void save(TimeSlot rideSchedule) {
        this.mRideSchedule = rideSchedule;
    }

    /**
     * The constructor is private, so the only instance is the one getInstance creates.
     */
    private RideScheduleRepository() {}
}
