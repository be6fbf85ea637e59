/*
 * Holds three zoom levels that Jackson reads from the JSON keys maximum_zoom, mid_zoom and
 * minimum_zoom through the annotated constructor and writes back under the same keys through the
 * getters, so the values never change after construction.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ClusteringZoom implements Serializable {

    private final float maximumZoom;
    private final float midZoom;
    private final float minimumZoom;

    /**
     * No order between the three values is checked, so each float is kept exactly as the JSON
     * gives it.
     */
    @JsonCreator
    public ClusteringZoom(@JsonProperty("maximum_zoom") float maximumZoom,
                          @JsonProperty("mid_zoom") float midZoom,
                          @JsonProperty("minimum_zoom") float minimumZoom) {
        this.maximumZoom = maximumZoom;
        this.midZoom = midZoom;
        this.minimumZoom = minimumZoom;
    }

    @JsonProperty("maximum_zoom")
    public float getMaximumZoom() {
        return maximumZoom;
    }

    @JsonProperty("mid_zoom")
    public float getMidZoom() {
        return midZoom;
    }

    @JsonProperty("minimum_zoom")
    public float getMinimumZoom() {
        return minimumZoom;
    }
}
