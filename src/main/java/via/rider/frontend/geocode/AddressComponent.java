/*
 * One named part of a geocoded address, with its long and short name forms and a list of type
 * tags; Jackson fills it from long_name, short_name and types and writes the same keys back.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AddressComponent {

  private String mLongName;
  private String mShortName;
  /**
   * Kept as passed; null if types is absent.
   */
  private List<String> mTypes;

  @JsonCreator
  public AddressComponent(@JsonProperty("long_name") String mLongName,
                          @JsonProperty("short_name") String mShortName,
                          @JsonProperty("types") List<String> mTypes) {
    this.mLongName = mLongName;
    this.mShortName = mShortName;
    this.mTypes = mTypes;
  }

  @JsonProperty("long_name")
  public String getLongName() {
    return mLongName;
  }

  @JsonProperty("short_name")
  public String getShortName() {
    return mShortName;
  }

  @JsonProperty("types")
  public List<String> getTypes() {
    return mTypes;
  }

}
