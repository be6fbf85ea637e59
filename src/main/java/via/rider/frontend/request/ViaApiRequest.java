/*
 * Base for the request classes in this package. A subclass hands its body and listeners to the
 * constructor and implements getCall, here always by calling a getViaApi method with
 * getRequestBody. The service interfaces come from the APIManager singleton. send reports
 * getAccount requests to analytics before delegating, and timeout monitoring follows an A/B flag.
 */
package via.rider.frontend.request;

import com.mparticle.MParticle;

import java.util.HashMap;

import retrofit2.Call;

import via.rider.ViaRiderApplication;
import via.rider.frontend.GoogleApi;
import via.rider.frontend.ViaApi;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.frontend.IBaseResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.ABTestingRepository;

public abstract class ViaApiRequest<Response extends IBaseResponse, Request extends IBaseReq> extends BaseRequest<Response, Request> {
  private static final ViaLogger LOGGER = ViaLogger.getLogger(ViaApiRequest.class);

  public ViaApiRequest(Request requestBody, ResponseListener<Response> responseListener, ErrorListener errorListener) {
    super(requestBody, responseListener, errorListener);
  }

  protected GoogleApi getGoogleApi() {
    return APIManager.getInstance().getApi(GoogleApi.class);
  }

  protected ViaApi getViaApi() {
    return APIManager.getInstance().getApi(ViaApi.class);
  }

  @Override
  protected void send(Call<Response> call) {
    // Only a GetAccountRequest with a failure investigation attached is reported. The debug log
    // and the get_account_sent event carry its origin, connectivity and analytics params, and
    // every request still reaches super.send.
    if (this instanceof GetAccountRequest && mFailureInvestigation != null) {
      LOGGER.debug("NetworkRequest: reporting getAccount request to MParticle. place_in_code="
              + mFailureInvestigation.getOriginClass() + "." + mFailureInvestigation.getOriginMethod() + " has_connectivity=" + mFailureInvestigation.hasConnectivity());
      AnalyticsLogger.logCustomProperty("get_account_sent", MParticle.EventType.Other, new HashMap<String, String>() {{
        putAll(mFailureInvestigation.getAnalyticsParams());
      }});
    }
    super.send(call);
  }

  @Override
  protected boolean shouldMonitorTimeouts() {
    // A new repository is built on each call, so none is kept between calls; the result is
    // whatever isABBooleanEnabled returns for monitor_timeouts at that moment.
    ABTestingRepository experiment = new ABTestingRepository(ViaRiderApplication.getInstance());
    return experiment.isABBooleanEnabled("monitor_timeouts");
  }
}
