/*
 * Identifies the rider's account at an outside login service by service name and user id;
 * SignUpRequest carries it as external_login_details. Only the constructor sets the two values,
 * and there are no setters.
 */
package via.rider.frontend.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExternalAccount implements Serializable {


    /**
     * Each key is declared on the field, the constructor parameter and the getter alike, so a
     * rename must change all three together.
     */
    @JsonProperty("external_account_service_name")
    private String mAccountServiceName;

    @JsonProperty("external_account_user_id")
    private String mAccountUserId;

    @JsonCreator
    public ExternalAccount(@JsonProperty("external_account_service_name") String accountServiceName,
                         @JsonProperty("external_account_user_id")String accountUserId){

        mAccountServiceName = accountServiceName;
        mAccountUserId = accountUserId;
    }

    @JsonProperty("external_account_service_name")
    public String getAccountServiceName() {
        return mAccountServiceName;
    }

    @JsonProperty("external_account_user_id")
    public String getAccountUserId() {
        return mAccountUserId;
    }

}
