/*
 * Describes one pickup spot read from JSON: a GeoPoint position, an Address2, several text labels,
 * a bearing and a snapping flag. Jackson builds it through the annotated constructor and writes it
 * back through getters bound to the same keys, so the JSON shape survives a round trip. Every
 * field except latlng is final, so setLatlng is the only way to change an instance after
 * construction.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PickupSpot implements Serializable {

    //region fields
    private final Address2 address;

    /**
     * As a primitive double, a missing "bearing" key yields 0.0 under Jackson's default settings
     * instead of null, and that cannot be told apart from an explicit bearing of zero.
     */
    private final double bearing;

    private final String corner;
    private final String description;
    private final String intersectionName;

    private final String placeOfBusiness;

    /**
     * A missing "should_snap" key likewise becomes false under Jackson's default settings.
     */
    private final boolean shouldSnap;

    private final String shortDescription;
    private final String mCornerShortDescription;

    private final String mFullAddressAndBusiness;
    private final String title;

    /**
     * Left non-final so that setLatlng can replace the position. The other fields stay fixed once
     * the constructor has run.
     */
    private GeoPoint latlng;
    //endregion

    @JsonCreator
    public PickupSpot(@JsonProperty("latlng") GeoPoint latlng,
                      @JsonProperty("description") String description,
                      @JsonProperty("short_description") String shortDescription,
                      @JsonProperty("address") Address2 address,
                      @JsonProperty("intersection_name") String intersectionName,
                      @JsonProperty("place_of_business") String placeOfBusiness,
                      @JsonProperty("corner") String corner,
                      @JsonProperty("bearing") double bearing,
                      @JsonProperty("should_snap") boolean shouldSnap,
                      @JsonProperty("corner_short_description") String cornerShortDescription,
                      @JsonProperty("full_address_and_business") String fullAddressAndBusiness,
                      @JsonProperty("title") String title)
    {
        this.latlng = latlng;
        this.description = description;
        this.shortDescription = shortDescription;
        this.address = address;
        this.intersectionName = intersectionName;
        this.placeOfBusiness = placeOfBusiness;
        this.corner = corner;
        this.bearing = bearing;
        this.shouldSnap = shouldSnap;

        mCornerShortDescription = cornerShortDescription;
        mFullAddressAndBusiness = fullAddressAndBusiness;
        this.title = title;
    }

    @JsonProperty("address")
    public Address2 getAddress()
    { return address; }

    @JsonProperty("bearing")
    public double getBearing()
    { return bearing; }

    @JsonProperty("corner")
    public String getCorner()
    { return corner; }

    @JsonProperty("corner_short_description")
    public String getCornerShortDescription()
    {
        return mCornerShortDescription;
    }

    @JsonProperty("description")
    public String getDescription()
    { return description; }

    @JsonProperty("full_address_and_business")
    public String getFullAddressAndBusiness()
    {
        return mFullAddressAndBusiness;
    }

    @JsonProperty("intersection_name")
    public String getIntersectionName()
    { return intersectionName; }

    @JsonProperty("latlng")
    public GeoPoint getLatlng()
    { return latlng; }

    @JsonProperty("place_of_business")
    public String getPlaceOfBusiness()
    { return placeOfBusiness; }

    @JsonProperty("short_description")
    public String getShortDescription()
    { return shortDescription; }

    /**
     * The JSON key stays "should_snap" because of the annotation, even though the getter uses a
     * get prefix for a boolean.
     */
    @JsonProperty("should_snap")
    public boolean getShouldSnap()
    { return shouldSnap; }

    @JsonProperty("title")
    public String getTitle()
    {
        return title;
    }

    /**
     * Carries no JSON annotation. It replaces the stored position, so later calls to getLatlng and
     * later serialization report the new point.
     */
    public void setLatlng(GeoPoint latlng)
    { this.latlng = latlng; }

}
