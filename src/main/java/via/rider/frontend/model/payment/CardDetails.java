/*
 * Pairs a card's encrypted sensitive fields with its displayable fields for JSON transfer.
 */
package via.rider.frontend.model.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CardDetails implements Serializable {

    /**
     * With NON_NULL, a null sensitive_data is left out when writing, for example when only the
     * viewable part is sent. viewable_data is always written, even as null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("sensitive_data")
    private final EncryptedCardData encryptedCardDetails;
    private final SavedCard viewableCardDetails;

    @JsonCreator
    public CardDetails(@JsonProperty("sensitive_data") EncryptedCardData encryptedCardData, @JsonProperty("viewable_data") SavedCard viewableCardDetails) {
        this.encryptedCardDetails = encryptedCardData;
        this.viewableCardDetails = viewableCardDetails;
    }

    @JsonProperty("sensitive_data")
    public EncryptedCardData getEncryptedCardDetails() {
        return encryptedCardDetails;
    }

    @JsonProperty("viewable_data")
    public SavedCard getViewableCardDetails() {
        return viewableCardDetails;
    }
}
