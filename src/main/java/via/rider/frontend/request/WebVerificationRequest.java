/*
 * Fetches web verification details: the client context, locale, rider id, address, place id and
 * purchase request form an AppConfigRequest, which getCall sends to getWebVerificationDetails. No
 * auth session is included.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.payment3.PurchaseRequest;
import via.rider.frontend.request2.AppConfigRequest;
import via.rider.frontend.response.WebViewResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class WebVerificationRequest extends ViaApiRequest<WebViewResponse,
        AppConfigRequest> {
    /**
     * The error listener comes before the response listener here, the reverse of the other
     * requests, but both reach super in the usual order.
     */
    public WebVerificationRequest(ClientContext clientContext, String locale, Long riderId,
                                  String address, String placeId, PurchaseRequest purchaseRequest,
                                  ErrorListener errorListener,
                                  ResponseListener<WebViewResponse> responseListener) {
        // locale, address and placeId are all Strings, so keep this order.
        super(new AppConfigRequest(clientContext, locale, riderId, address, placeId,
                purchaseRequest), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<WebViewResponse> getCall() {
        // Returns the Call without executing it.
        return this.getViaApi().getWebVerificationDetails(this.getRequestBody());
    }
}
