/*
 * Builds the body that creates a rider profile, with only client details going to the parent. The
 * body holds rider info, city id, location and signup type. The rider info is the SignUpRequest
 * type from the account package, not the SignUpRequest in this package. The location arrives as a
 * GeoPoint and is always wrapped in a LocationObject at construction.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.SignUpRequest;
import via.rider.frontend.assignment.LocationObject;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;

@SuppressWarnings("unused")
public class RiderProfileRequest extends BaseRequest2 {


    /**
     * Annotated on both the field and the getter under one name, so together they form the single
     * "signup_type" property.
     */
    @JsonProperty("signup_type")
    private String signUpType;
    private SignUpRequest mRiderInfo;
    private Long cityId;
    private LocationObject mLocationObject;
    private final boolean mSupportWavMulticity = true;

    @JsonCreator
    public RiderProfileRequest(@JsonProperty("rider_info") SignUpRequest riderInfo,
                               @JsonProperty("client_details") ClientContext clientDetails,
                               @JsonProperty("city_id") Long cityId,
                               @JsonProperty("location") GeoPoint location,
                               @JsonProperty("signup_type") String signUpType) {

        super(clientDetails);
        this.mRiderInfo = riderInfo;
        this.cityId = cityId;
        mLocationObject = new LocationObject(location);
        this.signUpType = signUpType;
    }

    @JsonProperty("city_id")
    public Long getCityId() {
        return cityId;
    }

    @JsonProperty("location")
    public LocationObject getLocationObject() {
        return mLocationObject;
    }

    @JsonProperty("rider_info")
    public SignUpRequest getRiderInfo() {
        return mRiderInfo;
    }

    @JsonProperty("signup_type")
    public String getSignUpType() {
        return signUpType;
    }

    /**
     * Returns the literal true rather than reading the field, so "wav_multi_city_support" is true
     * on every instance.
     */
    @JsonProperty("wav_multi_city_support")
    public boolean isSupportWavMulticity() {
        return true;
    }
}
