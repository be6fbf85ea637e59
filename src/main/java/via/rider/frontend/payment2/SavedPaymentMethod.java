/*
 * Represents a payment method already saved for the user, read from and written to JSON with
 * Jackson through the annotated constructor. Each value is fixed at construction, since the class
 * has no setters. Optional object values such as the id and card details are left out of the
 * output when null. The boolean flags arrive as false when their keys are missing.
 */
package via.rider.frontend.payment2;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.model.payment.SavedCard;

public class SavedPaymentMethod implements Serializable {

    //Payment method type for the current payment method
    private PaymentMethodType mPaymentMethodType;

    // regular card representation
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("credit_card_details")
    private SavedCard mViewableCardDetails;

    //isDefault payment method
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("is_default")
    private boolean mIsDefault;

    //saved payment method id for the current user
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("id")
    private Long mId;

    //saved payment method name
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("payment_method_name")
    private final String mName;

    /**
     * May be null; the getter is marked nullable and carries no NON_NULL rule.
     */
    @JsonProperty("payment_method_email")
    private String mEmail;

    // Whether payment method is a generic method, such as Opal Connect
    private boolean mGenericPaymentMethod;

    // Whether payment method supports promo code
    private boolean mSupportsRedeem;

    // Should open webview for payment
    private final boolean mTransactionWebViewAuth;

    // Payment provider type
    @JsonProperty("payment_provider")
    private final PaymentProvider mPaymentProviderType;

    /**
     * Set from can_remove_payment_method and read through canRemovePaymentMethod.
     */
    private final boolean mRemovePaymentMethod;


    /**
     * Jackson maps each key to the argument of the same name;
     * should_open_webview_before_transaction feeds the web view flag, and
     * can_remove_payment_method feeds the removal flag.
     */
    @JsonCreator
    public SavedPaymentMethod(@JsonProperty("payment_method_type") PaymentMethodType paymentMethodType,
                              @JsonProperty("credit_card_details") SavedCard viewableCardDetails,
                              @JsonProperty("is_default") boolean isDefault,
                              @JsonProperty("id") Long id,
                              @JsonProperty("payment_method_name") String name,
                              @JsonProperty("payment_method_email") String email,
                              @JsonProperty("generic_payment_method") boolean genericPaymentMethod,
                              @JsonProperty("supports_redeem") boolean supportsRedeem,
                              @JsonProperty("payment_provider") PaymentProvider paymentProviderType,
                              @JsonProperty("should_open_webview_before_transaction") boolean transactionWebViewAuth,
                              @JsonProperty("can_remove_payment_method") boolean removePaymentMethod) {
        mPaymentMethodType = paymentMethodType;
        mViewableCardDetails = viewableCardDetails;
        mIsDefault = isDefault;
        mId = id;
        mName = name;
        mEmail = email;
        mGenericPaymentMethod = genericPaymentMethod;
        mSupportsRedeem = supportsRedeem;
        mPaymentProviderType = paymentProviderType;
        mRemovePaymentMethod = removePaymentMethod;
        mTransactionWebViewAuth = transactionWebViewAuth;
    }

    /**
     * Returns the can_remove_payment_method value given at construction, false when the key was
     * missing.
     */
    public boolean canRemovePaymentMethod() {
        return mRemovePaymentMethod;
    }

    /**
     * Null when payment_method_email was absent from the input.
     */
    @Nullable
    @JsonProperty("payment_method_email")
    public String getEmail() {
        return mEmail;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("payment_method_name")
    public String getName() {
        return mName;
    }

    /**
     * The annotation binds this getter to payment_method_type despite its different name.
     */
    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethod() {
        return mPaymentMethodType;
    }

    @JsonProperty("payment_provider")
    public PaymentProvider getPaymentProviderType() {
        return mPaymentProviderType;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("credit_card_details")
    public SavedCard getViewableCardDetails() {
        return mViewableCardDetails;
    }

    /**
     * A primitive is never null, so the NON_NULL rule never drops is_default; it is written even
     * when false.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("is_default")
    public boolean isDefault() {
        return mIsDefault;
    }

    @JsonProperty("generic_payment_method")
    public boolean isGenericPaymentMethod() {
        return mGenericPaymentMethod;
    }

    @JsonProperty("supports_redeem")
    public boolean isSupportsRedeem() {
        return mSupportsRedeem;
    }

    /**
     * Exposes the web view flag under should_open_webview_before_transaction, the same key the
     * constructor reads.
     */
    @JsonProperty("should_open_webview_before_transaction")
    public boolean isTransactionWebViewAuth() {
        return mTransactionWebViewAuth;
    }
}
