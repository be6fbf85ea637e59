/*
 * Describes one geocoding lookup: the point to query, the location type it serves, and when it was
 * created.
 */
package via.rider.util.address.resolve;

import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.geo.GeoPoint;
import via.rider.model.LocationType;

public class AddressRequest {
    private GeoPoint query;
    private LocationType addressType;

    /**
     * Set by the field initializer when the object is built, which both public constructors
     * trigger through this().
     */
    private long timestamp = System.currentTimeMillis();

    private AddressRequest() {
    }

    public LocationType getAddressType() {
        return addressType;
    }

    public String getQuery() {
        // Builds the query text from the stored point on each call.
        return query.toQuery();
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public AddressRequest(GeoPoint point, LocationType addressType) {
        this();
        this.query = point;
        this.addressType = addressType;
    }

    public AddressRequest(LatLng point, LocationType addressType) {
        this();
        this.query = GeoPoint.fromGoogle(point);
        this.addressType = addressType;
    }
}
