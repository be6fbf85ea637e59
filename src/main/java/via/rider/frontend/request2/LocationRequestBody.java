/*
 * Sends one geographic point with the shared request fields. The constructor wraps the incoming
 * GeoPoint in a LocationObject, so the outgoing location key carries that wrapper rather than the
 * raw point that Jackson reads in.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.LocationObject;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;

public class LocationRequestBody extends CommonRequest
{
    private LocationObject mLocationObject;

    @JsonCreator
    public LocationRequestBody(@JsonProperty("location") GeoPoint location,
                               @JsonProperty("city_id") Long city_id,
                               @JsonProperty("client_details") ClientContext client_details,
                               @JsonProperty("whos_asking") AuthSession whos_asking)
    {
        super(whos_asking, city_id, client_details);
        // Each body gets its own wrapper, built from the point passed in.
        mLocationObject = new LocationObject(location);
    }

    @JsonProperty("location")
    public LocationObject getLocationObject()
    {
        return mLocationObject;
    }
}
