/*
 * Wraps an AuthSession under the JSON key whos_asking, built by Jackson through the annotated
 * constructor and read back through one getter.
 */
package via.rider.frontend.signup;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.identity.AuthSession;

/**
 * Class holding a whos_asking field.
 */
public class WhosAskingRequest implements Serializable {


    /**
     * When the session is null, the whos_asking key is omitted from serialized JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("whos_asking")
    private AuthSession mWhosAsking;

    @JsonCreator
    public WhosAskingRequest(@JsonProperty("whos_asking") AuthSession whos_asking) {
        mWhosAsking = whos_asking;
    }


    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("whos_asking")
    public AuthSession getWhosAsking() {
        return mWhosAsking;
    }


}
