/*
 * Wraps an email address, a phone number and a city id with the client context. It extends
 * BaseRequest2 directly, so unlike the CommonRequest subclasses it carries no whos_asking key.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;

/**
 * Contact details request json structure
 */
public class ContactRequest extends BaseRequest2 {

    private final String email;
    private final String phone;
    private Long cityId;

    /**
     * Here client_details comes before city_id, the reverse of EmailRequest, so callers passing
     * arguments by position must follow this order.
     */
    @JsonCreator
    public ContactRequest(@JsonProperty("email") String email, @JsonProperty("phone") String phone,
        @JsonProperty("client_details") ClientContext clientDetails, @JsonProperty("city_id") Long cityId) {
        super(clientDetails);
        this.email = email;
        this.phone = phone;
        this.cityId = cityId;
    }

    @JsonProperty("city_id")
    public Long getCityId(){
        return cityId;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("phone")
    public String getPhone() {
        return phone;
    }

}
