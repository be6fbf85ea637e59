/*
 * Holds the session values the server returns for starting a payment with a provider. Each value
 * is bound to a snake_case JSON key on both the constructor and its getter. Values are fixed once
 * the constructor runs, since the class has no setters. The payment action is kept as a raw JSON
 * tree, so whoever reads it decides how to interpret its shape.
 */
package via.rider.frontend.payment2;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

public class PaymentSessionConfig {

    /**
     * Every field is set only by the constructor; object fields are null when their keys were not
     * supplied.
     */
    private String mClientEncryptionKey;
    private String mClientToken;
    private String mPaymentSession;
    private String mTerminalNumber;
    private String mCurrencyName;
    private String mApiUrl;
    private String mProviderLocale;
    /**
     * Kept as text exactly as sent, not parsed into a number.
     */
    private String mAmount;
    private String mNonce;
    /**
     * Unparsed JSON subtree from payment_action, passed through to callers as is.
     */
    private JsonNode mPaymentAction;
    /**
     * Primitive, so a missing should_skip_3ds key reads as false.
     */
    private boolean mShouldSkip3ds;
    private String mPaymentType;

    /**
     * Each argument carries its JSON key, and the getters reuse the same keys, so reading and
     * writing use one name per value.
     */
    public PaymentSessionConfig(@JsonProperty("client_enc_key") String clientEncryptionKey,
                                @JsonProperty("client_token") String clientToken,
                                @JsonProperty("payment_session") String paymentSession,
                                @JsonProperty("terminal_number") String terminalNumber,
                                @JsonProperty("currency_name") String currencyName,
                                @JsonProperty("api_url") String apiUrl,
                                @JsonProperty("provider_locale") String providerLocale,
                                @JsonProperty("amount") String amount,
                                @JsonProperty("nonce") String nonce,
                                @JsonProperty("payment_action") JsonNode paymentAction,
                                @JsonProperty("should_skip_3ds") boolean shouldSkip3ds,
                                @JsonProperty("payment_type") String paymentType) {
        mClientEncryptionKey = clientEncryptionKey;
        mClientToken = clientToken;
        mPaymentSession = paymentSession;
        mTerminalNumber = terminalNumber;
        mCurrencyName = currencyName;
        mApiUrl = apiUrl;
        mProviderLocale = providerLocale;
        mAmount = amount;
        mNonce = nonce;
        mPaymentAction = paymentAction;
        mShouldSkip3ds = shouldSkip3ds;
        mPaymentType = paymentType;
    }

    @JsonProperty("amount")
    public String getAmount() {
        return mAmount;
    }

    @JsonProperty("api_url")
    public String getApiUrl() {
        return mApiUrl;
    }

    @JsonProperty("client_enc_key")
    public String getClientEncryptionKey() {
        return mClientEncryptionKey;
    }

    @JsonProperty("client_token")
    public String getClientToken() {
        return mClientToken;
    }

    @JsonProperty("currency_name")
    public String getCurrencyName() {
        return mCurrencyName;
    }

    @JsonProperty("nonce")
    public String getNonce() {
        return mNonce;
    }

    @JsonProperty("payment_action")
    public JsonNode getPaymentAction() {
        return mPaymentAction;
    }

    @JsonProperty("payment_session")
    public String getPaymentSession() {
        return mPaymentSession;
    }

    @JsonProperty("payment_type")
    public String getPaymentType() {
        return mPaymentType;
    }

    @JsonProperty("provider_locale")
    public String getProviderLocale() {
        return mProviderLocale;
    }

    @JsonProperty("terminal_number")
    public String getTerminalNumber() {
        return mTerminalNumber;
    }

    /**
     * This getter has no get or is prefix; the annotation is what exposes it as should_skip_3ds.
     */
    @JsonProperty("should_skip_3ds")
    public boolean shouldSkip3ds() {
        return mShouldSkip3ds;
    }
}
