/*
 * Adds an integration name to the common credentials, city and client details; the name is fixed
 * at construction and serialized as "integration_name".
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class IntegrationRequest extends CommonRequest {
  /**
   * Stored as given without any check, so a null or empty name reaches the request unchanged.
   */
  private final String mIntegrationName;

  @JsonCreator
  public IntegrationRequest(
      @JsonProperty("whos_asking") AuthSession riderCredentials,
      @JsonProperty("city_id") Long cityId,
      @JsonProperty("client_details") ClientContext clientDetails,
      @JsonProperty ("integration_name") String integrationName) {
    super(riderCredentials, cityId, clientDetails);
    mIntegrationName = integrationName;
  }

  @JsonProperty ("integration_name")
  public String getIntegrationName() {
    return mIntegrationName;
  }
}
