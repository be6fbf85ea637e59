/*
 * Immutable description of one product option, with header texts, a preformatted price, detail
 * texts, terms link and label, image link, numeric id and color. Jackson fills it through the
 * constructor, and each getter writes its field back under the same JSON key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class ProductOptionResponse extends BaseResponse  {

    /**
     * Several field names differ from their keys: mPrice comes from formatted_price, mSubHeader
     * from extended_sub_header, mTermsLink from terms_url, and mIncludeTax from includes_tax.
     */
    private final String mHeader;
    /**
     * The price arrives already formatted as a string, so no currency math is done in this class.
     */
    private final String mPrice;
    private final boolean mIncludeTax;
    private final String mSubHeader;
    private final String mMainDetails;
    private final String mSecondaryDetails;
    private final String mTermsLink;
    private final String mTermsStr;
    private final String mImageUrl;
    /**
     * A boxed Integer, so a missing id stays null, while the primitive mIncludeTax falls back to
     * false under Jackson's defaults.
     */
    private final Integer mId;
    private final String mColor;

    public ProductOptionResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("header") String header,
                                 @JsonProperty("formatted_price") String price,
                                 @JsonProperty("includes_tax") boolean includeTax,
                                 @JsonProperty("extended_sub_header") String subHeader,
                                 @JsonProperty("main_details") String mainDetails,
                                 @JsonProperty("secondary_details") String secondaryDetails,
                                 @JsonProperty("terms_url") String termsLink,
                                 @JsonProperty("terms_string") String termsStr,
                                 @JsonProperty("image_url") String imageUrl,
                                 @JsonProperty("id") Integer id,
                                 @JsonProperty("color") String color) {
        // Only the uuid goes to BaseResponse; the other eleven values are stored here unchanged.
        super(uuid);
        this.mHeader = header;
        this.mPrice = price;
        this.mIncludeTax = includeTax;
        this.mSubHeader = subHeader;
        this.mMainDetails = mainDetails;
        this.mSecondaryDetails = secondaryDetails;
        this.mTermsLink = termsLink;
        this.mTermsStr = termsStr;
        this.mImageUrl = imageUrl;
        this.mId = id;
        this.mColor = color;
    }

    @JsonProperty("color")
    public String getColor() {
        return mColor;
    }

    @JsonProperty("header")
    public String getHeader() {
        return mHeader;
    }

    @JsonProperty("id")
    public Integer getId() {
        return mId;
    }

    @JsonProperty("image_url")
    public String getImageUrl() {
        return mImageUrl;
    }

    @JsonProperty("main_details")
    public String getMainDetails() {
        return mMainDetails;
    }

    @JsonProperty("formatted_price")
    public String getPrice() {
        return mPrice;
    }

    @JsonProperty("secondary_details")
    public String getSecondaryDetails() {
        return mSecondaryDetails;
    }

    @JsonProperty("extended_sub_header")
    public String getSubHeader() {
        return mSubHeader;
    }

    @JsonProperty("terms_url")
    public String getTermsLink() {
        return mTermsLink;
    }

    @JsonProperty("terms_string")
    public String getTermsStr() {
        return mTermsStr;
    }

    @JsonProperty("includes_tax")
    public boolean isIncludeTax() {
        return mIncludeTax;
    }
}
