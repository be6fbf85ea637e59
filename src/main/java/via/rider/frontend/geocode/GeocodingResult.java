/*
 * One geocoding match: the address split into components, the full formatted address, a place id,
 * its geometry, type tags and whether the match was only partial. Jackson creates it through the
 * annotated constructor, and the getters write the same snake_case keys back, with isPartialMatch
 * written under partial_match.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GeocodingResult {
  /**
   * Stored by reference as passed, so later changes to the caller's list show through
   * getAddressComponents.
   */
  private List<AddressComponent> mAddressComponents;
  private String mFormattedAddress;
  /**
   * Primitive boolean, so under Jackson's default settings a missing partial_match key is read as
   * false rather than null.
   */
  private boolean mPartialMatch;
  private String mPlaceId;
  private GeocodedGeometry mGeometry;
  private List<String> mTypes;

  @JsonCreator
  public GeocodingResult(@JsonProperty("address_components") List<AddressComponent> mAddressComponents,
                         @JsonProperty("formatted_address") String mFormattedAddress,
                         @JsonProperty("partial_match") boolean mPartialMatch,
                         @JsonProperty("place_id") String mPlaceId,
                         @JsonProperty("geometry") GeocodedGeometry mGeometry,
                         @JsonProperty("types") List<String> mTypes) {
    this.mAddressComponents = mAddressComponents;
    this.mFormattedAddress = mFormattedAddress;
    this.mPartialMatch = mPartialMatch;
    this.mPlaceId = mPlaceId;
    this.mGeometry = mGeometry;
    this.mTypes = mTypes;
  }

  @JsonProperty("address_components")
  public List<AddressComponent> getAddressComponents() {
    return mAddressComponents;
  }

  @JsonProperty("formatted_address")
  public String getFormattedAddress() {
    return mFormattedAddress;
  }

  @JsonProperty("geometry")
  public GeocodedGeometry getGeometry() {
    return mGeometry;
  }

  @JsonProperty("place_id")
  public String getPlaceId() {
    return mPlaceId;
  }

  @JsonProperty("types")
  public List<String> getTypes() {
    return mTypes;
  }

  @JsonProperty("partial_match")
  public boolean isPartialMatch() {
    return mPartialMatch;
  }
}
