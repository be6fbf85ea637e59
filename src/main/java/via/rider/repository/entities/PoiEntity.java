/*
 * Stores a point of interest as one Room row, keyed by poiId. Each row holds display text,
 * coordinates, map-display flags, colors, a link, a walking time and two tap-action strings. Room
 * creates instances through the empty constructor and the setters. The long @Ignore constructor
 * lets code fill every column in one call. The StationIcon type column goes through
 * StationTypeConverter. equals compares every stored column. getLatLng and getLocation build new
 * coordinate objects on each call and add no columns.
 */
package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

import via.rider.frontend.geocode.GeoLocation;
import via.rider.frontend.geo.StationIcon;
import via.rider.repository.convertors.StationTypeConverter;

/**
 * Represents a point of interest, stored in the local Room database.
 */
@Entity
public class PoiEntity {

    private String title;
    private double latitude;
    private double longitude;
    private String description;
    private String shortDescription;
    private String detailedIdentifier;

    /**
     * The primary key, so Room requires it to be non-null. Each poiId maps to one row.
     */
    @NonNull
    @PrimaryKey
    private String poiId;

    /**
     * Room cannot store StationIcon as it is, so this converter maps it to and from a storable
     * column value.
     */
    @TypeConverters(StationTypeConverter.class)
    private StationIcon mPoiType;
    private boolean isFavorite;
    private boolean isOnMap;
    private boolean isTextOnMap;
    private boolean isManuallySelected;
    private String mainColor;
    private String secondaryColor;
    private String linkTitle;
    private String linkUrl;
    private long walkingTimeToWlp;
    private String actionOnDropoffTap;
    private String actionOnPickupTap;

    /**
     * Empty constructor used by Room
     */
    public PoiEntity() {
    }


    /**
     * Walks the fields in a fixed order and returns false at the first mismatch, so the result is
     * true only when every persisted field matches. Derived values such as getLatLng take no part.
     */
    @Override
    @Ignore
    public boolean equals(Object other) {
        // An object always equals itself, so the field checks are skipped.
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(other instanceof PoiEntity)) {
            return false;
        }

        PoiEntity otherPoiEntity = (PoiEntity) other;

        if (!Objects.equals(title, otherPoiEntity.title)) {
            return false;
        }
        if (!Objects.equals(detailedIdentifier, otherPoiEntity.detailedIdentifier)) {
            return false;
        }
        // Coordinates are compared as primitive doubles. For example, 0.0 and -0.0 count as equal,
        // and NaN never equals itself.
        if (latitude != otherPoiEntity.latitude) {
            return false;
        }
        if (longitude != otherPoiEntity.longitude) {
            return false;
        }
        if (!Objects.equals(shortDescription, otherPoiEntity.shortDescription)) {
            return false;
        }
        // Null-aware: two null descriptions match, and a null description never matches a non-null
        // one.
        if (description != null ? !description.equals(otherPoiEntity.description) : otherPoiEntity.description != null) {
            return false;
        }
        // Called on this side's id, which the @NonNull primary key is expected to hold.
        if (!poiId.equals(otherPoiEntity.poiId)) {
            return false;
        }
        if (isOnMap != otherPoiEntity.isOnMap) {
            return false;
        }

        if (isTextOnMap != otherPoiEntity.isTextOnMap) {
            return false;
        }

        if (isFavorite != otherPoiEntity.isFavorite) {
            return false;
        }

        if (isManuallySelected != otherPoiEntity.isManuallySelected) {
            return false;
        }

        if (!Objects.equals(mainColor, otherPoiEntity.mainColor)) {
            return false;
        }

        if (!Objects.equals(secondaryColor, otherPoiEntity.secondaryColor)) {
            return false;
        }

        if (!Objects.equals(linkTitle, otherPoiEntity.linkTitle)) {
            return false;
        }

        if (!Objects.equals(linkUrl, otherPoiEntity.linkUrl)) {
            return false;
        }

        if (walkingTimeToWlp != otherPoiEntity.walkingTimeToWlp) {
            return false;
        }

        if (!Objects.equals(actionOnDropoffTap, otherPoiEntity.actionOnDropoffTap)) {
            return false;
        }

        if (!Objects.equals(actionOnPickupTap, otherPoiEntity.actionOnPickupTap)) {
            return false;
        }

        // The type is compared by identity (==), not with equals.
        return this.mPoiType == otherPoiEntity.mPoiType;
    }

    public String getActionOnDropoffTap() {
        return actionOnDropoffTap;
    }

    public String getActionOnPickupTap() {
        return actionOnPickupTap;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailedIdentifier() {
        return detailedIdentifier;
    }

    @Ignore
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Like getLatLng, but returns the app's GeoLocation. Both read the same two fields.
     */
    @Ignore
    public GeoLocation getLocation() {
        return new GeoLocation(latitude, longitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getPoiId() {
        return poiId;
    }

    public StationIcon getPoiType() {
        return mPoiType;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public long getWalkingTimeToWlp() {
        return walkingTimeToWlp;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isManuallySelected() {
        return isManuallySelected;
    }

    public boolean isOnMap() {
        return isOnMap;
    }

    public boolean isTextOnMap() {
        return isTextOnMap;
    }

    public void setActionOnDropoffTap(String actionOnDropoffTap) {
        this.actionOnDropoffTap = actionOnDropoffTap;
    }

    public void setActionOnPickupTap(String actionOnPickupTap) {
        this.actionOnPickupTap = actionOnPickupTap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailedIdentifier(String detailedIdentifier) {
        this.detailedIdentifier = detailedIdentifier;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setManuallySelected(boolean manuallySelected) {
        isManuallySelected = manuallySelected;
    }

    public void setOnMap(boolean onMap) {
        isOnMap = onMap;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiType(StationIcon poiType) {
        mPoiType = poiType;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setTextOnMap(boolean textOnMap) {
        isTextOnMap = textOnMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWalkingTimeToWlp(long walkingTimeToWlp) {
        this.walkingTimeToWlp = walkingTimeToWlp;
    }

    /**
     * Callers must follow the parameter order, which is not the field order. linkTitle and linkUrl
     * come before mainColor and secondaryColor. The two tap actions come before walkingTimeToWlp.
     * Swapping same-typed String arguments still compiles but fills the wrong columns.
     */
    @Ignore
    public PoiEntity(String title,
                     double latitude,
                     double longitude,
                     String description,
                     String shortDescription,
                     String detailedIdentifier,
                     String poiId,
                     StationIcon poiType,
                     boolean isFavorite,
                     boolean isOnMap,
                     boolean isTextOnMap,
                     boolean isManuallySelected,
                     String linkTitle,
                     String linkUrl,
                     String mainColor,
                     String secondaryColor,
                     String actionOnDropoffTap,
                     String actionOnPickupTap,
                     long walkingTimeToWlp) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.shortDescription = shortDescription;
        this.detailedIdentifier = detailedIdentifier;
        this.poiId = poiId;
        this.mPoiType = poiType;
        this.isFavorite = isFavorite;
        this.isOnMap = isOnMap;
        this.isTextOnMap = isTextOnMap;
        this.isManuallySelected = isManuallySelected;
        this.mainColor = mainColor;
        this.secondaryColor = secondaryColor;
        this.linkTitle = linkTitle;
        this.linkUrl = linkUrl;
        this.walkingTimeToWlp = walkingTimeToWlp;
        this.actionOnDropoffTap = actionOnDropoffTap;
        this.actionOnPickupTap = actionOnPickupTap;
    }
}
