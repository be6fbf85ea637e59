/*
 * Extends the recurring series request body with a fixed list of feature names, sent under
 * supported_features. Every constructor argument goes straight to the superclass.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class SupportedFeaturesRequest2 extends PrescheduledRecurringSeriesRequestBody {

  /**
   * The field initializer sets this after the superclass constructor returns. Arrays.asList gives
   * a fixed-size list, so calling add or remove on the returned list throws
   * UnsupportedOperationException.
   */
  @JsonProperty("supported_features")
  private List<String> supportedFeatures = Arrays.asList(
    "MULTIPLE_PROPOSALS",
    "UNAVAILABLE_PROVIDERS",
    "PUBLIC_TRANSPORT"
  );

  @JsonCreator
  public SupportedFeaturesRequest2(AuthSession whosAsking, Long cityId, PrescheduledRecurringSeriesRideDetails details, PrescheduledRecurringSeriesDetails seriesDetails,
      Long seriesId, Long rideId, ClientContext clientContext, String amenities, String legSetId){
    super(whosAsking, cityId, details, seriesDetails, seriesId, rideId, clientContext, amenities, legSetId);
  }

  @JsonProperty("supported_features")
  public List<String> getSupportedFeatures(){
    return supportedFeatures;
  }
}
