/*
 * Describes one vehicle as sent by the server. Jackson builds it through the single annotated
 * constructor and writes it back through getters that reuse the same snake_case keys. Every field
 * is final and set once, and no getter changes state. Nothing is marked NON_NULL, so null values
 * are written as JSON nulls.
 */
package via.rider.frontend.van;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.geo.PickupSpot;

/**
 * represents a van.
 */
public class Van implements Serializable {
    /**
     * The fields carry no Jackson annotations, so the key names live only on the constructor
     * parameters and the getters. A renamed key must therefore change in both places.
     */
    private final Long vanId;
    private final String plateNumber;
    private final String vanName;
    private final Integer capacity;
    private final String vanIdentifier;
    private final PickupSpot currentLocation;
    /**
     * This is a primitive int, so with Jackson's default settings a missing van_visual_id becomes
     * 0, not null as happens for the boxed capacity.
     */
    private final int vanVisualId;
    private final String vanDescriptionFirst;
    private final String vanDescriptionSecond;
    /**
     * Comes from its own key, plate_number_str, and is kept apart from plateNumber. The class
     * never derives one from the other.
     */
    private final String mPlateNumberStr;
    private final String mVanModel;
    private final String mPhotoUrl;
    private final Integer mQrCode;

    /**
     * Jackson matches each argument by its key, so the order of keys in the JSON does not matter.
     * Direct calls, however, must follow the declared order of all thirteen arguments.
     */
    @JsonCreator
    public Van(@JsonProperty("van_id") Long vanId,
               @JsonProperty("plate_number") String plateNumber,
               @JsonProperty("van_name") String vanName,
               @JsonProperty("capacity") Integer capacity,
               @JsonProperty("van_identifier") String vanIdentifier,
               @JsonProperty("current_location") PickupSpot currentLocation,
               @JsonProperty("van_visual_id") int vanVisualId,
               @JsonProperty("van_description_first_str") String vanDescriptionFirst,
               @JsonProperty("van_description_second_str") String vanDescriptionSecond,
               @JsonProperty("plate_number_str") String mPlateNumberStr,
               @JsonProperty("van_model") String mVanModel,
               @JsonProperty("photo_url") String mPhotoUrl,
               @JsonProperty("qr_code") Integer qrCode) {
        this.vanId = vanId;
        this.plateNumber = plateNumber;
        this.vanName = vanName;
        this.capacity = capacity;
        this.vanIdentifier = vanIdentifier;
        this.currentLocation = currentLocation;
        this.vanVisualId = vanVisualId;
        this.vanDescriptionFirst = vanDescriptionFirst;
        this.vanDescriptionSecond = vanDescriptionSecond;
        this.mPlateNumberStr = mPlateNumberStr;
        this.mVanModel = mVanModel;
        this.mPhotoUrl = mPhotoUrl;
        this.mQrCode = qrCode;
    }

    @JsonProperty("capacity")
    public Integer getCapacity() {
        return capacity;
    }

    @JsonProperty("current_location")
    public PickupSpot getCurrentLocation() {
        return currentLocation;
    }

    @JsonProperty("photo_url")
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    @JsonProperty("plate_number")
    public String getPlateNumber() {
        return plateNumber;
    }

    @JsonProperty("plate_number_str")
    public String getPlateNumberStr() {
        return mPlateNumberStr;
    }

    /**
     * The field is boxed, so a missing qr_code key yields null here.
     */
    @Nullable
    @JsonProperty("qr_code")
    public Integer getQrCode() {
        return mQrCode;
    }

    @JsonProperty("van_description_first_str")
    public String getVanDescriptionFirst() {
        return vanDescriptionFirst;
    }

    @JsonProperty("van_description_second_str")
    public String getVanDescriptionSecond() {
        return vanDescriptionSecond;
    }

    @JsonProperty("van_id")
    public Long getVanId() {
        return vanId;
    }

    @JsonProperty("van_identifier")
    public String getVanIdentifier() {
        return vanIdentifier;
    }

    @JsonProperty("van_model")
    public String getVanModel() {
        return mVanModel;
    }

    @JsonProperty("van_name")
    public String getVanName() {
        return vanName;
    }

    @JsonProperty("van_visual_id")
    public int getVanVisualId() {
        return vanVisualId;
    }
}
