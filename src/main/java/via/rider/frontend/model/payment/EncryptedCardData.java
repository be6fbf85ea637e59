/*
 * Holds a card's number, CVV and expiry as already-encrypted strings, under JSON keys prefixed
 * encrypted_. No method here encrypts or decrypts anything. Jackson binds the constructor
 * arguments by key and returns each value unchanged from its getter, so the strings must be
 * produced and read elsewhere.
 */
package via.rider.frontend.model.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EncryptedCardData implements Serializable {

    private final String encryptedCardNumber;
    private final String encryptedCardCvv;
    private final String encryptedCardExpirationYear;
    private final String encryptedCardExpirationMonth;

    /**
     * The parameter order is month then year, while the fields are declared year then month.
     * Direct Java callers must pass the month before the year; JSON binding goes by key name, so
     * JSON order has no effect.
     */
    @JsonCreator
    public EncryptedCardData(@JsonProperty("encrypted_card_number") String encryptedCardNumber,
                             @JsonProperty("encrypted_card_cvv") String encryptedCardCvv,
                             @JsonProperty("encrypted_card_expiration_month") String encryptedCardExpirationMonth,
                             @JsonProperty("encrypted_card_expiration_year") String encryptedCardExpirationYear) {

        this.encryptedCardNumber = encryptedCardNumber;
        this.encryptedCardCvv = encryptedCardCvv;
        this.encryptedCardExpirationYear = encryptedCardExpirationYear;
        this.encryptedCardExpirationMonth = encryptedCardExpirationMonth;
    }

    /**
     * The getters return the stored ciphertext as it is and do no checks, so a missing key comes
     * back as null.
     */
    @JsonProperty("encrypted_card_cvv")
    public String getEncryptedCardCvv() {
        return encryptedCardCvv;
    }

    @JsonProperty("encrypted_card_expiration_month")
    public String getEncryptedCardExpirationMonth() {
        return encryptedCardExpirationMonth;
    }

    @JsonProperty("encrypted_card_expiration_year")
    public String getEncryptedCardExpirationYear() {
        return encryptedCardExpirationYear;
    }

    @JsonProperty("encrypted_card_number")
    public String getEncryptedCardNumber() {
        return encryptedCardNumber;
    }
}
