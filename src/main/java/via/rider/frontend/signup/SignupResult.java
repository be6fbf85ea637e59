/*
 * Carries the server's answer to a signup call as three optional parts: details for a new rider
 * account, an existing rider wrapped in a WhosAskingRequest, and an ApiError. Jackson fills all
 * three through the constructor and leaves out any null part when writing JSON.
 */
package via.rider.frontend.signup;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.assignment.ApiError;

public class SignupResult implements Serializable {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("new_rider_account")
    private AccountDetails mNewRiderAccount;

    /**
     * The Java name says account, but the key is existing_rider and the value is the whos_asking
     * wrapper, so the AuthSession itself is reached through getWhosAsking.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("existing_rider")
    private WhosAskingRequest mExistingRiderAccount;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("error")
    private ApiError mError;

    @JsonCreator
    public SignupResult(@JsonProperty("new_rider_account") AccountDetails newRiderAccount,
                        @JsonProperty("existing_rider") WhosAskingRequest existingRiderAccount,
                        @JsonProperty("error") ApiError error) {
        mNewRiderAccount = newRiderAccount;
        mExistingRiderAccount = existingRiderAccount;
        mError = error;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("error")
    public ApiError getError() {
        return mError;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("existing_rider")
    public WhosAskingRequest getExistingRiderAccount() {
        return mExistingRiderAccount;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("new_rider_account")
    public AccountDetails getNewRiderAccount() {
        return mNewRiderAccount;
    }
}
