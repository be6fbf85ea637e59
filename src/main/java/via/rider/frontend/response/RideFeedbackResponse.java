/*
 * Bundles the data for ride feedback: the ride supplier, the feedback info and a list of per-star
 * details. Jackson builds it from JSON through the creator, and the getters return the values
 * unchanged under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.FeedbackInfo;
import via.rider.frontend.assignment.FeedbackStarDetails;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.frontend.response.BaseResponse;

public class RideFeedbackResponse extends BaseResponse{

    //variables
    private RideSupplier mRideSupplier;
    private FeedbackInfo mFeedbackInfo;
    /**
     * Filled from the "stars_details" key and stays null if that key is absent; the list is stored
     * as given, not copied.
     */
    private List<FeedbackStarDetails> mFeedbackStarsDetailsList;

    //constructor

    @JsonCreator
    public RideFeedbackResponse(@JsonProperty("uuid") String uuid,
                                @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                                @JsonProperty("feedback_info") FeedbackInfo feedbackInfo,
                                @JsonProperty("stars_details") List<FeedbackStarDetails> feedbackInfoList) {
        super(uuid);
        mRideSupplier = rideSupplier;
        mFeedbackInfo = feedbackInfo;
        mFeedbackStarsDetailsList = feedbackInfoList;
    }


    //getters
    @JsonProperty("feedback_info")
    public FeedbackInfo getFeedbackInfo() {
        return mFeedbackInfo;
    }

    @JsonProperty("stars_details")
    public List<FeedbackStarDetails> getFeedbackStarsDetailsList() {
        return mFeedbackStarsDetailsList;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }
}
