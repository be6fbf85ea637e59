/*
 * Holds a trimmed security code. It is complete only when its length equals the security code
 * length of the card type set on it, and it is valid exactly when complete.
 */
package via.rider.payment.card;

import android.text.TextUtils;

import com.braintreepayments.cardform.utils.CardType;
import via.rider.components.payment.creditcard.FormattedField;

public class SecurityCode implements FormattedField {
    private String value;
    /**
     * Until setCardType is called, the length is checked against the unknown card type's security
     * code length.
     */
    private CardType cardType = CardType.UNKNOWN;

    public SecurityCode(String code) {
        value = code.trim();
    }

    /**
     * The type can change after construction, so a code may become complete or incomplete without
     * its value changing.
     */
    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    @Override
    public String getFormattedValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        return isComplete();
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean isComplete() {
        return (!TextUtils.isEmpty(value) && value.length() == cardType.getSecurityCodeLength());
    }
}
