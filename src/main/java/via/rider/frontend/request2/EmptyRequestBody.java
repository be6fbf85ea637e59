/*
 * Carries only the shared session, city id and client context for endpoints that need nothing
 * more. The @JsonCreator lets Jackson rebuild it from the whos_asking, city_id and client_details
 * keys.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class EmptyRequestBody extends CommonRequest {

    @JsonCreator
    public EmptyRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                            @JsonProperty("city_id") Long city_id,
                            @JsonProperty("client_details") ClientContext client_details) {
        super(whos_asking, city_id, client_details);
    }
}
