/*
 * Sends a list of string keys along with the shared session, city and client fields. The list
 * reference is stored as given rather than copied, so changes the caller makes before
 * serialization show up under keys.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class KeysRequestBody extends CommonRequest
{
    private final List<String> keys;

    @JsonCreator
    public KeysRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                           @JsonProperty("client_details") ClientContext client_details,
                           @JsonProperty("city_id") Long city_id,
                           @JsonProperty("keys") List<String> keys)
    {
        super(whos_asking, city_id, client_details);
        this.keys = keys;
    }

    @JsonProperty("keys")
    public List<String> getKeys() {
        return keys;
    }
}
