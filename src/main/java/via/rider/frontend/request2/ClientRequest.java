/*
 * The plainest concrete request: it adds nothing to CommonRequest and only passes the rider
 * credentials, city id and client context through, for calls that need no other payload.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class ClientRequest extends CommonRequest {

  @JsonCreator
  public ClientRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                       @JsonProperty("city_id") Long cityId,
                       @JsonProperty("client_details") ClientContext context) {
    super(riderCredentials, cityId, context);
  }
}
