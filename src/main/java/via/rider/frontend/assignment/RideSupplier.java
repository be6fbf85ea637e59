package via.rider.frontend.assignment;

public enum RideSupplier {
    VIA,
    VIA_EXPRESS,
    VIA_PRIVATE,
    SHARED_TAXI,
    FLEX,
    PUBLIC_TRANSPORT
}
