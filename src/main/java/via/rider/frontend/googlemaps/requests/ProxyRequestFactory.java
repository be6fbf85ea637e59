/*
 * Chooses, for each request, whether a maps query goes straight to Google or through the Via
 * proxy, and wraps the caller's listeners so each response or error is logged to analytics first.
 * Subclasses supply the two request builders, the analytics API type and how to read a status from
 * a response; createRequest ties them together. The toggle value and start time are captured once
 * and shared by both wrapped listeners, so success and error events report the same provider and
 * measure from the same moment.
 */
package via.rider.frontend.googlemaps.requests;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.events.LocationApiResponseEvent;
import via.rider.analytics.helpers.MapsApiProviderUtils;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.frontend.response.BaseResponse;
import via.rider.repository.CityRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.util.ClientInfoProvider;

public abstract class ProxyRequestFactory<DirectRequest extends ViaApiRequest, ProxyRequest extends ViaProxyRequest, ResponseType extends BaseResponse> {

    private ErrorListener wrapErrorListenerWithAnalytics(ErrorListener errorListener, boolean isViaProxyUsed, long requestStartTimeInMillis) {
        return error -> {
            // Elapsed time is measured from createRequest, not from when the request is sent, so
            // any delay before sending is included; the same holds for the response wrapper.
            long t = System.currentTimeMillis() - requestStartTimeInMillis;
            String errorType;
            // The error text takes the cause first, then the frontend error, then the message; for
            // example, a cause of IOException with message timeout gives "IOException: timeout".
            if (error.getCause() != null) {
                errorType = error.getCause().getClass().getSimpleName() + ": " + error.getCause().getMessage();
            } else if (error.getFrontendError() != null) {
                errorType = error.getFrontendError();
            } else {
                errorType = error.getMessage();
            }
            // The event is logged before the caller's listener runs, so it is recorded even if
            // that listener throws.
            AnalyticsTracker.getInstance().logEvent(new LocationApiResponseEvent(
                    MapsApiProviderUtils.mapsApiProviderFor(isViaProxyUsed),
                    getWebServiceTypeForAnalytics(),
                    t,
                    "NO_RESPONSE",
                    errorType));
            errorListener.onErrorResponse(error);
        };
    }

    private ResponseListener<ResponseType> wrapResponseListenerWithAnalytics(ResponseListener<ResponseType> responseListener, boolean isViaProxyUsed, long requestStartTimeInMillis) {
        return response -> {
            long t = System.currentTimeMillis() - requestStartTimeInMillis;
            // The status comes from the subclass's getGoogleStatus, which in these factories turns
            // a null status into an empty string.
            AnalyticsTracker.getInstance().logEvent(new LocationApiResponseEvent(
                    MapsApiProviderUtils.mapsApiProviderFor(isViaProxyUsed),
                    getWebServiceTypeForAnalytics(),
                    t,
                    getGoogleStatus(response)));
            responseListener.onResponse(response);
        };
    }

    public ViaApiRequest createRequest(ResponseListener<ResponseType> listener, ErrorListener errorListener) {
        // The toggle is read on every call, so a change takes effect for the next request without
        // rebuilding the factory.
        final boolean isViaProxyUsed = new FeatureToggleRepository(ViaRiderApplication.getInstance()).isGoogleProxyEnabled();
        final long requestStartTime = System.currentTimeMillis();

        // wrap listeners to send analytics event
        final ResponseListener<ResponseType> wrappedResponseListener = wrapResponseListenerWithAnalytics(listener, isViaProxyUsed, requestStartTime);
        final ErrorListener wrappedErrorListener = wrapErrorListenerWithAnalytics(errorListener, isViaProxyUsed, requestStartTime);
        final ViaApiRequest request;
        if (isViaProxyUsed) {
            // Session, city and client details are loaded only on the proxy path; the direct path
            // needs none of them.
            final ViaRiderApplication appContext = ViaRiderApplication.getInstance();
            final AuthSession authSession = new CredentialsRepository(appContext).getCredentials().get();
            final Long cityId = new CityRepository(appContext).getCity().getCityId();
            final ClientContext clientDetails = new ClientInfoProvider(appContext).buildRequestInfo();
            request = getProxyRequest(authSession, cityId, clientDetails, wrappedResponseListener, wrappedErrorListener);
        } else {
            request = getDirectRequest(wrappedResponseListener, wrappedErrorListener);
        }
        return request;
    }

    protected abstract DirectRequest getDirectRequest(ResponseListener<ResponseType> listener, ErrorListener errorListener);
    protected abstract ProxyRequest getProxyRequest(AuthSession authSession, Long cityId, ClientContext clientDetails, ResponseListener<ResponseType> listener, ErrorListener errorListener);
    protected abstract LocationApiResponseEvent.ApiType getWebServiceTypeForAnalytics();
    protected abstract String getGoogleStatus(ResponseType responseObject);
}
