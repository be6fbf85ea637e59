/*
 * Holds a trip's origin and destination coordinates with their names. The constructor sets all
 * four fields, and the getters only read them, since no method changes them afterward.
 */
package via.rider.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class TripLocations implements Serializable {

    private LatLng origin;
    private LatLng destination;
    private String originName;
    private String destinationName;

    /**
     * No argument is checked, so a null point or name is stored and later returned as given.
     */
    public TripLocations(LatLng origin, LatLng destination, String originName, String destinationName) {
        this.origin = origin;
        this.destination = destination;
        this.originName = originName;
        this.destinationName = destinationName;
    }

    public LatLng getDestination() {
        return destination;
    }

    public String getOriginName() {
        return originName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public LatLng getOrigin() {
        return origin;
    }
}
