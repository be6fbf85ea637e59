/*
 * Sends a phone number as a plain string, along with structured phone details. The CommonRequest
 * session, city and client context travel with them.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.persona.PhoneDetails;

public class PhoneVerificationRequest extends CommonRequest {

   private String mPhone;
   private PhoneDetails mPhoneDetails;

   /**
    * Arguments come in the order session, client details, city id, then the phone values. That
    * differs from the order CommonRequest's constructor takes, so the body reorders them when
    * calling super.
    */
   @JsonCreator
   public PhoneVerificationRequest(@JsonProperty("whos_asking") AuthSession whosAsking,
                                   @JsonProperty("client_details") ClientContext clientDetails,
                                   @JsonProperty("city_id") Long cityId,
                                   @JsonProperty("phone") String phone,
                                   @JsonProperty("phone_details") PhoneDetails phoneDetails) {
      super(whosAsking, cityId, clientDetails);
      mPhone = phone;
      mPhoneDetails = phoneDetails;
   }

   @JsonProperty("phone")
   public String getPhone() {
      return mPhone;
   }

   @JsonProperty("phone_details")
   public PhoneDetails getPhoneDetails() {
      return mPhoneDetails;
   }
}
