package sdk.response;

import org.json.JSONObject;

/**
 * The response of the access control server to an authentication or a challenge (its "transStatus" and
 * "challengeCompletionInd").
 */
public class AuthResponse {

    private final String transactionStatus;
    private final String challengeCompletionIndicator;

    public AuthResponse(JSONObject response) {
        this.transactionStatus = response.optString("transStatus", "");
        this.challengeCompletionIndicator = response.optString("challengeCompletionInd", "");
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getChallengeCompletionIndicator() {
        return challengeCompletionIndicator;
    }
}
