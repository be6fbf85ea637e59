/*
 * Gathers map settings that Jackson binds from JSON: a default location, a polygon border width, a
 * country, clustering zoom settings, a zoom limit and a flag for polygon blocker bounds zoom. All
 * fields are final and are set once in the constructor. Each getter carries its key, so the object
 * serializes back to the same JSON shape.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.geocode.GeoLocation;

public class MapSettings implements Serializable {
    private final GeoLocation defaultLocation;
    private final float polygonBorderWidth;
    private final Country country;
    private final ClusteringZoom customClustringZooming;
    /**
     * This field is boxed, so a missing map_zoom_limit key stays null, and callers can tell that
     * apart from a real value such as 0.
     */
    private final Integer mapZoomLimit;
    private final boolean polygonBlockerBoundsZoom;

    /**
     * Each key must match the JSON exactly as spelled, including custom_clustring_zooming. If a
     * key here is changed without changing the data, its field binds as null, or as 0 and false
     * for the primitive width and flag.
     */
    @JsonCreator
    public MapSettings(@JsonProperty("default_location") GeoLocation defaultLocation,
                       @JsonProperty("polygon_border_width") float polygonBorderWidth,
                       @JsonProperty("country") Country country,
                       @JsonProperty("custom_clustring_zooming") ClusteringZoom customClustringZooming,
                       @JsonProperty("map_zoom_limit") Integer mapZoomLimit,
                       @JsonProperty("polygon_blocker_bounds_zoom") boolean polygonBlockerBoundsZoom) {
        this.defaultLocation = defaultLocation;
        this.polygonBorderWidth = polygonBorderWidth;
        this.country = country;
        this.customClustringZooming = customClustringZooming;
        this.mapZoomLimit = mapZoomLimit;
        this.polygonBlockerBoundsZoom = polygonBlockerBoundsZoom;
    }

    @JsonProperty("country")
    public Country getCountry() {
        return country;
    }

    @JsonProperty("custom_clustring_zooming")
    public ClusteringZoom getCustomClustringZooming() {
        return customClustringZooming;
    }

    @JsonProperty("default_location")
    public GeoLocation getDefaultLocation() {
        return defaultLocation;
    }

    @JsonProperty("map_zoom_limit")
    public Integer getMapZoomLimit() {
        return mapZoomLimit;
    }

    @JsonProperty("polygon_border_width")
    public float getPolygonBorderWidth() {
        return polygonBorderWidth;
    }

    @JsonProperty("polygon_blocker_bounds_zoom")
    public boolean isPolygonBlockerBoundsZoom() {
        return polygonBlockerBoundsZoom;
    }
}
