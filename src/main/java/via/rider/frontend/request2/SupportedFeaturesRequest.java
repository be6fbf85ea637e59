/*
 * Tells the server which client features are supported: beyond the common fields it reports manual
 * selection as supported and a feature list that starts with only "OVERLAY_POLYGONS". Neither
 * value depends on constructor arguments.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class SupportedFeaturesRequest extends CommonRequest {
  /**
   * Initialized to true and never reassigned in this class, so it is sent as true.
   */
  private boolean mIsSupportManualSelection = true;
  @JsonProperty("supported_features")
  private List<String> supportedFeatures = new ArrayList<String>(){{
    this.add("OVERLAY_POLYGONS");
  }};

  @JsonCreator
  public SupportedFeaturesRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                                  @JsonProperty("client_details") ClientContext clientDetails,
                                  @JsonProperty("city_id") Long cityId) {
    super(riderCredentials, cityId, clientDetails);
  }

  @JsonProperty("supported_features")
  public List<String> getSupportedFeatures() {
    return supportedFeatures;
  }

  @JsonProperty("support_manual_selection")
  public boolean isSupportManualSelection() {
    return mIsSupportManualSelection;
  }
}
