/*
 * Holds a signed-in account's type, id and token, built from JSON by Jackson and Serializable so
 * it can be stored or passed between components. Its fields are an enum, a Long and a String, all
 * of which can be serialized.
 */
package via.rider.frontend.identity;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthSession implements Serializable {
    private final AccountType accountType;
    /**
     * Boxed Long, so a JSON body without id leaves this null.
     */
    private final Long id;
    private final String authToken;

    @JsonCreator
    public AuthSession(@JsonProperty("acct_type") AccountType accountType,
                       @JsonProperty("id") Long id,
                       @JsonProperty("auth_token") String authToken) {
        this.accountType = accountType;
        this.id = id;
        this.authToken = authToken;
    }

    @JsonProperty("acct_type")
    public AccountType getAccountType() {
        return accountType;
    }

    @JsonProperty("auth_token")
    public String getAuthToken() {
        return authToken;
    }

    @JsonProperty("id")
    public Long getId() {
        return id;
    }
}
