/*
 * Redeems a promo code by sending it with the session, counter and context as a PromoCodeRequest
 * to usePromoCode. The answer is typed as a WavCodeResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.request2.PromoCodeRequest;
import via.rider.frontend.response.WavCodeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class UsePromoCodeRequest extends ViaApiRequest<WavCodeResponse, PromoCodeRequest> {

    public UsePromoCodeRequest(AuthSession authSession, Long messageCounter, String promoCode,
                               ClientContext clientContext, ResponseListener<WavCodeResponse> responseListener,
                               ErrorListener errorListener) {
        // promoCode is passed through as given, with no trimming or empty check, so any formatting
        // must happen before construction.
        super(new PromoCodeRequest(authSession, messageCounter, promoCode, clientContext), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<WavCodeResponse> getCall() {
        return getViaApi().usePromoCode(getRequestBody());
    }

}
