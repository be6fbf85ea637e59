/*
 * A named place with its geometry, read from the geometry and name keys, plus a place id that is
 * set afterwards.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Place implements Serializable {

  /**
   * Not final and not taken by the constructor, so it is null until setPlaceId is called.
   */
  private String placeId;
  private final GeocodedGeometry geometry;
  private final String name;

  @JsonCreator
  public Place(@JsonProperty("geometry") GeocodedGeometry geometry, @JsonProperty("name") String name) {
    this.geometry = geometry;
    this.name = name;
  }

  @JsonProperty("geometry")
  public GeocodedGeometry getGeometry() {
    return geometry;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  public String getPlaceId() {
    return placeId;
  }

  public void setPlaceId(String placeId) {
    this.placeId = placeId;
  }
}
