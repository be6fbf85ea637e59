/*
 * Models a service-area polygon from JSON: an id, a city id, a label, a boundary given as a
 * GeoPoint list, a RideSupplier, display flags and a style string. Jackson fills every field
 * except mGoogleTypLatLng through the constructor. That Google Maps LatLng list is set separately
 * by setGoogleTypLatLng, so getGoogleTypLatLngList returns null until that call. equals compares
 * mId alone, and several setters let callers change state after parsing.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import via.rider.frontend.assignment.RideSupplier;

public class ServicePolygon {

    //region fields
    private int mId;
    private boolean mIsManualWhitelistSelection;
    private boolean mShowWalkingMap;
    private List<GeoPoint> mLatLngList;
    private String mLabel;
    private RideSupplier mRideSupplier;
    private int mCityId;
    private boolean mIsAirport;
    private boolean mOverlay;
    private List<LatLng> mGoogleTypLatLng;
    private String mStyle;
    //endregion

    //region constructors
    @JsonCreator
    public ServicePolygon(@JsonProperty("id") int id,
                          @JsonProperty("manual_whitelist_selection") boolean isManualWhitelistSelection,
                          @JsonProperty("show_walking_map") boolean showWalkingMap,
                          @JsonProperty("bounding_latlngs") List<GeoPoint> latLngList,
                          @JsonProperty("label") String label,
                          @JsonProperty("city_id") int cityId,
                          @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                          @JsonProperty("is_airport") boolean isAirport,
                          @JsonProperty("overlay") boolean overlay,
                          @JsonProperty("style") String style)
    {
        mId = id;
        mIsManualWhitelistSelection = isManualWhitelistSelection;
        mShowWalkingMap = showWalkingMap;
        mLatLngList = latLngList;
        mLabel = label;
        mCityId = cityId;
        mRideSupplier = rideSupplier;
        mIsAirport = isAirport;
        mOverlay = overlay;
        mStyle = style;
    }
    //endregion

    //region override equal method
    @Override
    public boolean equals(Object o) {
        // The same-reference check returns early. instanceof also rejects null and, unlike a
        // getClass check, accepts subclasses of ServicePolygon.
        if (this == o) return true;
        if (!(o instanceof ServicePolygon)) return false;
        ServicePolygon that = (ServicePolygon) o;
        // Two polygons with id 7 compare equal even when their label, boundary or city differ,
        // because only mId is compared.
        return (mId == that.mId);
    }
    //endregion

    //region getters/setters

    @JsonProperty("city_id")
    public int getCityId()
    {
        return mCityId;
    }

    public List<LatLng> getGoogleTypLatLngList()
    {
        return mGoogleTypLatLng;
    }

    @JsonProperty("id")
    public int getId()
    {
        return mId;
    }

    @JsonProperty("label")
    public String getLabel()
    {
        return mLabel;
    }

    @JsonProperty("bounding_latlngs")
    public List<GeoPoint> getLatLngList()
    {
        return mLatLngList;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier()
    {
        return mRideSupplier;
    }

    @JsonProperty("style")
    public String getStyle()
    {
        return mStyle;
    }

    @JsonProperty("is_airport")
    public boolean isAirport()
    {
        return mIsAirport;
    }

    @JsonProperty("manual_whitelist_selection")
    public boolean isManualWhitelistSelection()
    {
        return mIsManualWhitelistSelection;
    }

    @JsonProperty("overlay")
    public boolean isOverlay()
    {
        return mOverlay;
    }

    public void setGoogleTypLatLng(List<LatLng> mGoogleTypLatLng)
    {
        this.mGoogleTypLatLng = mGoogleTypLatLng;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public void setIsManualWhitelistSelection(boolean isManualWhitelistSelection)
    {
        mIsManualWhitelistSelection = isManualWhitelistSelection;
    }

    /**
     * Annotated with the "overlay" key, the same key as isOverlay and the constructor parameter,
     * so all three name one JSON property.
     */
    @JsonProperty("overlay")
    public void setOverlay(boolean overlay)
    {
        mOverlay = overlay;
    }

    public void setStyle(String style)
    {
        mStyle = style;
    }

    /**
     * The method has no is or get prefix, so this annotation is what exposes it as
     * "show_walking_map" when serializing.
     */
    @JsonProperty("show_walking_map")
    public boolean showWalkingMap()
    {
        return mShowWalkingMap;
    }

    @Override
    public String toString()
    {
        // Prints every field, including mGoogleTypLatLng, which shows as null before
        // setGoogleTypLatLng is called. It relies on the toString of the lists and the
        // RideSupplier for their parts.
        return "ServicePolygon{" +
                "mId=" + mId +
                ", mIsManualWhitelistSelection=" + mIsManualWhitelistSelection +
                ", mShowWalkingMap=" + mShowWalkingMap +
                ", mLatLngList=" + mLatLngList +
                ", mLabel='" + mLabel + '\'' +
                ", mRideSupplier=" + mRideSupplier +
                ", mCityId=" + mCityId +
                ", mIsAirport=" + mIsAirport +
                ", mOverlay=" + mOverlay +
                ", mGoogleTypLatLng=" + mGoogleTypLatLng +
                ", mStyle=" + mStyle +
                '}';
    }

    //endregion
}
