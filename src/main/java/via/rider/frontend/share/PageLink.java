/*
 * A plain holder for a page link. Jackson fills its private fields directly by their annotated
 * keys, since the class has no constructor or setters.
 */
package via.rider.frontend.share;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PageLink {

    @JsonProperty("type")
    private String mType;
    @JsonProperty("pageId")
    private String mPageId;
    @JsonProperty("url")
    private String mUrl;

    public String getPageId() {
        return mPageId;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
