/*
 * Passes both ints to TimeInfo; getCurrentCount reads back through getTime and getRequestedCount
 * through getCustomersTime.
 */
package via.rider.eventbus.event;

public class PassengerCountChangedEvent extends TimeInfo {

    public PassengerCountChangedEvent(int arrivalInMin, int sharedWalkingMin) {
        super(arrivalInMin, sharedWalkingMin);
    }

    public int getCurrentCount() {
        return getTime();
    }

    public int getRequestedCount() {
        return getCustomersTime();
    }
}
