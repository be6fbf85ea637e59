/*
 * Carries a client's fixed description and its live state together as one JSON object with the
 * keys client_spec and client_state. Jackson builds it through the annotated constructor and
 * writes it back through the two getters.
 */
package via.rider.frontend.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientContext {

    private final ClientSpec clientSpec;
    private final ClientState clientState;

    @JsonCreator
    public ClientContext(@JsonProperty("client_spec") ClientSpec clientSpec,
                         @JsonProperty("client_state") ClientState clientState) {
        this.clientSpec = clientSpec;
        this.clientState = clientState;
    }

    @JsonProperty("client_spec")
    public ClientSpec getClientSpec() {
        return clientSpec;
    }

    @JsonProperty("client_state")
    public ClientState getClientState() {
        return clientState;
    }
}
