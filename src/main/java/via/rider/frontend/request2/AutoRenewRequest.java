/*
 * Wraps one auto-renew flag with the shared credentials, city and client details; Jackson builds
 * it through the annotated constructor and reads the flag back through isAutoRenew under
 * "auto_renew".
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class AutoRenewRequest extends CommonRequest {
    private Boolean autoRenew;

    @JsonCreator
    public AutoRenewRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
      @JsonProperty("client_details") ClientContext clientDetails,
      @JsonProperty("auto_renew") Boolean autoRenew,
      @JsonProperty("city_id") Long cityId) {
        // The base constructor takes the city id before the client details, which is the reverse
        // of this constructor's parameter order.
        super(riderCredentials, cityId, clientDetails);
        this.autoRenew = autoRenew;
    }

    @JsonProperty("auto_renew")
    public Boolean isAutoRenew() {

        return this.autoRenew;
    }
}
