/*
 * Holds the first names of the referrer and the referee for a referral payment event, read from
 * and written to the "referrer_first_name" and "referee_first_name" keys.
 */
package via.rider.frontend.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ReferralDetails implements Serializable {

    private String mReferrerName;
    private String mRefereeName;

    /**
     * Both names are stored as given, and a missing key leaves that name null.
     */
    @JsonCreator
    public ReferralDetails(
            @JsonProperty(value = "referrer_first_name") String referrerName,
            @JsonProperty(value = "referee_first_name") String refereeName) {
        mReferrerName = referrerName;
        mRefereeName = refereeName;
    }

    @JsonProperty(value = "referee_first_name")
    public String getRefereeName() {
        return mRefereeName;
    }

    @JsonProperty(value = "referrer_first_name")
    public String getReferrerName() {
        return mReferrerName;
    }
}
