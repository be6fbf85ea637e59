/*
 * Forwards a call to one of the six map operations named by the constants, chosen by an integer id
 * and given a free-form parameter map. The request also carries the CommonRequest session, city
 * and client context.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class MapApiRequest extends CommonRequest {

   /**
    * These are the values for api_id. For example, a request built with API_GEOCODE goes out as
    * "api_id": 1. The constructor stores whatever int it is given.
    */
   public final static int API_AUTOCOMPLETE = 0;
   public static final int API_GEOCODE = 1;
   public static final int API_REVERSE_GEOCODE = 2;
   public static final int API_PLACES_DETAILS = 3;
   public static final int API_SNAP_TO_ROADS = 4;
   public static final int API_DIRECTIONS = 5;

   /**
    * Jackson writes each value by its runtime type, so nested maps or lists become nested JSON.
    * The map passed in is kept itself, not copied.
    */
   @JsonProperty("api_parameters")
   private final HashMap<String,Object> mApiParameters;

   @JsonProperty("api_id")
   private final int mApiId;

   @JsonCreator
   public MapApiRequest(@JsonProperty("whos_asking") AuthSession whosAsking,
                        @JsonProperty("city_id") Long cityId,
                        @JsonProperty("client_details") ClientContext clientDetails,
                        @JsonProperty("api_parameters")HashMap<String,Object> mapApiParameters,
                        @JsonProperty("api_id")int apiId){
      super(whosAsking, cityId, clientDetails);
      mApiParameters = mapApiParameters;
      mApiId = apiId;
   }

   @JsonProperty("api_id")
   public int getApiId(){
      return mApiId;
   }

   @JsonProperty("api_parameters")
   public HashMap<String,Object> getApiParameters(){
      return mApiParameters;
   }

}
