/*
 * Lists the payment method kinds the app knows. Each is tied to a server code string, a display
 * name and logo resource, and two flags: whether it is expandable and whether it requires a nonce
 * payment. Jackson reads a type by matching the JSON value's text against each server code in
 * declaration order, and writes it as that code parsed to an int. Both lookups return null for a
 * code no constant has.
 */
package via.rider.frontend.payment2;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.Serializable;

import pickup.carts.R;

import via.rider.infra.logging.ViaLogger;

public enum PaymentMethodType implements Serializable {

    /**
     * Arguments in order: server code, name string resource, logo drawable, expandable flag,
     * nonce-required flag.
     */
    CREDIT_CARD("0", R.string.cc_credit_card, R.drawable.ic_card_default_dark, true, false),
    GOOGLE_PAY("1", R.string.cc_google_pay, R.drawable.ic_card_google_pay_dark, false, true),
    APPLE_PAY("2", R.string.cc_apple_pay, R.drawable.ic_card_apple_pay_dark, false, false),
    PAYPAL("3", R.string.cc_pay_pal, R.drawable.ic_card_pay_pal_dark, false, false),
    VENMO("4", R.string.cc_venmo, R.drawable.ic_card_venmo_dark, false, false),
    OPAL_PAY("5", R.string.cc_opal_pay, R.drawable.ic_card_opal_pay_dark, false, false),
    CASH("6", R.string.cc_cash, R.drawable.ic_card_cash_dark, false, false),
    VAULTED_CREDIT_CARD("7", R.string.cc_vaulted_credit, R.drawable.ic_card_default_dark, true, false),
    VOUCHER("8", R.string.cc_voucher, R.drawable.ic_card_voucher_dark, true, false),
    WALLET("10", R.string.cc_opal_connect, R.drawable.ic_card_opal_connect_dark, true, false),
    SEPA("11", R.string.cc_sepa, R.drawable.ic_card_sepa_dark, true, false),
    NRCC("12", R.string.non_tokenized_pm_name, R.drawable.ic_card_debit_dark, false, true);

    private static final ViaLogger LOGGER = ViaLogger.getLogger(PaymentMethodType.class);

    private String mServerName;

    @StringRes
    private int mPaymentMethodName;

    @DrawableRes
    private int mPaymentMethodLogo;

    private boolean mIsExpandable;

    private boolean mIsNoncePaymentRequired;

    @JsonIgnore
    PaymentMethodType(String serverName, @StringRes int paymentMethodName, @DrawableRes int paymentMethodLogo, boolean isExpandable, boolean isNoncePaymentRequired) {
        mServerName = serverName;
        mPaymentMethodName = paymentMethodName;
        mPaymentMethodLogo = paymentMethodLogo;
        mIsExpandable = isExpandable;
        mIsNoncePaymentRequired = isNoncePaymentRequired;
    }

    /**
     * Used by Jackson to read a type: a JSON number 10 and the string "10" both give the text 10
     * and map to WALLET, while a missing or JSON null node returns null.
     */
    @JsonCreator
    @Nullable
    public static PaymentMethodType forValue(JsonNode node) {
        for (PaymentMethodType type : PaymentMethodType.values()) {
            if (node != null && !(node instanceof NullNode) && type.isSameServerName(node.asText())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Exact string comparison; a null argument matches no constant, because equals on a non-null
     * code returns false.
     */
    private boolean isSameServerName(String serverName) {
        return mServerName.equals(serverName);
    }

    @DrawableRes
    public int getPaymentMethodLogo() {
        return mPaymentMethodLogo;
    }

    @StringRes
    public int getPaymentMethodName() {
        return mPaymentMethodName;
    }

    public String getServerName() {
        return mServerName;
    }

    /**
     * Written to JSON as an int, so SEPA with code "11" becomes 11; if parsing fails, the error is
     * logged and 0 is written, which is also CREDIT_CARD's code.
     */
    @JsonValue
    public int getServerType() {
        try {
            return Integer.parseInt(mServerName);
        } catch (Exception e) {
            LOGGER.error("Can't parse " + mServerName + " to int", e);
            return 0;
        }
    }

    public boolean isExpandable() {
        return mIsExpandable;
    }

    public boolean isNoncePaymentRequired() {
        return mIsNoncePaymentRequired;
    }

    /**
     * Lookup by code for direct callers, ignored by Jackson; returns the first constant whose code
     * equals the argument, or null.
     */
    @JsonIgnore
    @Nullable
    public static PaymentMethodType forValue(String serverName) {
        for (PaymentMethodType type : PaymentMethodType.values()) {
            if (type.isSameServerName(serverName)) {
                return type;
            }
        }
        return null;
    }
}
