/*
 * Holds a header, title and subtitle string from JSON in final fields, and writes them back under
 * the same three keys.
 */
package via.rider.frontend.payment3;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TitleBlock implements Serializable {
    private final String header;
    private final String title;
    private final String subtitle;

    /**
     * Each argument may be null if its key is absent. The class stores the values as given.
     */
    @JsonCreator
    public TitleBlock(
            @JsonProperty("header") String header,
            @JsonProperty("title") String title,
            @JsonProperty("subtitle") String subtitle) {
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
    }

    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }
}
