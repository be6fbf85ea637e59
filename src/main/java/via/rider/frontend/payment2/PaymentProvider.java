package via.rider.frontend.payment2;

import com.fasterxml.jackson.annotation.JsonValue;

import via.rider.util.StringUtils;

/**
 * Object which represents the payment provider which can be used by passengers to pay for their rides.
 */
public enum PaymentProvider {

    /**
     * BrainTree payment provider.
     */
    BRAINTREE,
    /**
     * Adyen payment provider.
     */
    ADYEN,
    /**
     * Credit guard charge method provider.
     */
    CREDIT_GUARD,
    /**
     * Opal Connect payment provider.
     */
    OPAL_CONNECT,
    /**
     * Generic wallets provider.
     */
    GENERIC_WALLET;

    @JsonValue
    @Override
    public String toString() {
        // Jackson writes the provider as this string, so changing it changes the wire value.
        // Spaces left by title-casing are removed.
        return (StringUtils.toTitleCase(super.toString())).replace(" ", "");
    }
}
