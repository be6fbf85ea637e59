/*
 * Carries the server's city details for a request, built by Jackson from the "uuid" and
 * "city_info" keys and written back under the same key by its getter.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.geo.City;
import via.rider.infra.frontend.response.BaseResponse;

public class CityInfoResponse extends BaseResponse {

    private City mCityInfo;

    @JsonCreator
    public CityInfoResponse(@JsonProperty(value = "uuid") final String uuid,
                            @JsonProperty(value = "city_info") final City cityInfo) {
        super(uuid);
        mCityInfo = cityInfo;
    }

    @JsonProperty(value = "city_info")
    public City getCityInfo() {
        return mCityInfo;
    }

}
