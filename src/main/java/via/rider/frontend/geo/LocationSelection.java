/*
 * Describes a place the user picked: its GeoPoint, the search text that led to it, the geocoded
 * address text, and whether it was chosen by hand. All four values are immutable and mapped to
 * snake_case JSON keys.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LocationSelection implements Serializable {

    private final GeoPoint latlng;
    private final String searchTerm;
    private final String geocodedAddress;
    private final boolean isManuallySelected;

    @JsonCreator
    public LocationSelection(
            @JsonProperty("latlng") GeoPoint latlng,
            @JsonProperty("search_term") String searchTerm,
            @JsonProperty("geocoded_addr") String geocodedAddress,
            @JsonProperty("is_manually_selected") boolean isManuallySelected) {
        this.latlng = latlng;
        this.searchTerm = searchTerm;
        this.geocodedAddress = geocodedAddress;
        this.isManuallySelected = isManuallySelected;
    }

    /**
     * Serialized under "geocoded_addr", not under the field name.
     */
    @JsonProperty("geocoded_addr")
    public String getGeocodedAddress() {
        return geocodedAddress;
    }

    @JsonProperty("latlng")
    public GeoPoint getLatLng() {
        return latlng;
    }

    @JsonProperty("search_term")
    public String getSearchTerm() {
        return searchTerm;
    }

    @JsonProperty("is_manually_selected")
    public boolean isManuallySelected() {
        return isManuallySelected;
    }
}
