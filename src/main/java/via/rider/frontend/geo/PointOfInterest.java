/*
 * Carries one point of interest received as JSON: identifiers, a numeric type, texts, a GeoPoint
 * location, a MapStyle for display, an optional link and a walking time. Every field is final and
 * set only by the Jackson constructor, so an instance is read-only after parsing. The getters
 * write the same JSON keys back out.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PointOfInterest implements Serializable {

    //region fields

    private final long mWalkingTimeToWhilelistPoint;

    /**
     * Read from the key "type_title" rather than "title", and getTitle writes it back under that
     * same key.
     */
    private final String mTitle;
    private final String mDescription;
    private final String mShortDescription;
    /**
     * A boxed Integer, unlike the other primitive fields, so an absent "type" stays null. Callers
     * that unbox getPoiType must check for null first.
     */
    private final Integer mPoiType;
    private final String mDetailedIdentifier;
    private final String mId;
    private final GeoPoint mLocation;

    private final MapStyle mPoiDisplayConfiguration;

    /**
     * Missing "is_manually_selected" becomes false, since a primitive boolean has no null.
     */
    private final boolean mIsManuallySelected;

    /**
     * The title of the link to show.
     */
    private final String mLinkTitle;

    /**
     * The url of the link.
     */
    private final String mLinkUrl;

    //endregion

    @JsonCreator
    public PointOfInterest(@JsonProperty("type_title") String title,
                           @JsonProperty("description") String description,
                           @JsonProperty("short_description") String shortDescription,
                           @JsonProperty("type") Integer type,
                           @JsonProperty("detailed_point_identifier") String detailedIdentifier,
                           @JsonProperty("id") String id,
                           @JsonProperty("location") GeoPoint location,
                           @JsonProperty("display_configuration") MapStyle poiDisplayConfiguration,
                           @JsonProperty("is_manually_selected") boolean isManuallySelected,
                           @JsonProperty("link_title") String linkTitle,
                           @JsonProperty("link_url") String linkUrl,
                           @JsonProperty("walking_time_to_wlp") long walkingTimeToWlp)
    {
        mTitle = title;
        mDescription = description;
        mShortDescription = shortDescription;
        mPoiType = type;
        mDetailedIdentifier = detailedIdentifier;
        mId = id;
        mLocation = location;
        mPoiDisplayConfiguration = poiDisplayConfiguration;
        mIsManuallySelected = isManuallySelected;
        mLinkTitle = linkTitle;
        mLinkUrl = linkUrl;

        mWalkingTimeToWhilelistPoint = walkingTimeToWlp;
    }

    //region getters
    @JsonProperty("description")
    public String getDescription()
    {
        return mDescription;
    }

    @JsonProperty("detailed_point_identifier")
    public String getDetailedIdentifier()
    {
        return mDetailedIdentifier;
    }

    @JsonProperty("id")
    public String getId()
    {
        return mId;
    }

    @JsonProperty("link_title")
    public String getLinkTitle()
    {
        return mLinkTitle;
    }

    @JsonProperty("link_url")
    public String getLinkUrl()
    {
        return mLinkUrl;
    }

    @JsonProperty("location")
    public GeoPoint getLocation()
    {
        return mLocation;
    }

    @JsonProperty("display_configuration")
    public MapStyle getPoiDisplayConfiguration()
    {
        return mPoiDisplayConfiguration;
    }

    @JsonProperty("type")
    public Integer getPoiType()
    {
        return mPoiType;
    }

    @JsonProperty("short_description")
    public String getShortDescription()
    {
        return mShortDescription;
    }

    @JsonProperty("type_title")
    public String getTitle()
    {
        return mTitle;
    }

    @JsonProperty("walking_time_to_wlp")
    public long getWalkingTimeToWhilelistPoint() { return mWalkingTimeToWhilelistPoint; }

    //endregion

    @JsonProperty("is_manually_selected")
    public boolean isManuallySelected()
    {
        return mIsManuallySelected;
    }
}
