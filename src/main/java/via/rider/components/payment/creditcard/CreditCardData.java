/*
 * Holds the four card-form inputs as value objects and decides whether the card can be submitted.
 * Each setter builds a new object from raw text and returns it so the caller can read its
 * formatted value. The number and CVV setters push the card type derived from the number into the
 * security code, so CVV rules follow the number. Completeness needs a valid number, a valid expiry
 * and a valid CVV unless the type is MAESTRO, plus a valid zip only while zipVisible is set.
 */
package via.rider.components.payment.creditcard;

import java.util.List;

import com.braintreepayments.cardform.utils.CardType;
import via.rider.payment.card.CardExpiry;
import via.rider.payment.card.CardNumber;
import via.rider.payment.card.DateCode;
import via.rider.payment.card.SecurityCode;

public class CreditCardData {

    /**
     * Starts from empty text so getters return objects before any input; setters replace these
     * objects rather than changing them.
     */
    private CardNumber cardNumber = new CardNumber("");
    private CardExpiry expiry = new CardExpiry("");
    private SecurityCode cvv = new SecurityCode("");
    private DateCode zip = new DateCode("");
    private boolean zipVisible = false;
    /**
     * Stays null until setCommuterBenefitBins is called, and isCommuterBenefit then returns false.
     */
    private List<String> commuterBenefitBins;

    public CardExpiry getExpiry() {
        return expiry;
    }

    public CardNumber getCardNumber() {
        return cardNumber;
    }

    public SecurityCode getCvv() {
        return cvv;
    }

    public CardType getCardType() {
        return cardNumber == null ? CardType.UNKNOWN : cardNumber.getCardType();
    }

    public DateCode getZip() {
        return zip;
    }

    /**
     * Matches on prefix: with bins ["6011"], a number whose getNumber text starts with "6011"
     * returns true, and the first matching bin ends the loop.
     */
    public boolean isCommuterBenefit() {
        if (commuterBenefitBins != null && !commuterBenefitBins.isEmpty() && cardNumber != null) {
            for (String bin : commuterBenefitBins) {
                if (cardNumber.getNumber().startsWith(bin)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean requiresCvv() {
        // An UNKNOWN type still needs a CVV; only MAESTRO skips it.
        return !getCardType().equals(CardType.MAESTRO);
    }

    public boolean isComplete() {
        // The zip is checked only when the zip field is shown.
        if (zipVisible) {
            return cardNumber != null && expiry != null
                    && cvv != null && zip != null
                    && cardNumber.isValid()
                    && expiry.isValid()
                    && (cvv.isValid() || !requiresCvv())
                    && zip.isValid();
        } else {
            return cardNumber != null && expiry != null
                    && cvv != null
                    && cardNumber.isValid()
                    && expiry.isValid()
                    && (cvv.isValid() || !requiresCvv());
        }
    }

    public boolean isZipVisible() {
        return zipVisible;
    }

    @Override
    public String toString() {
        return cardNumber != null ? cardNumber.toString() : "";
    }

    public CardNumber setCardNumber(String number) {
        cardNumber = new CardNumber(number);
        // The number is assigned first so getCardType reads the new number's type, not the
        // previous one.
        cvv.setCardType(getCardType());
        return cardNumber;
    }

    public SecurityCode setCvv(String cvv) {
        this.cvv = new SecurityCode(cvv);
        // The fresh SecurityCode has no type yet, so the type is copied from the current number.
        this.cvv.setCardType(getCardType());
        return this.cvv;
    }

    public DateCode setZip(String zip) {
        this.zip = new DateCode(zip);
        return this.zip;
    }

    public CardExpiry setExpiry(String expiry, boolean deleted) {
        this.expiry = new CardExpiry(expiry, deleted);
        return this.expiry;
    }

    public void setCommuterBenefitBins(List<String> commuterBenefitBins) {
        this.commuterBenefitBins = commuterBenefitBins;
    }

    public void setZipVisible(boolean isZipVisible) {
        this.zipVisible = isZipVisible;
    }
}
