/*
 * Models one entry of a rider's payment history as read from JSON: its type, a timestamp, amounts
 * given both as numbers and as ready-made strings, status flags, card and payment method data, and
 * optional ride or referral details. The annotated constructor is the only place fields are set,
 * since the class has no setters, and the getters write each value back under its key.
 */
package via.rider.frontend.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.payment2.PaymentMethodType;

public class PaymentEvent implements Serializable {

    /**
     * Nested ride and referral details are separate objects, and either may be null when the JSON
     * lacks that key.
     */
    private PaymentEventType mPaymentEventType;
    private RideHistoryDetails mRideHistoryDetails;
    private ReferralDetails mReferralDetails;
    /**
     * Primitive, so a missing "event_ts" becomes 0.0 rather than null; the value is stored as
     * received with no unit conversion.
     */
    private double mEventTs;
    /**
     * Numeric amounts are boxed and may be null, while the "_str" fields arrive as ready text;
     * this class never derives one from the other.
     */
    private Double mAmount;
    private String mAmountStr;
    /**
     * The credit balance arrives only as text, with no numeric field beside it.
     */
    private String mCreditBalance;
    /**
     * The three flags are primitives, so an absent key yields false.
     */
    private boolean mFailed;
    private boolean mWaived;
    private boolean mPostRide;
    private String mDirectAmountStr;
    private Double mDirectAmount;
    private Double mCreditAmount;
    private String mCreditAmountStr;
    /**
     * Card digits are kept as a string, which preserves any leading zeros.
     */
    private String mCardFourDigits;
    private String mEventDescription;
    /**
     * Read from "payment_method_type" into a type declared in the payment2 package.
     */
    private PaymentMethodType mPaymentMethodType;
    private String mPaymentMethodName;

    /**
     * Every argument is stored as received without checks or copies, so objects passed in are
     * shared with the caller.
     */
    @JsonCreator
    public PaymentEvent(
            @JsonProperty(value = "event_type") PaymentEventType paymentEventType,
            @JsonProperty(value = "ride_details") RideHistoryDetails rideHistoryDetails,
            @JsonProperty(value = "referral_details") ReferralDetails referralDetails,
            @JsonProperty(value = "event_ts") double eventTs,
            @JsonProperty(value = "amount") Double amount,
            @JsonProperty(value = "amount_str") String amountStr,
            @JsonProperty(value = "credit_balance") String creditBalance,
            @JsonProperty(value = "failed") boolean failed,
            @JsonProperty(value = "waived") boolean waived,
            @JsonProperty(value = "post_ride") boolean postRide,
            @JsonProperty(value = "direct_amount_str") String directAmountStr,
            @JsonProperty(value = "direct_amount") Double directAmount,
            @JsonProperty(value = "credit_amount") Double creditAmount,
            @JsonProperty(value = "credit_amount_str") String creditAmountStr,
            @JsonProperty(value = "card_four_digits") String cardFourDigits,
            @JsonProperty(value = "event_description") String eventDescription,
            @JsonProperty(value = "payment_method_type") PaymentMethodType paymentMethodType,
            @JsonProperty(value = "payment_method_name") String paymentMethodName) {
        mPaymentEventType = paymentEventType;
        mRideHistoryDetails = rideHistoryDetails;
        mReferralDetails = referralDetails;
        mEventTs = eventTs;
        mAmount = amount;
        mAmountStr = amountStr;
        mCreditBalance = creditBalance;
        mFailed = failed;
        mWaived = waived;
        mPostRide = postRide;
        mDirectAmountStr = directAmountStr;
        mDirectAmount = directAmount;
        mCreditAmount = creditAmount;
        mCreditAmountStr = creditAmountStr;
        mCardFourDigits = cardFourDigits;
        mEventDescription = eventDescription;
        mPaymentMethodType = paymentMethodType;
        mPaymentMethodName = paymentMethodName;
    }

    @JsonProperty(value = "amount")
    public Double getAmount() {
        return mAmount;
    }

    @JsonProperty(value = "amount_str")
    public String getAmountStr() {
        return mAmountStr;
    }

    @JsonProperty(value = "card_four_digits")
    public String getCardFourDigits() {
        return mCardFourDigits;
    }

    @JsonProperty(value = "credit_amount")
    public Double getCreditAmount() {
        return mCreditAmount;
    }

    @JsonProperty(value = "credit_amount_str")
    public String getCreditAmountStr() {
        return mCreditAmountStr;
    }

    @JsonProperty(value = "credit_balance")
    public String getCreditBalance() {
        return mCreditBalance;
    }

    @JsonProperty(value = "direct_amount")
    public Double getDirectAmount() {
        return mDirectAmount;
    }

    @JsonProperty(value = "direct_amount_str")
    public String getDirectAmountStr() {
        return mDirectAmountStr;
    }

    @JsonProperty(value = "currency")
    public String getEventDescription() {
        return mEventDescription;
    }

    @JsonProperty(value = "event_ts")
    public double getEventTs() {
        return mEventTs;
    }

    /**
     * Returns null when the JSON has no "event_type" key.
     */
    @JsonProperty(value = "event_type")
    public PaymentEventType getPaymentEventType() {
        return mPaymentEventType;
    }

    @JsonProperty(value = "payment_method_name")
    public String getPaymentMethodName() {
        return mPaymentMethodName;
    }

    @JsonProperty(value = "payment_method_type")
    public PaymentMethodType getPaymentMethodType() {
        return mPaymentMethodType;
    }

    /**
     * Null for events whose JSON carries no referral data.
     */
    @JsonProperty(value = "referral_details")
    public ReferralDetails getReferralDetails() {
        return mReferralDetails;
    }

    @JsonProperty(value = "ride_details")
    public RideHistoryDetails getRideHistoryDetails() {
        return mRideHistoryDetails;
    }

    /**
     * Taken as received; this class does not combine failed, waived or post_ride into any single
     * status.
     */
    @JsonProperty(value = "failed")
    public boolean isFailed() {
        return mFailed;
    }

    @JsonProperty(value = "post_ride")
    public boolean isPostRide() {
        return mPostRide;
    }

    @JsonProperty(value = "waived")
    public boolean isWaived() {
        return mWaived;
    }

}
