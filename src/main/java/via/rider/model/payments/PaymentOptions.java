/*
 * Jackson-mapped IBAN number and account owner name, bound to the JSON keys iban_number and
 * owner_name in both directions, and passed to getPaymentStringForPaymentMethod.
 */
package via.rider.model.payments;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentOptions {
    private String mIbanNumber;
    private String mOwnerName;

    public PaymentOptions(@JsonProperty("iban_number") String ibanNumber,@JsonProperty("owner_name") String ownerName) {
        this.mIbanNumber = ibanNumber;
        this.mOwnerName = ownerName;
    }

    @JsonProperty("iban_number")
    public String getIbanNumber() {
        return mIbanNumber;
    }

    @JsonProperty("owner_name")
    public String getOwnerName() {
        return mOwnerName;
    }
}
