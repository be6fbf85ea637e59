/*
 * Describes one payment method as the server configures it, and maps it to and from JSON with
 * Jackson. Jackson builds an instance through the annotated eleven-argument constructor, then
 * fills the input-field list through its setter. That list is the only value this code changes
 * after construction. The shorter constructor delegates to the full one with no server provider
 * string and no dynamic fields. Equality rests on the payment method type alone.
 */
package via.rider.frontend.payment2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentMethodConfig implements Serializable {

    // Payment method type for the current payment method.
    private final PaymentMethodType mPaymentMethodType;

    // Name of the current payment method
    private final String mName;

    /**
     * Left out of serialized JSON when null, as is the link text below; both stay null when the
     * server sends neither key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("purchase_link")
    private final String mPurchaseLink;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("purchase_link_text")
    private final String mPurchaseLinkText;

    /**
     * Not a creator argument, so it stays null until Jackson or a caller invokes
     * setDynamicInputFields; it holds a list of string-to-string maps.
     */
    @JsonProperty("input_fields")
    private ArrayList<Map<String, String>> mDynamicInputFields;

    /**
     * Read from supports_redeem; a missing key leaves it false because the creator takes a
     * primitive.
     */
    private final boolean mSupportRedeem;

    // Text for the promo code input field when the payment method supports redeem
    private final String mPromoCodeFieldPlaceholder;

    // Indicates if the specific payment method is just a choice out of a generic payment method.
    // e.g. Opal Connect.
    private final boolean mGenericPaymentMethod;

    // Server representation of the payment provider.
    @JsonProperty("payment_provider")
    private final PaymentProvider mPaymentProviderType;

    /**
     * Read from is_zip_code_required; false when the key is absent, for the same reason as the
     * redeem flag.
     */
    private final boolean mIsZipRequired;

    /**
     * Kept as the raw string from the server rather than a PaymentProvider value; null when built
     * through the nine-argument constructor.
     */
    @JsonProperty("server_payment_provider")
    private final String mServerPaymentProviderType;

    /**
     * List from dynamic_fields, held by reference as passed in; null when built through the
     * nine-argument constructor.
     */
    @JsonProperty("dynamic_fields")
    private List<WalletField> mDynamicFields;

    @JsonCreator
    public PaymentMethodConfig(@JsonProperty("payment_method_type") PaymentMethodType paymentMethodType,
                               @JsonProperty("payment_method_name") String name,
                               @JsonProperty("purchase_link") String purchaseLink,
                               @JsonProperty("purchase_link_text") String purchaseLinkText,
                               @JsonProperty("supports_redeem") boolean supportRedeem,
                               @JsonProperty("promo_code_field_placeholder") String promoPlaceholder,
                               @JsonProperty("generic_payment_method") boolean genericPaymentMethod,
                               @JsonProperty("payment_provider") PaymentProvider paymentProviderType,
                               @JsonProperty("is_zip_code_required") boolean isZipRequired,
                               @JsonProperty("server_payment_provider") String serverPaymentProviderType,
                               @JsonProperty("dynamic_fields") List<WalletField> dynamicFields) {
        mPaymentMethodType = paymentMethodType;
        mName = name;
        mPurchaseLink = purchaseLink;
        mPurchaseLinkText = purchaseLinkText;
        mSupportRedeem = supportRedeem;
        mPromoCodeFieldPlaceholder = promoPlaceholder;
        mGenericPaymentMethod = genericPaymentMethod;
        mPaymentProviderType = paymentProviderType;
        mIsZipRequired = isZipRequired;
        mServerPaymentProviderType = serverPaymentProviderType;
        mDynamicFields = dynamicFields;
    }

    @Override
    @JsonIgnore
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PaymentMethodConfig)) {
            return false;
        }
        // Only the type is compared, so two configs with the same type but different names or
        // providers are equal; this config's type must be non-null, or the call throws
        // NullPointerException.
        return mPaymentMethodType.equals(((PaymentMethodConfig) obj).getPaymentMethodType());
    }

    @JsonProperty("dynamic_fields")
    public List<WalletField> getDynamicFields() {
        // Returns the stored list itself, so changes a caller makes to it show up in this config.
        return mDynamicFields;
    }

    @JsonProperty("input_fields")
    public ArrayList<Map<String, String>> getDynamicInputFields() {
        return mDynamicInputFields;
    }

    @JsonProperty("payment_method_name")
    public String getName() {
        return mName;
    }

    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethodType() {
        return mPaymentMethodType;
    }

    @JsonProperty("payment_provider")
    public PaymentProvider getPaymentProviderType() {
        return mPaymentProviderType;
    }

    @JsonProperty("promo_code_field_placeholder")
    public String getPromoCodeFieldPlaceholder() {
        return mPromoCodeFieldPlaceholder;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("purchase_link")
    public String getPurchaseLink() {
        return mPurchaseLink;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("purchase_link_text")
    public String getPurchaseLinkText() {
        return mPurchaseLinkText;
    }

    public String getServerPaymentProviderType() {
        return mServerPaymentProviderType;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    @JsonProperty("generic_payment_method")
    public Boolean isGenericPaymentMethod() {
        return mGenericPaymentMethod;
    }

    @JsonProperty("supports_redeem")
    public Boolean isSupportRedeem() {
        return mSupportRedeem;
    }

    @JsonProperty("is_zip_code_required")
    public boolean isZipRequired() {
        return mIsZipRequired;
    }

    /**
     * Jackson calls this for input_fields after the creator runs; it replaces any earlier list
     * with the one given, and null clears it.
     */
    @JsonProperty("input_fields")
    public void setDynamicInputFields(ArrayList<Map<String, String>> inputFields) {
        mDynamicInputFields = inputFields;
    }

    /**
     * Builds a config without a server provider string or dynamic fields by passing null for both
     * to the full constructor.
     */
    public PaymentMethodConfig(@JsonProperty("payment_method_type") PaymentMethodType paymentMethodType,
                               @JsonProperty("payment_method_name") String name,
                               @JsonProperty("purchase_link") String purchaseLink,
                               @JsonProperty("purchase_link_text") String purchaseLinkText,
                               @JsonProperty("supports_redeem") boolean supportRedeem,
                               @JsonProperty("promo_code_field_placeholder") String promoPlaceholder,
                               @JsonProperty("generic_payment_method") boolean genericPaymentMethod,
                               @JsonProperty("payment_provider") PaymentProvider paymentProviderType,
                               @JsonProperty("is_zip_code_required") boolean isZipRequired) {
        this(paymentMethodType, name, purchaseLink, purchaseLinkText, supportRedeem,
                promoPlaceholder, genericPaymentMethod, paymentProviderType, isZipRequired, null, null);
    }

    public void setWalletInput(String input) {
    }
}
