package sdk.event;

/**
 * The base of the events an {@link sdk.listener.EventListener} receives.
 */
public class GeoPoint {
}
