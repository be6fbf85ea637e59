/*
 * Immutable, serializable holder for a price passed to PaymentProvider.requestPaymentNonce: an
 * integer amount, a currency string and a flag telling whether the price is final.
 */
package via.rider.model.payments;

import java.io.Serializable;

public class GooglePayPriceInfo implements Serializable {
    private final String currency;
    private final int amount;
    private final boolean priceFinal;

    public GooglePayPriceInfo(int amount, String currency, boolean mDuplicateViaPass, boolean priceFinal) {
        this.amount = amount;
        this.currency = currency;
        this.priceFinal = priceFinal;
    }

    public String getCurrency() {
        return currency;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isPriceFinal() {
        return priceFinal;
    }
}
