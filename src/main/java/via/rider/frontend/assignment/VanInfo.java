/*
 * Carries the vehicle data of a ride as Jackson reads it from JSON: the vehicle's current spot,
 * its model and a second description line, two plate fields, a photo URL and a QR code string. The
 * constructor stores every value unchanged, and each getter is annotated with the same key as its
 * constructor argument, so writing the object back produces the keys it was read from. The object
 * is immutable once built.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import via.rider.frontend.geo.PickupSpot;

/**
 * The vehicle of a ride and where it is now.
 */
public class VanInfo implements Serializable {

    /**
     * Current position as a PickupSpot rather than a bare point, so whatever that type carries
     * comes with it.
     */
    private final PickupSpot mCurrentLocation;
    private final String mVanModel;
    private final String mVanDescriptionSecond;
    /**
     * Read from "plate_number"; a separate key from the next field, and the two are never derived
     * from each other.
     */
    private final String mPlateNumber;
    /**
     * Read from "plate_number_str" and stored as is.
     */
    private final String mPlateNumberStr;
    private final String mPhotoUrl;
    /**
     * The QR code string as the server sent it; it is not parsed here.
     */
    private final String mQrCode;

    /**
     * A key missing from the JSON leaves its reference field null, so each getter may return null.
     */
    @JsonCreator
    public VanInfo(@JsonProperty("current_location") PickupSpot currentLocation,
                   @JsonProperty("van_model") String vanModel,
                   @JsonProperty("van_description_second") String vanDescriptionSecond,
                   @JsonProperty("plate_number") String plateNumber,
                   @JsonProperty("plate_number_str") String plateNumberStr,
                   @JsonProperty("photo_url") String photoUrl,
                   @JsonProperty("qr_code") String qrCode) {
        mCurrentLocation = currentLocation;
        mVanModel = vanModel;
        mVanDescriptionSecond = vanDescriptionSecond;
        mPlateNumber = plateNumber;
        mPlateNumberStr = plateNumberStr;
        mPhotoUrl = photoUrl;
        mQrCode = qrCode;
    }

    @JsonProperty("current_location")
    public PickupSpot getCurrentLocation() {
        return mCurrentLocation;
    }

    @JsonProperty("van_model")
    public String getVanModel() {
        return mVanModel;
    }

    @JsonProperty("van_description_second")
    public String getVanDescriptionSecond() {
        return mVanDescriptionSecond;
    }

    @JsonProperty("plate_number")
    public String getPlateNumber() {
        return mPlateNumber;
    }

    @JsonProperty("plate_number_str")
    public String getPlateNumberStr() {
        return mPlateNumberStr;
    }

    @JsonProperty("photo_url")
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    @JsonProperty("qr_code")
    public String getQrCode() {
        return mQrCode;
    }
}
