/*
 * Holds the texts and the limit for confirming passengers. Jackson fills a title, a button title,
 * a maximum total passenger count and a list of PlusOneType entries through the constructor, and
 * each getter returns its field under the matching key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.account.PlusOneType;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The passenger confirmation response object
 */

public class PassengerConfirmationResponse extends BaseResponse {
    private String mConfirmationButtonTitle;
    private String mTitle;
    /**
     * A primitive int, so under Jackson's default settings a missing
     * maximum_total_passengers_count reads as 0; this class applies no range check.
     */
    private int mMaximumTotalPassengersCount;
    /**
     * Read from the plural plus_one_types key, although the field and getter names are singular;
     * null when the key is absent.
     */
    private List<PlusOneType> mPlusOneType;

    @JsonCreator
    public PassengerConfirmationResponse(@JsonProperty("uuid") String uuid,
                                         @JsonProperty("confirmation_button_title") String confirmationButtonTitle,
                                         @JsonProperty("title") String title,
                                         @JsonProperty("maximum_total_passengers_count") int maximumTotalPassengersCount,
                                         @JsonProperty("plus_one_types") List<PlusOneType> plusOneType) {
        super(uuid);
        mConfirmationButtonTitle = confirmationButtonTitle;
        mTitle = title;
        mMaximumTotalPassengersCount = maximumTotalPassengersCount;
        mPlusOneType = plusOneType;
    }

    @JsonProperty("confirmation_button_title")
    public String getConfirmationButtonTitle() {
        return mConfirmationButtonTitle;
    }

    @JsonProperty("maximum_total_passengers_count")
    public int getMaximumTotalPassengersCount() {
        return mMaximumTotalPassengersCount;
    }

    @JsonProperty("plus_one_types")
    public List<PlusOneType> getPlusOneType() {
        return mPlusOneType;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }
}
