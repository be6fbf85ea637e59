/*
 * Response carrying three display strings, a header for buying more ride credit and a header and
 * sub-header for a "spread the love" box. Jackson fills them through the creator, and the getters
 * reuse the same JSON keys for output.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class BuyMoreRideCreditResponse extends BaseResponse {
    private final String buyMoreRideCreditHeader;
    /**
     * The JSON keys for the next two fields omit "box", so spread_the_love_header maps to this
     * field; renaming either side breaks the mapping.
     */
    private final String spreadTheLoveBoxHeader;
    private final String spreadTheLoveBoxSubHeader;

    @JsonCreator
    public BuyMoreRideCreditResponse(@JsonProperty("uuid") String uuid,
                       @JsonProperty("buy_more_ride_credit_header") String buyMoreRideCreditHeader,
                       @JsonProperty("spread_the_love_header") String spreadTheLoveBoxHeader,
                       @JsonProperty("spread_the_love_sub_header") String spreadTheLoveBoxSubHeader)
    {
        super(uuid);
        this.buyMoreRideCreditHeader = buyMoreRideCreditHeader;
        this.spreadTheLoveBoxHeader = spreadTheLoveBoxHeader;
        // Any of the three keys missing from the JSON leaves its field null.
        this.spreadTheLoveBoxSubHeader = spreadTheLoveBoxSubHeader;
    }

    @JsonProperty("buy_more_ride_credit_header")
    public String getBuyMoreRideCreditHeader(){
        return buyMoreRideCreditHeader;
    }

    @JsonProperty("spread_the_love_header")
    public String getSpreadTheLoveBoxHeader(){
        return spreadTheLoveBoxHeader;
    }

    @JsonProperty("spread_the_love_sub_header")
    public String getSpreadTheLoveBoxSubHeader(){
        return spreadTheLoveBoxSubHeader;
    }
}
