package via.rider.model;

/**
 * The OriginType enum defines the origin types, each with its
 * string representation.
 */
public enum OriginType {
    /**
     * Origin to pickup.
     */
    ORIGIN_PICKUP("origin-pickup"),

    /**
     * Origin to destination.
     */
    ORIGIN_DESTINATION("origin-destination");

    /**
     * Hyphenated form returned by getValue, unlike name(): ORIGIN_PICKUP gives "origin-pickup". It
     * is not final, but nothing here reassigns it.
     */
    private String value;

    /**
     * Constructs an OriginType with the specified string value.
     *
     * @param value The string representation of the OriginType.
     */
    OriginType(String value) {
        this.value = value;
    }

    /**
     * Returns the string value of the OriginType.
     *
     * @return The string value representing the OriginType.
     */
    public String getValue() {
        return value;
    }
}
