/*
 * Holds destination rules parsed by Jackson from JSON: a map from integer ids to
 * PolygonPermissions, the text to show when a destination is blocked, and a flag for multiple
 * origin polygons. The constructor and the getters use the same three keys, so an instance written
 * back out keeps the JSON shape it was read from.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class DestinationPolygonSettings {

    //region fields
    private Map<Integer, PolygonPermissions> mPolygonPermissionsMap;
    private String mDestinationBlockedErrorMessage;

    private final boolean mUseMultipleOriginPolygons;
    //endregion

    //region constructor
    @JsonCreator
    public DestinationPolygonSettings(
            @JsonProperty("polygon_settings") Map<Integer, PolygonPermissions> polygonPermissionsMap,
            @JsonProperty("destination_blocked_error") String destinationBlockedErrorMessage,
            @JsonProperty("use_multiple_origin_polygons") boolean useMultipleOriginPolygons)
    {
        mPolygonPermissionsMap = polygonPermissionsMap;
        mDestinationBlockedErrorMessage = destinationBlockedErrorMessage;

        mUseMultipleOriginPolygons = useMultipleOriginPolygons;
    }
    //endregion

    //region getters

    @JsonProperty("destination_blocked_error")
    public String getDestinationBlockedErrorMessage() {
        return mDestinationBlockedErrorMessage;
    }

    @JsonProperty("polygon_settings")
    public Map<Integer, PolygonPermissions> getPolygonPermissionsMap() {
        return mPolygonPermissionsMap;
    }

    @JsonProperty("use_multiple_origin_polygons")
    public boolean isUseMultipleOriginPolygons() {
        return mUseMultipleOriginPolygons;
    }
    //endregion
}
