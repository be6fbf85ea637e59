/*
 * An event subtype of GeoPoint built from a key and value pair.
 */
package sdk.event;

public class SimpleEvent extends GeoPoint {

    public SimpleEvent(String key, String value) {}

}
