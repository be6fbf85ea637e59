/*
 * Carries the environment, stage, city, locale and purchase details that a client sends along with
 * its client context. Jackson can write this class to JSON and rebuild it through the annotated
 * constructor. Unlike the CommonRequest family, it extends BaseRequest2 directly and holds no
 * asking session.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment3.PurchaseRequest;

public class AppConfigRequest extends BaseRequest2 {

  private String mEnv;
  private Long mCityId;
  private String mStage;
  private String mCurrentLocale;
  private PurchaseRequest mPaymentDetails;

  /**
   * Jackson binds each JSON key to the parameter of the same name. Every parameter is an object
   * type, so by default a missing key arrives as null.
   */
  @JsonCreator
  public AppConfigRequest(@JsonProperty("client_details") ClientContext clientDetails, @JsonProperty("env") String env,
      @JsonProperty("city_id") Long cityId, @JsonProperty("stage") String stage,
      @JsonProperty("current_locale") String currentLocale,
      @JsonProperty("payment_details") PurchaseRequest paymentDetails){
    super(clientDetails);
    mEnv = env;
    mCityId = cityId;
    mStage = stage;
    mCurrentLocale = currentLocale;
    mPaymentDetails = paymentDetails;
  }

  @JsonProperty("city_id")
  public Long getCityId(){return mCityId;}

  @JsonProperty("current_locale")
  public String getCurrentLocale(){return mCurrentLocale;}

  @JsonProperty("env")
  public String getEnv(){return mEnv;}

  /**
   * The annotation, not the method name, sets the JSON key, so this getter reads and writes
   * payment_details even though it is named getPaymentRequest.
   */
  @JsonProperty("payment_details")
  public PurchaseRequest getPaymentRequest() { return mPaymentDetails; }

  @JsonProperty("stage")
  public String getStage(){return mStage;}

}
