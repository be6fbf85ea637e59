/*
 * Looks up city information for a location: the geo point, rider id, client context and session
 * form a LocationRequestBody, and getCall passes it to getCity.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request2.LocationRequestBody;
import via.rider.frontend.response.CityInfoResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CityRequest extends ViaApiRequest<CityInfoResponse, LocationRequestBody> {
    public CityRequest(GeoPoint geoPoint, Long riderId, ClientContext clientContext,
                       AuthSession authSession,
                       ResponseListener<CityInfoResponse> responseListener,
                       ErrorListener errorListener) {
        // The session goes last here, unlike most bodies in this package, so follow
        // LocationRequestBody's own parameter order.
        super(new LocationRequestBody(geoPoint, riderId, clientContext, authSession), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<CityInfoResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getCity(this.getRequestBody());
    }
}
