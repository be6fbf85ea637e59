package via.rider.payment.card;

import android.text.TextUtils;

import c.a.b.j.b_2;
import via.rider.components.payment.creditcard.FormattedField;

public class SecurityCode implements FormattedField {
    private String value;
    private b_2 cardType = b_2.UNKNOWN;

    public SecurityCode(String code) {
        value = code.trim();
    }

    public void setCardType(b_2 cardType) {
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
        return (!TextUtils.isEmpty(value) && value.length() == cardType.f());
    }
}
