/*
 * An event subtype of GeoPoint built from an error message and SdkConfig.
 */
package sdk.event;

import sdk.config.SdkConfig;

public class ErrorEvent extends GeoPoint {

    public ErrorEvent(String error, SdkConfig config) {}

}
