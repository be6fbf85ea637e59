/*
 * Request with no payload of its own: its body holds only the session, city and client details
 * handed to the parent constructor.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

@SuppressWarnings("unused")
public class DefaultRequest extends CommonRequest {
    public DefaultRequest(@JsonProperty("whos_asking") AuthSession authSession,
                          @JsonProperty("city_id") Long cityId,
                          @JsonProperty("client_details") ClientContext clientContext) {
        super(authSession, cityId, clientContext);
    }
}
