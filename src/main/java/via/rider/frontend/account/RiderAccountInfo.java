/*
 * Gathers a rider's account as returned in JSON: the profile, the balance, activation and
 * subscription state, the referral code, saved payment methods and email verification state.
 * Jackson builds it through the constructor, and each getter writes its value back under the same
 * key. Only emailVerificationState can change after construction, through its setter; no other
 * field has one.
 */
package via.rider.frontend.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.payment3.PassOffer;
import via.rider.frontend.verification.VerificationStatus;

public class RiderAccountInfo implements Serializable {

    private final RiderProfile riderProfile;

    private final AccountBalance accountBalance;

    private final Boolean activated;

    private final String referralCode;

    private final Boolean autoRenewSubscription;

    private PassOffer activeSubscription;

    /**
     * Holds the list the constructor received, and the getter returns that same reference, so a
     * change made through either one shows in the other.
     */
    private List<SavedPaymentMethod> mPaymentMethodDetails;

    /**
     * Assigns email_verification_state to a field declared further down; Java allows a field to be
     * declared after the constructor that uses it.
     */
    @JsonCreator
    public RiderAccountInfo(@JsonProperty("rider_profile") RiderProfile riderProfile,
                            @JsonProperty("account_balance") AccountBalance accountBalance,
                            @JsonProperty("activated") Boolean activated,
                            @JsonProperty("referral_code") String referralCode,
                            @JsonProperty("auto_renew_subscription") Boolean autoRenewSubscription,
                            @JsonProperty("active_subscription") PassOffer activeSubscription,
                            @JsonProperty("payment_methods_details") List<SavedPaymentMethod> paymentMethodDetails,
                            @JsonProperty("email_verification_state") VerificationStatus emailVerificationState
                            ){
        this.riderProfile = riderProfile;
        this.accountBalance = accountBalance;
        this.activated = activated;
        this.referralCode = referralCode;
        this.autoRenewSubscription = autoRenewSubscription;
        this.activeSubscription = activeSubscription;
        mPaymentMethodDetails = paymentMethodDetails;
        this.emailVerificationState = emailVerificationState;
    }

    @JsonProperty("account_balance")
    public AccountBalance getAccountBalance() {
        return accountBalance;
    }

    @JsonProperty("activated")
    public Boolean getActivated() {
        return activated;
    }

    @JsonProperty("active_subscription")
    public PassOffer getActiveSubscription() {
        return activeSubscription;
    }

    @JsonProperty("email_verification_state")
    public VerificationStatus getEmailVerificationState() {
        return emailVerificationState;
    }

    @JsonProperty("payment_methods_details")
    public List<SavedPaymentMethod> getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }

    @JsonProperty("referral_code")
    public String getReferralCode() {
        return referralCode;
    }

    @JsonProperty("rider_profile")
    public RiderProfile getRiderProfile() {
        return riderProfile;
    }

    /**
     * Returns a Boolean, so a caller that unboxes it must handle null when the key was absent.
     */
    @JsonProperty("auto_renew_subscription")
    public Boolean isAutoRenewSubscription() {
        return autoRenewSubscription;
    }

    private VerificationStatus emailVerificationState;

    /**
     * Replaces the email verification state in place without rebuilding the object; it is the only
     * mutator in this class.
     */
    public void setEmailVerificationState(VerificationStatus emailVerificationState) {
        this.emailVerificationState = emailVerificationState;
    }
}
