package via.rider.model;

/**
 * The PinType enum defines the types of pins used on the map.
 * Each type is linked to a specific LocationType, which indicates
 * whether the pin is for a pickup or dropoff location.
 */
public enum PinType {

    /**
     * Represents a pickup location pin.
     */
    PICKUP(LocationType.PICKUP),
    /**
     * Represents a dropoff location pin.
     */
    DROPOFF(LocationType.DROPOFF);
    /**
     * Each constant maps to the LocationType of the same name. getPinType returns that
     * LocationType, not a PinType.
     */
    private final LocationType pinType;

    /**
     * Constructor for PinType enum.
     *
     * @param type The LocationType associated with this PinType.
     */
    PinType(LocationType type) {
        this.pinType = type;
    }

    /**
     * Returns the associated LocationType for this PinType.
     *
     * @return The LocationType of the pin.
     */
    public LocationType getPinType() {
        return this.pinType;
    }
}
