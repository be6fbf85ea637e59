/*
 * Carries an optional origin, destination and timeslot method for a time-slot request, plus the
 * client's supported timeslot features. Origin, destination and method carry NON_NULL, so
 * whichever are null are left out of the JSON. The feature list is built in the constructor with
 * the single entry "CUSTOM_DAILY" and has no NON_NULL rule.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;

public class TimeslotRequest extends CommonRequest {

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("origin_geopoint")
  private GeoPoint mOrigin;
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("destination_geopoint")
  private GeoPoint mDestination;
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("timeslot_method")
  private String mTimeslotMethod;
  /**
   * Field and getter both map to "supported_features", so Jackson treats them as one property.
   */
  @JsonProperty("supported_features")
  private List<String> mSupportedFeatures;

  @JsonCreator
  public TimeslotRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                         @JsonProperty("city_id") Long cityId,
                         @JsonProperty("client_details") ClientContext clientDetailsIntegration,
                         @JsonProperty("origin_geopoint") GeoPoint origin,
                         @JsonProperty("destination_geopoint") GeoPoint destination,
                         @JsonProperty("timeslot_method") String timeslotMethod) {
    super(riderCredentials, cityId, clientDetailsIntegration);
    mOrigin = origin;
    mDestination = destination;
    mTimeslotMethod = timeslotMethod;
    // Built per instance as an anonymous ArrayList subclass whose initializer adds the one entry;
    // the getter hands out this same list, so changes to it alter what is sent.
    mSupportedFeatures = new ArrayList<String>(){
      {
        this.add("CUSTOM_DAILY");
      }
    };
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("destination_geopoint")
  public GeoPoint getDestination() {
    return mDestination;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("origin_geopoint")
  public GeoPoint getOrigin() {
    return mOrigin;
  }

  @JsonProperty("supported_features")
  public List<String> getSupportedFeatures() {
    return mSupportedFeatures;
  }

  /**
   * @return the time slot method, may be null
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("timeslot_method")
  public String getTimeslotMethod() {
    return mTimeslotMethod;
  }
}
