/*
 * Carries one payment method in a payment initialization request and maps it to and from JSON with
 * Jackson. Both constructors turn the PaymentProvider argument into its string form, using an
 * empty string when it is null. setPaymentProviderType can later replace that string with any
 * value. Jackson builds instances through the annotated constructor, which leaves the input-field
 * list null, and fills that list through setDymanicFields; the ten-argument constructor sets it
 * directly. Optional values marked NON_NULL are left out of the output when null.
 */
package via.rider.frontend.payment2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import via.rider.frontend.model.payment.CardDetails;

/**
 * Payment method data structure for payment initialization request.
 */
public class PaymentMethodInit implements Serializable {

    private String mServerPaymentProviderType;

    /**
     * String form of the provider; both constructors store an empty string rather than null, so
     * the getter returns null only if setPaymentProviderType stored it.
     */
    private String mPaymentProviderType;

    /**
     * Stored as given and written through getPaymentMethod under payment_method_type.
     */
    private PaymentMethodType mPaymentMethodType;

    //regular card representation
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("credit_card_details")
    private CardDetails mCreditCardDetails;

    //isDefault payment method
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("is_default")
    private Boolean mIsDefault;

    //saved payment method id for the current user
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("id")
    private Long mId;

    //nonce
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce")
    private String mNonce;

    //voucher code
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("voucher_code")
    private String mVoucherCode;

    //visible data
    private String mVisibleData;

    // Whether payment method is a generic method, such as Opal Connect.
    private boolean mGenericPaymentMethod;

    //dynamic payment method fields
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("input_fields")
    private ArrayList<Map<String, String>> mDynamicInputFields;


    /**
     * Used by Jackson to read the request; object arguments stay null when their keys are absent,
     * and generic_payment_method defaults to false.
     */
    @JsonCreator
    public PaymentMethodInit(@JsonProperty("payment_method_type") PaymentMethodType paymentMethodType,
                             @JsonProperty("payment_provider") PaymentProvider paymentProviderType,
                             @JsonProperty("credit_card_details") CardDetails creditCardDetails,
                             @JsonProperty("is_default") Boolean isDefault,
                             @JsonProperty("id") Long id,
                             @JsonProperty("nonce") String nonce,
                             @JsonProperty("voucher_code") String voucherCode,
                             @JsonProperty("visible_data") String visibleData,
                             @JsonProperty("generic_payment_method") boolean genericPaymentMethod) {

        // The null check avoids calling toString on a missing provider; a null argument gives an
        // empty string instead.
        if (paymentProviderType != null) {
            mPaymentProviderType = paymentProviderType.toString();
        } else {
            mPaymentProviderType = "";
        }

        mPaymentMethodType = paymentMethodType;
        mCreditCardDetails = creditCardDetails;
        mIsDefault = isDefault;
        mId = id;
        mNonce = nonce;
        mVoucherCode = voucherCode;
        mVisibleData = visibleData;
        mGenericPaymentMethod = genericPaymentMethod;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("credit_card_details")
    public CardDetails getCreditCardDetails() {
        return mCreditCardDetails;
    }

    /**
     * Returns the stored list itself, or null if neither setDymanicFields nor the ten-argument
     * constructor supplied one.
     */
    @JsonProperty("input_fields")
    public ArrayList<Map<String, String>> getDynamicInputFields() {
        return mDynamicInputFields;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce")
    public String getNonce() {
        return mNonce;
    }

    /**
     * The getter name differs from the field, but the annotation binds it to payment_method_type.
     */
    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethod() {
        return mPaymentMethodType;
    }

    /**
     * Returns the text stored at construction or by setPaymentProviderType, not a PaymentProvider
     * value.
     */
    @JsonProperty("payment_provider")
    public String getPaymentProviderType() {
        return mPaymentProviderType;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("visible_data")
    public String getVisibleData() {
        return mVisibleData;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("voucher_code")
    public String getVoucherCode() {
        return mVoucherCode;
    }

    /**
     * Boxed, so an unset default flag stays null and is left out of the output.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("is_default")
    public Boolean isDefault() {
        return mIsDefault;
    }

    @JsonProperty("generic_payment_method")
    public boolean isGenericPaymentMethod() {
        return mGenericPaymentMethod;
    }

    /**
     * Jackson routes input_fields here because of the annotation; the call replaces the whole
     * list, and passing null clears it.
     */
    @JsonProperty("input_fields")
    public void setDymanicFields(ArrayList<Map<String, String>> fields) {
        mDynamicInputFields = fields;
    }

    /**
     * Overrides the converted provider text with any string, including null, which bypasses the
     * empty-string default set by the constructors.
     */
    public void setPaymentProviderType(String paymentProviderType){
        mPaymentProviderType = paymentProviderType;
    }

    /**
     * Excluded from JSON; the output is labelled PaymentMethodForInit and shows the input list
     * under mDynamicFields.
     */
    @JsonIgnore
    @Override
    public String toString() {
        return "PaymentMethodForInit{" +
                "mPaymentMethodType=" + mPaymentMethodType +
                ", mPaymentProviderType=" + mPaymentProviderType +
                ", mIsDefault=" + mIsDefault +
                ", mId=" + mId +
                ", mCreditCardDetails=" + mCreditCardDetails +
                ", mNonce='" + mNonce + '\'' +
                ", mVoucherCode='" + mVoucherCode + '\'' +
                ", mVisibleData='" + mVisibleData + '\'' +
                ", mGenericPaymentMethod=" + mGenericPaymentMethod +
                ", mDynamicFields=" + mDynamicInputFields +
                '}';
    }

    public PaymentMethodInit(@JsonProperty("payment_method_type") PaymentMethodType paymentMethodType,
                             @JsonProperty("payment_provider") PaymentProvider paymentProviderType,
                             @JsonProperty("credit_card_details") CardDetails creditCardDetails,
                             @JsonProperty("is_default") Boolean isDefault,
                             @JsonProperty("id") Long id,
                             @JsonProperty("nonce") String nonce,
                             @JsonProperty("voucher_code") String voucherCode,
                             @JsonProperty("visible_data") String visibleData,
                             @JsonProperty("generic_payment_method") boolean genericPaymentMethod,
                             @JsonProperty("input_fields")
                             ArrayList<Map<String, String>> dynamicInputFields) {

        // Same null guard as the other constructor, keeping the provider text non-null.
        if (paymentProviderType != null) {
            mPaymentProviderType = paymentProviderType.toString();
        } else {
            mPaymentProviderType = "";
        }

        mPaymentMethodType = paymentMethodType;
        mCreditCardDetails = creditCardDetails;
        mIsDefault = isDefault;
        mId = id;
        mNonce = nonce;
        mVoucherCode = voucherCode;
        mVisibleData = visibleData;
        mGenericPaymentMethod = genericPaymentMethod;
        // Stores the caller's list by reference.
        mDynamicInputFields = dynamicInputFields;
    }
}
