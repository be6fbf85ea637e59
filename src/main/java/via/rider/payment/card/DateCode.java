/*
 * Holds a trimmed code string that is valid at 1 to 8 characters and complete only at exactly 8.
 * The formatted value is the string unchanged.
 */
package via.rider.payment.card;

import android.text.TextUtils;

import via.rider.components.payment.creditcard.FormattedField;

public class DateCode implements FormattedField {
    private String value;

    public DateCode(String code) {
        // Trimming keeps surrounding whitespace out of the length checks; a null code throws
        // NullPointerException.
        value = code.trim();
    }

    @Override
    public boolean isComplete() {
        return (!TextUtils.isEmpty(value) && value.length() == 8);
    }

    @Override
    public String getFormattedValue() {
        return value;
    }

    @Override
    public boolean isValid() {
        return (!TextUtils.isEmpty(value) && value.length() >= 1 && value.length() <= 8);
    }

    @Override
    public String toString() {
        return value;
    }
}
