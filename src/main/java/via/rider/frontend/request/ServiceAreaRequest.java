/*
 * Abstract base that sends a SupportedFeaturesRequest to getServiceArea and expects polygons back.
 * Subclasses supply the body and listeners through this constructor.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.request2.SupportedFeaturesRequest;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public abstract class ServiceAreaRequest extends ViaApiRequest<PolygonsResponse,
        SupportedFeaturesRequest> {
    public ServiceAreaRequest(SupportedFeaturesRequest body, ResponseListener<PolygonsResponse> responseListener, ErrorListener errorListener) {
        // Passes the body through unchanged.
        super(body, responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<PolygonsResponse> getCall() {
        // Subclasses inherit this endpoint, and nothing here lets them change it.
        return this.getViaApi().getServiceArea(this.getRequestBody());
    }
}
