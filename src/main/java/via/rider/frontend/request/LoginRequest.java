/*
 * Signs in with email and password. These travel with the counter, the context and a GeoPoint in
 * an EmailSignInRequest; no AuthSession is taken. getCall posts the body to login and gets back an
 * IdentityResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.request2.EmailSignInRequest;
import via.rider.frontend.response.IdentityResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class LoginRequest extends ViaApiRequest<IdentityResponse, EmailSignInRequest> {

    public LoginRequest(String email, String password, Long messageCounter, ClientContext clientContext, GeoPoint geoPoint,
                        ResponseListener<IdentityResponse> responseListener, ErrorListener errorListener) {
        // email and password are both Strings passed in parameter order, so swapping them at a
        // call site compiles.
        super(new EmailSignInRequest(email, password, messageCounter, clientContext, geoPoint), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<IdentityResponse> getCall() {
        return getViaApi().login(getRequestBody());
    }
}
