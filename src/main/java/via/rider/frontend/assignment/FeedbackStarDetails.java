/*
 * Holds what to show for one star count on the rating screen: a title, the selectable rate labels
 * and the three strings of a free text field. Jackson builds it through the constructor, and the
 * annotated getters write each value back under the key it came from.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What to ask for one star rating.
 */
public class FeedbackStarDetails implements Serializable {

    /**
     * Boxed, so it is null when the stars key is missing; no range check happens here.
     */
    private final Integer mStars;
    private final String mTitle;
    /**
     * A list of RateLabel kept in the order of the JSON array.
     */
    private final List<RateLabel> mLabels;
    /**
     * The three free text strings are independent, so any of them can be null while the others are
     * set.
     */
    private final String mFreeTextTitle;
    private final String mFreeTextPrompt;
    private final String mFreeTextPlaceholder;

    @JsonCreator
    public FeedbackStarDetails(@JsonProperty("stars") Integer stars,
                               @JsonProperty("title") String title,
                               @JsonProperty("labels") List<RateLabel> labels,
                               @JsonProperty("free_text_title") String freeTextTitle,
                               @JsonProperty("free_text_prompt") String freeTextPrompt,
                               @JsonProperty("free_text_placeholder") String freeTextPlaceholder) {
        mStars = stars;
        mTitle = title;
        mLabels = labels;
        mFreeTextTitle = freeTextTitle;
        mFreeTextPrompt = freeTextPrompt;
        mFreeTextPlaceholder = freeTextPlaceholder;
    }

    @JsonProperty("stars")
    public Integer getStars() {
        return mStars;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("labels")
    public List<RateLabel> getLabels() {
        return mLabels;
    }

    @JsonProperty("free_text_title")
    public String getFreeTextTitle() {
        return mFreeTextTitle;
    }

    @JsonProperty("free_text_prompt")
    public String getFreeTextPrompt() {
        return mFreeTextPrompt;
    }

    @JsonProperty("free_text_placeholder")
    public String getFreeTextPlaceholder() {
        return mFreeTextPlaceholder;
    }
}
