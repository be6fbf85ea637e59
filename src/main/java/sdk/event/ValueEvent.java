/*
 * An event subtype of GeoPoint built from a key and value pair.
 */
package sdk.event;

public class ValueEvent extends GeoPoint {

    public ValueEvent(String key, String value) {}

}
