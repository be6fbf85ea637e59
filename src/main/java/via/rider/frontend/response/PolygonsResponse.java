/*
 * Holds polygon data from the server: three separate ServicePolygon lists, a global settings
 * object and an optional style map keyed by string. Jackson fills everything through the creator,
 * and only mStyleInfo is final. Nothing here merges or checks the lists, so each getter returns
 * exactly what its matching key held.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import via.rider.frontend.geo.DestinationPolygonSettings;
import via.rider.frontend.geo.PolylineStyle;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.infra.frontend.response.BaseResponse;

public class PolygonsResponse extends BaseResponse {

    /**
     * Read from the "polygons" key, whereas mPolygonList is read from "polygons_list". They are
     * distinct lists, easy to mix up when changing either one.
     */
    private List<ServicePolygon> mServicePolygons;
    private List<ServicePolygon> mMergedPolygons;
    private List<ServicePolygon> mPolygonList;
    private DestinationPolygonSettings mPolygonGlobalSettings;
    @Nullable
    private final Map<String, PolylineStyle> mStyleInfo;

    /**
     * Several parameters carry the same names as fields (mMergedPolygons, mPolygonList,
     * mPolygonGlobalSettings, mStyleInfo) and shadow them, which is why the assignments below must
     * use this.
     */
    @JsonCreator
    public PolygonsResponse(@JsonProperty("uuid") String uuid,
                            @JsonProperty("polygons") List<ServicePolygon> polygonList,
                            @JsonProperty("merged_polygons") List<ServicePolygon> mMergedPolygons,
                            @JsonProperty("polygons_list") List<ServicePolygon> mPolygonList,
                            @JsonProperty("polygon_global_settings") DestinationPolygonSettings mPolygonGlobalSettings,
                            @JsonProperty("style_info") @Nullable Map<String, PolylineStyle> mStyleInfo) {
        super(uuid);
        this.mServicePolygons = polygonList;
        this.mMergedPolygons = mMergedPolygons;
        this.mPolygonList = mPolygonList;
        this.mPolygonGlobalSettings = mPolygonGlobalSettings;
        this.mStyleInfo = mStyleInfo;
    }

    @JsonProperty("merged_polygons")
    public List<ServicePolygon> getMergedPolygons() {
        return mMergedPolygons;
    }

    /**
     * Marked Nullable here, though the field is not annotated; a missing "polygon_global_settings"
     * key leaves it null.
     */
    @JsonProperty("polygon_global_settings")
    @Nullable
    public DestinationPolygonSettings getPolygonGlobalSettings() {
        return mPolygonGlobalSettings;
    }

    @JsonProperty("polygons_list")
    public List<ServicePolygon> getPolygonList() {
        return mPolygonList;
    }

    @JsonProperty("polygons")
    public List<ServicePolygon> getServicePolygons() {
        return mServicePolygons;
    }

    /**
     * The style map is the one value declared nullable on both field and getter; absent
     * "style_info" gives null, not an empty map.
     */
    @Nullable
    @JsonProperty("style_info")
    public Map<String, PolylineStyle> getStyleInfo() {
        return mStyleInfo;
    }
}
