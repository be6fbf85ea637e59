/*
 * Sends one subscription id, serialized under cpo_id, on top of the shared session, city and
 * client fields.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class SubscriptionRequestBody extends CommonRequest {

    private final String mSubscriptionId;

    public SubscriptionRequestBody(@JsonProperty("whos_asking") AuthSession authSession,
                                   @JsonProperty("city_id") Long cityId,
                                   @JsonProperty("client_details") ClientContext clientContext,
                                   @JsonProperty("cpo_id") String subscriptionId) {
        super(authSession, cityId, clientContext);
        // The id is final and stored as given, with no check for null or empty values.
        mSubscriptionId = subscriptionId;
    }


    @JsonProperty("cpo_id")
    public String getSubscriptionId() {
        return mSubscriptionId;
    }
}
