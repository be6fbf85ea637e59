/*
 * Bundles a ride's id, supplier, booking status, titles, addresses, pickup time, two flags and two
 * extra strings. All are set once in the constructor and read back through getters. No setter
 * exists in the class, so an instance keeps its values after construction.
 */
package via.rider.eventbus.event;

import via.rider.frontend.assignment.BookingType;
import via.rider.frontend.assignment.RideSupplier;

public class RideUpdateEvent {
    /**
     * rideStatus holds a BookingType and rideType a RideSupplier; the getter names follow the
     * field names, not the types.
     */
    private BookingType rideStatus;
    private String subtitle;
    private Long rideId;
    private RideSupplier rideType;
    private String title;
    private boolean shared;
    private String dropoffAddress;
    private String dropoffLabel;
    private String pickupAddressLabel;
    private boolean active;
    private String pickupTime;

    /**
     * Only note and extra are declared final, but the other fields are likewise assigned solely in
     * the constructor.
     */
    private final String note;
    private final String extra;

    /**
     * The argument order differs from the field order: rideId, rideType, rideStatus, subtitle,
     * title, pickupAddressLabel, shared, dropoffAddress, dropoffLabel, pickupTime, active, note,
     * extra. Because many String parameters sit next to each other, a swapped pair still compiles,
     * so call sites must follow this order exactly.
     */
    public RideUpdateEvent(Long rideId, RideSupplier rideType, BookingType rideStatus, String subtitle,
                           String title, String pickupAddressLabel, boolean shared,
                           String dropoffAddress, String dropoffLabel,
                           String pickupTime, boolean active, String note, String extra) {
        this.rideId = rideId;
        this.rideStatus = rideStatus;
        this.rideType = rideType;
        this.subtitle = subtitle;
        this.dropoffAddress = dropoffAddress;
        this.title = title;
        this.shared = shared;
        this.dropoffLabel = dropoffLabel;
        this.pickupAddressLabel = pickupAddressLabel;
        this.pickupTime = pickupTime;
        this.active = active;
        this.note = note;
        this.extra = extra;
    }

    public String getPickupTime() {
        return this.pickupTime;
    }

    public String getDropoffLabel() {
        return this.dropoffLabel;
    }

    public String getDropoffAddress() {
        return this.dropoffAddress;
    }

    public String getTitle() {
        return this.title;

    }

    public boolean isActive() {
        return this.active;

    }

    public String getNote() {
        return note;
    }

    public String getPickupAddressLabel() {
        return pickupAddressLabel;
    }

    public Long getRideId() {
        return rideId;
    }

    public BookingType getRideStatus() {
        return rideStatus;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public RideSupplier getRideType() {
        return rideType;
    }

    public boolean isShared() {
        return shared;
    }

    public String getExtra() {
        return extra;
    }
}
