/*
 * Immutable set of three strings read from JSON: the boarding code, its instructions and a time
 * text. Jackson builds it through the annotated constructor, and the getters write it back under
 * the same keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The code a rider shows when boarding.
 */
public class BoardingPass implements Serializable {

    private final String mBoardingCode;
    private final String mBoardingPassInstructions;
    /**
     * The time is kept as a plain string; nothing here parses or validates it.
     */
    private final String mTimeStr;

    @JsonCreator
    public BoardingPass(@JsonProperty("boarding_code") String boardingCode,
                        @JsonProperty("boarding_pass_instructions") String boardingPassInstructions,
                        @JsonProperty("time_str") String timeStr) {
        mBoardingCode = boardingCode;
        mBoardingPassInstructions = boardingPassInstructions;
        mTimeStr = timeStr;
    }

    @JsonProperty("boarding_code")
    public String getBoardingCode() {
        return mBoardingCode;
    }

    @JsonProperty("boarding_pass_instructions")
    public String getBoardingPassInstructions() {
        return mBoardingPassInstructions;
    }

    @JsonProperty("time_str")
    public String getTimeStr() {
        return mTimeStr;
    }
}
