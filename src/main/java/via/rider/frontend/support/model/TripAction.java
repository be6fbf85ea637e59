/*
 * Wraps the ActionParameters of a support list item's action under the "action_parameters" key;
 * Jackson builds it through the constructor and writes it through the getter, omitting the key
 * when the parameters are null.
 */
package via.rider.frontend.support.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Action of a support list item, holding its parameters
 */
public class TripAction implements Serializable {

    @JsonProperty("action_parameters")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private ActionParameters mTripActionParameters;

    @JsonCreator
    public TripAction(@JsonProperty("action_parameters") ActionParameters actionParameters) {
        this.mTripActionParameters = actionParameters;
    }


    @JsonProperty("action_parameters")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ActionParameters getTripActionParameters() {
        return mTripActionParameters;
    }
}
