/*
 * Asks to set a named feature toggle on or off for the asking session and city. The name and state
 * travel alongside the CommonRequest fields.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class FeatureToggleRequest extends CommonRequest {

  private String mFeatureToggleName;
  /**
   * This is a primitive, so feature_state is never null. Under Jackson's default settings, a JSON
   * body without that key binds it as false.
   */
  private boolean mState;

  @JsonCreator
  public FeatureToggleRequest(@JsonProperty("whos_asking") AuthSession authSession,
                              @JsonProperty("feature_name") String featureToggleName,
                              @JsonProperty("feature_state") boolean state,
                              @JsonProperty("city_id") Long cityId,
                              @JsonProperty("client_details") ClientContext clientDetails) {
    super(authSession, cityId, clientDetails);
    mFeatureToggleName = featureToggleName;
    mState = state;
  }

  @JsonProperty("feature_name")
  public String getFeatureToggleName() {
    return mFeatureToggleName;
  }

  /**
   * The annotation supplies the key, so isState writes feature_state rather than state.
   */
  @JsonProperty("feature_state")
  public boolean isState() {
    return mState;
  }
}
