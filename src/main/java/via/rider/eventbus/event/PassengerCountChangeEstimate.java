/*
 * Reuses TimeInfo's two int slots, exposing them under passenger names through getTime and
 * getCustomersTime.
 */
package via.rider.eventbus.event;

public class PassengerCountChangeEstimate extends TimeInfo {

    public PassengerCountChangeEstimate(int time, int customersTime) {
        super(time, customersTime);
    }

    public int getPassengerCount() {
        return getTime();
    }

    public int getPassengerDetails() {
        return getCustomersTime();
    }
}
