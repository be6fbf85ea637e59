package via.rider.model;

import java.io.Serializable;

import via.rider.frontend.geo.LocationSelection;

/**
 * The RideEstimate class holds the origin and destination of a ride
 * together with a stop index, a label and a note.
 */
public class RideEstimate implements Serializable {
    // The origin location selection for the ride.
    private LocationSelection origin;

    // The destination location selection for the ride.
    private LocationSelection destination;

    // The index of the stop (may be null).
    private Integer stopIndex;

    // A label for the ride estimate.
    private String label;

    // A note associated with the ride estimate.
    private String note;

    /**
     * Constructs a RideEstimate with the specified details.
     *
     * @param origin      The origin location selection for the ride.
     * @param destination  The destination location selection for the ride.
     * @param stopIndex    The index of the stop (may be null).
     * @param label        A label for the ride estimate.
     * @param note         A note associated with the ride estimate.
     */
    public RideEstimate(LocationSelection origin, LocationSelection destination, Integer stopIndex, String label, String note) {
        // No argument is checked, so any may be null. Serializing this also writes origin and
        // destination, so LocationSelection must be serializable or NotSerializableException is
        // thrown.
        this.origin = origin;
        this.destination = destination;
        // Boxed, so null stays distinct from index 0.
        this.stopIndex = stopIndex;
        this.label = label;
        this.note = note;
    }

    // Getters and setters

    /**
     * Returns the destination location selection for the ride.
     *
     * @return The destination as a LocationSelection object.
     */
    public LocationSelection getDestination() {
        return destination;
    }

    /**
     * Returns the note associated with the ride estimate.
     *
     * @return The note as a string.
     */
    public String getNote() {
        return note;
    }

    /**
     * Returns the origin location selection for the ride.
     *
     * @return The origin as a LocationSelection object.
     */
    public LocationSelection getOrigin() {
        return origin;
    }

    /**
     * Returns the label for the ride estimate.
     *
     * @return The label as a string.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the stop index for the ride estimate.
     *
     * @return The stop index as an Integer, or null if not set.
     */
    public Integer getStopIndex() {
        return stopIndex;
    }

    /**
     * Sets the stop index for the ride estimate.
     *
     * @param stopIndex The stop index to set.
     */
    public void setStopIndex(Integer stopIndex) {
        // stopIndex is the only field that can change after construction. Null means no stop
        // index, and unboxing it into an int then throws NullPointerException.
        this.stopIndex = stopIndex;
    }
}
