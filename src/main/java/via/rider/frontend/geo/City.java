/*
 * Carries one city's JSON record: an id, a name and three GeoPoint values keyed "city_center",
 * "city_min_pt" and "city_max_pt". Jackson reads them through the annotated constructor, and the
 * getters write them back under the same keys.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class City {
    private Long mCityId;
    private String mCityName;
    private GeoPoint mCityCenter;
    private GeoPoint mCityMinPt;
    private GeoPoint mCityMaxPt;

    /**
     * Every argument is stored as received with no checks, so any key absent from the JSON leaves
     * that field null, including the boxed Long id.
     */
    @JsonCreator
    public City(@JsonProperty("city_id") Long cityId,
                @JsonProperty("city_name") String cityName,
                @JsonProperty("city_center") GeoPoint cityCenter,
                @JsonProperty("city_min_pt") GeoPoint cityMinPt,
                @JsonProperty("city_max_pt") GeoPoint cityMaxPt) {
        mCityId = cityId;
        mCityName = cityName;
        mCityCenter = cityCenter;
        mCityMinPt = cityMinPt;
        mCityMaxPt = cityMaxPt;
    }

    @JsonProperty("city_center")
    public GeoPoint getCityCenter() {
        return mCityCenter;
    }

    @JsonProperty("city_id")
    public Long getCityId() {
        return mCityId;
    }

    @JsonProperty("city_max_pt")
    public GeoPoint getCityMaxPt() {
        return mCityMaxPt;
    }

    @JsonProperty("city_min_pt")
    public GeoPoint getCityMinPt() {
        return mCityMinPt;
    }

    @JsonProperty("city_name")
    public String getCityName() {
        return mCityName;
    }
}
