/*
 * Base for maps requests that go through the Via proxy rather than straight to Google. Each
 * subclass describes the equivalent Google call. createBody turns that call's URL parameters into
 * a MapApiRequest, together with the session, city and client details given at construction and
 * the subclass's API id, and subclasses send that body from getCall.
 */
package via.rider.frontend.googlemaps.requests;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.request2.BaseRequest2;
import via.rider.frontend.request2.MapApiRequest;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.frontend.response.BaseResponse;
import via.rider.util.HeadersToMap;

public abstract class ViaProxyRequest<Response extends BaseResponse, Request extends BaseRequest2> extends ViaApiRequest<Response, Request> {
    /**
     * These are held only to build the proxy body in createBody.
     */
    private final AuthSession mWhosAsking;
    private final Long mCityId;
    private final ClientContext mClientDetails;

    ViaProxyRequest(Request requestBody, AuthSession whosAsking, Long cityId, ClientContext clientDetails, ResponseListener<Response> listener, ErrorListener errorListener) {
        super(requestBody, listener, errorListener);
        mWhosAsking = whosAsking;
        mCityId = cityId;
        mClientDetails = clientDetails;
    }

    MapApiRequest createBody() {
        // forward the parameters of the equivalent Google call, without its API key
        HashMap<String, Object> variables = HeadersToMap.toMap(getGoogleCall().request().url());
        // Removing an entry that is not there does nothing, so a call without a key parameter
        // still goes through.
        variables.remove("key");
        return new MapApiRequest(mWhosAsking, mCityId, mClientDetails, variables, getViaApiId());
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected abstract Call<Response> getGoogleCall();
    protected abstract String getApiKeyFromBody();
    protected abstract int getViaApiId();
}
