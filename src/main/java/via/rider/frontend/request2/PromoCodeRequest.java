/*
 * Submits a promo code with the CommonRequest session, city and client context, and also declares
 * WAV multi-city support.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class PromoCodeRequest extends CommonRequest {
   /**
    * No constructor parameter feeds this field. The constructor sets it to true, so
    * wav_multi_city_support goes out as true.
    */
   private final boolean mSupportWavMulticity;

   private String promoCode;

   @JsonCreator
   public PromoCodeRequest(@JsonProperty("whos_asking") AuthSession authSession,
                           @JsonProperty("city_id") Long cityId,
                           @JsonProperty("promo_code") String promoCode,
                           @JsonProperty("client_details") ClientContext clientDetails){
      super(authSession, cityId, clientDetails);
      mSupportWavMulticity = true;
      this.promoCode = promoCode;
   }

   @JsonProperty("promo_code")
   public String getPromoCode() {
      return promoCode;
   }

   @JsonProperty("wav_multi_city_support")
   public boolean isSupportWavMulticity(){
      return mSupportWavMulticity;
   }
}
