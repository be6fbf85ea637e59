/*
 * Carries an email-and-password sign-in with a city id and an optional location. It extends the
 * base request rather than the session-bearing one, so only client details go to the parent and
 * there is no "whos_asking" value. The incoming GeoPoint is converted to a LocationObject at
 * construction, and "location" returns that converted form.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.LocationObject;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;

@SuppressWarnings("unused")
public class EmailSignInRequest extends BaseRequest2 {


    private String email;
    private String password;
    private Long cityId;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private LocationObject latLng;

    @JsonCreator
    public EmailSignInRequest(@JsonProperty("email") String email,
                              @JsonProperty("password") String password,
                              @JsonProperty("city_id") Long cityId,
                              @JsonProperty("client_details") ClientContext clientContext,
                              @JsonProperty("location") GeoPoint latLng) {

        super(clientContext);
        this.email = email;
        this.password = password;
        this.cityId = cityId;
        // A missing point stays null rather than being wrapped, and the NON_NULL rule on the field
        // then drops "location" from the JSON.
        this.latLng = latLng == null ? null : new LocationObject(latLng);
    }

    @JsonProperty("city_id")
    public Long getCityId() {
        return cityId;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("location")
    public LocationObject getLatLng() {
        return latLng;
    }

    @JsonProperty("password")
    public String getPassword() {
        return password;
    }
}
