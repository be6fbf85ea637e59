/*
 * Carries new rider account details, an existing rider record and an error, each bound from its
 * own key beside the uuid. The NON_NULL getters mean serializing drops whichever of the three is
 * null instead of writing a null value.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.ApiError;
import via.rider.frontend.signup.AccountDetails;
import via.rider.frontend.signup.WhosAskingRequest;
import via.rider.infra.frontend.response.BaseResponse;

public class RiderAccountResponse extends BaseResponse {

    private AccountDetails newRiderAccount;

    /**
     * Bound to the "existing_rider" key, which differs from the field name; the annotation, not
     * the field, decides the key.
     */
    private WhosAskingRequest existingRiderAccount;

    private ApiError error;


    /**
     * Any of the three may be null, and nothing here requires exactly one to be set, so callers
     * check each.
     */
    @JsonCreator
    public RiderAccountResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("new_rider_account") AccountDetails newRiderAccount,
                           @JsonProperty("existing_rider") WhosAskingRequest existingRiderAccount,
                           @JsonProperty("error") ApiError error) {
        super(uuid);
        this.newRiderAccount = newRiderAccount;
        this.existingRiderAccount = existingRiderAccount;
        this.error = error;

    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("error")
    public ApiError getError() {
        return error;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("existing_rider")
    public WhosAskingRequest getExistingRiderAccount() {
        return existingRiderAccount;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("new_rider_account")
    public AccountDetails getNewRiderAccount() {
        return newRiderAccount;
    }
}
