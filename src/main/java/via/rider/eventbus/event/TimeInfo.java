/*
 * Holds two int times, time and customersTime, fixed at construction; nothing here states their
 * unit.
 */
package via.rider.eventbus.event;

public class TimeInfo {
    private int time;
    private int customersTime;

    public TimeInfo(int time, int customersTime) {
        this.time = time;
        this.customersTime = customersTime;
    }

    public int getTime() {
        return this.time;
    }

    public int getCustomersTime() {
        return this.customersTime;
    }
}
