/*
 * Base for request bodies serialized to JSON: it holds optional client details and adds a rider
 * service flag from the app's pricing settings and a sub-service list from the rider configuration
 * repository. Both derived values come from application singletons, so the application instance
 * must exist before a request is built or serialized.
 */
package via.rider.frontend.request2;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.RiderConfigurationRepository;

public abstract class BaseRequest2 implements IBaseReq {

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty(value = "client_details")
  private ClientContext mClientDetails;

  /**
   * Filled once by the constructor, so it is a snapshot of the repository's list at the moment the
   * request is built.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty(value = "client_details")
  private List<String> mSubServices;

  @JsonCreator
  public BaseRequest2(@JsonProperty(value = "client_details") ClientContext clientDetails) {
    mClientDetails = clientDetails;
    mSubServices = getSubServices();
  }


  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty(value = "client_details")
  public ClientContext getClientDetails() {
    return mClientDetails;
  }

  /**
   * Send to server the current service provider
   *
   * @return the server provider, or 0 when there are no pricing details
   */
  @JsonProperty("rider_service_flag")
  public int getServiceType() {
    int integrationName = 0;
    // Read on every call, so the flag reflects the settings at serialization time rather than at
    // construction.
    CreditPurchaseResponse pricingDetails = ViaRiderApplication.getInstance().getSettings().getPricingDetails();
    if (pricingDetails != null) {
      integrationName = pricingDetails.getServerProvider();
    }
    return integrationName;
  }

  /**
   * Send to server sub service list
   *
   * @return the sub service list
   */
  @JsonProperty("sub_services")
  public List<String> getSubServices() {
    // Queries the repository afresh on each call, passing a new empty ArrayList as the fallback
    // value.
    return ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(ViaRiderApplication.getInstance()).getSubServices(), new ArrayList<>());
  }


  @Override
  public String toString() {
    try {
      // Creates a default ObjectMapper on each call; on failure the error is logged and an empty
      // string is returned rather than an exception thrown.
      return new ObjectMapper().writeValueAsString(this);
    } catch (JsonProcessingException e) {
      Log.e("BaseReq", "toString() error: ", e);
      return "";
    }
  }
}
