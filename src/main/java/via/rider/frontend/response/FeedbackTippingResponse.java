/*
 * Bundles two nested responses parsed from one JSON body: Jackson maps feedback_params to a
 * RideFeedbackResponse and tipping_params to a TippingResponse, and uuid goes to BaseResponse. The
 * getters return only what the constructor stored.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 *
 * Combined response with the feedback and tipping params.
 */
public class FeedbackTippingResponse extends BaseResponse {
    /**
     * Under Jackson's default settings, either field is null when its key is missing from the
     * JSON.
     */
    private RideFeedbackResponse mFeedbackParams;
    private TippingResponse mTippingParams;

    @JsonCreator
    public FeedbackTippingResponse(@JsonProperty("uuid")String uuid,
                                   @JsonProperty("feedback_params") RideFeedbackResponse feedbackParams,
                                   @JsonProperty("tipping_params") TippingResponse tippingParams) {
        super(uuid);
        mFeedbackParams = feedbackParams;
        mTippingParams = tippingParams;
    }

    @JsonProperty("feedback_params")
    public RideFeedbackResponse getFeedbackParams() {
        return mFeedbackParams;
    }

    @JsonProperty("tipping_params")
    public TippingResponse getTippingParams() {
        return mTippingParams;
    }

}
