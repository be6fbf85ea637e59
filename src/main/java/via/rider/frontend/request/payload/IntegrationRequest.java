/*
 * Carries an integration name and token on top of the common session, city and client fields.
 * Jackson builds it through the annotated constructor and writes it through the annotated getters,
 * so the JSON names stay integration_name and integration_id_token in both directions.
 */
package via.rider.frontend.request.payload;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.CommonRequest;

/**
 * Request body carrying an integration name and its ID token.
 */
public class IntegrationRequest extends CommonRequest {
    private final String integration_name;
    private final String integration_id_token;

    @JsonCreator
    public IntegrationRequest(@JsonProperty("whos_asking") AuthSession authSession,
                              @JsonProperty("city_id") Long cityId,
                              @JsonProperty("client_details") ClientContext clientDetails,
                              @JsonProperty("integration_name") String integration_name,
                              @JsonProperty("integration_id_token") String integration_id_token) {
        // CommonRequest keeps the session, city and client details; only the two integration
        // strings live here.
        super(authSession, cityId, clientDetails);
        this.integration_name = integration_name;
        this.integration_id_token = integration_id_token;
    }

    @JsonProperty("integration_id_token")
    public String getIntegrationIdToken() {
        return integration_id_token;
    }

    @JsonProperty("integration_name")
    public String getIntegrationName() {
        return integration_name;
    }
}
