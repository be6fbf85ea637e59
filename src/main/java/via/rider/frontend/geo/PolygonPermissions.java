/*
 * Lists, for one policy, the destination polygon ids that are allowed, the destination ids that
 * are excluded and the origin ids that are excluded. All three lists are read from JSON through
 * the constructor and are exposed unchanged by the getters.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PolygonPermissions {

    //region fields
    private final List<Integer> mAllowedPolygonIds;
    /**
     * The Java name leaves out the "dest" that the JSON key "excluded_dest_polygon_ids" carries.
     * getExcludedPolygonIds writes it back under that full key.
     */
    private final List<Integer> mExcludedPolygonIds;
    private final List<Integer> mExcludedOriginPolygonIds;
    //endregion

    //region constructor
    @JsonCreator
    public PolygonPermissions(@JsonProperty("allowed_dest_polygon_ids") List<Integer> allowedPolygonIds,
                              @JsonProperty("excluded_dest_polygon_ids") List<Integer> excludedPolygonIds,
                              @JsonProperty("excluded_origin_polygon_ids") List<Integer> excludedOriginPolygonIds)
    {
        // Stored exactly as Jackson passes them, with no default, so any list can be null when its
        // key is missing from the JSON.
        mAllowedPolygonIds = allowedPolygonIds;
        mExcludedPolygonIds = excludedPolygonIds;
        mExcludedOriginPolygonIds = excludedOriginPolygonIds;
    }
    //endregion

    //region getters

    @JsonProperty("allowed_dest_polygon_ids")
    public List<Integer> getAllowedPolygonIds() {
        return mAllowedPolygonIds;
    }

    @JsonProperty("excluded_origin_polygon_ids")
    public List<Integer> getExcludedOriginPolygonIds() {
        return mExcludedOriginPolygonIds;
    }

    @JsonProperty("excluded_dest_polygon_ids")
    public List<Integer> getExcludedPolygonIds() {
        return mExcludedPolygonIds;
    }
    //endregion
}
