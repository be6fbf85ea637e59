package via.rider.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * The BearingMarker class encapsulates a geographical location
 * along with its bearing.
 */
public class BearingMarker {
    /**
     * The position is kept as two doubles, not as the LatLng passed in. bearing stays 0 unless it
     * is set.
     */
    private double bearing;
    private double latitude;
    private double longitude;

    /**
     * Constructs a BearingMarker with the specified geographical location.
     * The bearing is initialized to 0 by default.
     *
     * @param location The location of the marker as a LatLng object.
     */
    public BearingMarker(LatLng location) {
        // location must not be null; only its coordinates are copied.
        this.latitude = location.latitude;
        this.longitude = location.longitude;
    }

    /**
     * Returns the bearing of the marker.
     *
     * @return The bearing.
     */
    public double getBearing() {
        return bearing;
    }

    /**
     * Returns the geographical position of the marker as a LatLng object.
     *
     * @return The LatLng object representing the marker's position.
     */
    public LatLng getPosition() {
        // Builds a new LatLng from the stored coordinates on every call.
        return new LatLng(latitude, longitude);
    }

    /**
     * Sets the bearing for the marker.
     *
     * @param bearing The new bearing value.
     */
    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    /**
     * Constructs a BearingMarker with the specified geographical location
     * and bearing.
     *
     * @param location The location of the marker as a LatLng object.
     * @param bearing   The bearing of the marker.
     */
    public BearingMarker(LatLng location, double bearing) {
        this.latitude = location.latitude;
        this.longitude = location.longitude;
        this.bearing = bearing;
    }
}
