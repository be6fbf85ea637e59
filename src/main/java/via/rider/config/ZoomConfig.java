/*
 * Holds three zoom levels, bound from JSON by the annotated constructor parameters and written
 * back under the same keys.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZoomConfig {
    private final int mMinimumZoom;
    private final int mMidZoom;
    private final int mMaximumZoom;

    /**
     * Values are stored as given; nothing here enforces minimum <= mid <= maximum, so callers get
     * exactly what the JSON held.
     */
    public ZoomConfig(@JsonProperty("minimum_zoom") int minimum,
                                 @JsonProperty("mid_zoom") int mid,
                                 @JsonProperty("maximum_zoom") int maximum) {
        mMinimumZoom = minimum;
        mMidZoom = mid;
        mMaximumZoom = maximum;
    }

    @JsonProperty("maximum_zoom")
    public int getMaximumZoom() {
        return mMaximumZoom;
    }

    @JsonProperty("mid_zoom")
    public int getMidZoom() {
        return mMidZoom;
    }

    @JsonProperty("minimum_zoom")
    public int getMinimumZoom() {
        return mMinimumZoom;
    }
}
