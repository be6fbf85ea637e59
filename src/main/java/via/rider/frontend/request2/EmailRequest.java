/*
 * Sends one email address on top of the session, city and client context that CommonRequest
 * handles.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class EmailRequest extends CommonRequest {
   private String email;

   /**
    * The email is the second argument, between the session and the city id. It is stored here,
    * while the other three values go up to CommonRequest.
    */
   @JsonCreator
   public EmailRequest(@JsonProperty("whos_asking") AuthSession authSession, @JsonProperty("email") String email,
           @JsonProperty("city_id") Long cityId, @JsonProperty("client_details") ClientContext clientDetails){
      super(authSession, cityId, clientDetails);
      this.email = email;
   }

   @JsonProperty("email")
   public String getEmail() {
      return email;
   }
}
