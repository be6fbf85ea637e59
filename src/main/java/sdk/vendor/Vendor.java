package sdk.vendor;

/**
 * Enum constants, so reordering them changes their ordinal values.
 */
public enum Vendor {
    EMVCO,
    CARDINAL
}
