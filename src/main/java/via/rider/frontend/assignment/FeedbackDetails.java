/*
 * Pairs a title with the list of SuggestionItem options a rider can pick. Jackson reads and writes
 * both under the title and options keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The options a rider can pick when telling why.
 */
public class FeedbackDetails implements Serializable {

    private final String mTitle;
    /**
     * Held as given: null when absent, and otherwise in the order the JSON array lists the
     * options.
     */
    private final List<SuggestionItem> mOptions;

    @JsonCreator
    public FeedbackDetails(@JsonProperty("title") String title,
                           @JsonProperty("options") List<SuggestionItem> options) {
        mTitle = title;
        mOptions = options;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("options")
    public List<SuggestionItem> getOptions() {
        return mOptions;
    }
}
