/*
 * Holds how one map item is drawn and what a tap on it does. It is read from JSON through the
 * constructor's snake_case keys and written back through the annotated getters under the same
 * keys. All fields are final and set once, so an instance never changes after Jackson builds it.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MapStyle implements Serializable {
    public static final String PUBLIC_TRANSIT_TIMETABLE = "public_transit_timetable";
    public static final String PUBLIC_TRANSIT_TIMETABLE_READ_ONLY = "public_transit_timetable_read_only";

    private final boolean mIsOnMap;
    private final boolean mDisplayTextOnMap;
    private final boolean mIsFavorite;
    private final String mPrimaryColor;
    private final String mSecondaryColor;
    private final String mActionOnDropoffTap;
    private final String mActionOnPickupTap;

    /**
     * Jackson uses this annotated constructor to create the object. By default, a key missing from
     * the JSON leaves its boolean false and its String null.
     */
    public MapStyle(@JsonProperty(value = "is_on_map") boolean isOnMap,
                    @JsonProperty(value = "should_display_text_on_map") boolean displayTextOnMap,
                    @JsonProperty(value = "is_favorite") boolean isFavorite,
                    @JsonProperty(value = "primary_color") String primaryColor,
                    @JsonProperty(value = "secondary_color") String secondaryColor,
                    @JsonProperty(value = "action_on_dropoff_tap") String actionOnDropoffTap,
                    @JsonProperty(value = "action_on_pickup_tap") String actionOnPickupTap) {
        mIsOnMap = isOnMap;
        mDisplayTextOnMap = displayTextOnMap;
        mIsFavorite = isFavorite;
        mPrimaryColor = primaryColor;
        mSecondaryColor = secondaryColor;
        mActionOnDropoffTap = actionOnDropoffTap;
        mActionOnPickupTap = actionOnPickupTap;
    }

    @JsonProperty(value = "action_on_dropoff_tap")
    public String getActionOnDropoffTap() {
        return mActionOnDropoffTap;
    }

    @JsonProperty(value = "action_on_pickup_tap")
    public String getActionOnPickupTap() {
        return mActionOnPickupTap;
    }

    @JsonProperty(value = "primary_color")
    public String getPrimaryColor() {
        return mPrimaryColor;
    }

    @JsonProperty(value = "secondary_color")
    public String getSecondaryColor() {
        return mSecondaryColor;
    }

    /**
     * The primitive field is autoboxed, so this Boolean and the one from isOnMap are never null.
     */
    @JsonProperty(value = "is_favorite")
    public Boolean isFavorite() {
        return mIsFavorite;
    }

    @JsonProperty(value = "is_on_map")
    public Boolean isOnMap() {
        return mIsOnMap;
    }

    /**
     * This method has no JsonProperty annotation and no get or is prefix, so Jackson's default
     * detection does not write it under should_display_text_on_map.
     */
    public boolean shouldDisplayTextOnMap() {
        return mDisplayTextOnMap;
    }
}
