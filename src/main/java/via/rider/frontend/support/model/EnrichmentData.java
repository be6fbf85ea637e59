/*
 * Carries the rider, ride and city context nested under "enrichment_data" inside ActionParameters.
 * Jackson creates it through the annotated constructor and serializes it through the getters, each
 * tied to one JSON key, with null values omitted. Every value is optional: an absent key yields
 * null, and because the identifiers are boxed Long rather than long, callers must null-check
 * before unboxing. Implementing Serializable lets ActionParameters, which holds it in a field, be
 * serialized as a whole.
 */
package via.rider.frontend.support.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EnrichmentData implements Serializable {

    /**
     * The three identifiers are Long so that a missing "rider_id", "ride_id" or "city_id" stays
     * null instead of becoming 0.
     */
    @JsonProperty("rider_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long mRiderId;
    @JsonProperty("ride_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long mRideId;
    @JsonProperty("city_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long mCityId;
    @JsonProperty("rider_phone")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mRiderPhone;
    @JsonProperty("rider_email")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mRiderEmail;
    @JsonProperty("url")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mUrl;
    @JsonProperty("department")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mDepartment;

    /**
     * Parameters follow the field order, and all seven are copied without checks, so nulls and
     * empty strings pass through exactly as received.
     */
    @JsonCreator
    public EnrichmentData(@JsonProperty("rider_id") Long riderId,
                          @JsonProperty("ride_id") Long rideId,
                          @JsonProperty("city_id") Long cityId,
                          @JsonProperty("rider_phone") String riderPhone,
                          @JsonProperty("rider_email") String riderEmail,
                          @JsonProperty("url") String url,
                          @JsonProperty("department") String department) {
        this.mRiderId = riderId;
        this.mRideId = rideId;
        this.mCityId = cityId;
        this.mRiderPhone = riderPhone;
        this.mRiderEmail = riderEmail;
        this.mUrl = url;
        this.mDepartment = department;
    }

    @JsonProperty("city_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getCityId() {
        return mCityId;
    }

    @JsonProperty("department")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getDepartment() {
        return mDepartment;
    }

    @JsonProperty("ride_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getRideId() {
        return mRideId;
    }

    @JsonProperty("rider_email")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getRiderEmail() {
        return mRiderEmail;
    }

    @JsonProperty("rider_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getRiderId() {
        return mRiderId;
    }

    @JsonProperty("rider_phone")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getRiderPhone() {
        return mRiderPhone;
    }

    @JsonProperty("url")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getUrl() {
        return mUrl;
    }
}
