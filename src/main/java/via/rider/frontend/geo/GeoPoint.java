/*
 * Wraps a latitude/longitude pair for JSON under "lat" and "lng", and converts to and from the
 * Google Maps LatLng type; toQuery renders the pair as comma-joined text.
 */
package via.rider.frontend.geo;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class GeoPoint implements Serializable {

    private final Double lat;
    private final Double lng;

    @JsonCreator
    public GeoPoint(@JsonProperty(value = "lat") Double lat,
                    @JsonProperty(value = "lng") Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Gives the same result as fromGoogle: the two doubles are copied out of the LatLng and boxed.
     */
    public GeoPoint(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    }

    public static GeoPoint fromGoogle(LatLng latLng) {
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj != null && lat.equals(((GeoPoint) obj).lat) && lng.equals(((GeoPoint) obj).lng);
    }

    /**
     * Excluded from JSON. A new LatLng is made on each call, and a null lat or lng throws
     * NullPointerException when it is unboxed.
     */
    @JsonIgnore
    public LatLng getGoogleStyleLatLng() {
        return new LatLng(lat, lng);
    }

    @JsonProperty(value = "lat")
    public Double getLat() {
        return lat;
    }

    @JsonProperty(value = "lng")
    public Double getLng() {
        return lng;
    }

    /**
     * Uses Double.toString through %s, so 32.1 and 34.8 give "32.1,34.8" with a dot whatever the
     * locale, while 0.0001 prints as "1.0E-4".
     */
    public String toQuery() {
        return String.format("%s,%s", getLat(), getLng());
    }
}
