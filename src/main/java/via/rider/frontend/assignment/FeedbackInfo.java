/*
 * Describes a feedback request for one ride: its id, title, subtitle, body and the buttons to
 * show. Jackson builds this immutable value and serializes it back under the same keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The ride the feedback is asked for.
 */
public class FeedbackInfo implements Serializable {

    private final Long mRideId;
    private final String mTitle;
    /**
     * Read and written under the key subtitle, without the underscore that DriverState uses in
     * sub_title. Changing only one of the two annotations here breaks the match between reading
     * and writing.
     */
    private final String mSubTitle;
    private final String mBody;
    /**
     * Button order follows the JSON array.
     */
    private final List<FeedbackButton> mButtons;

    @JsonCreator
    public FeedbackInfo(@JsonProperty("ride_id") Long rideId,
                        @JsonProperty("title") String title,
                        @JsonProperty("subtitle") String subTitle,
                        @JsonProperty("body") String body,
                        @JsonProperty("buttons") List<FeedbackButton> buttons) {
        mRideId = rideId;
        mTitle = title;
        mSubTitle = subTitle;
        mBody = body;
        mButtons = buttons;
    }

    @JsonProperty("ride_id")
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("subtitle")
    public String getSubTitle() {
        return mSubTitle;
    }

    @JsonProperty("body")
    public String getBody() {
        return mBody;
    }

    @JsonProperty("buttons")
    public List<FeedbackButton> getButtons() {
        return mButtons;
    }
}
