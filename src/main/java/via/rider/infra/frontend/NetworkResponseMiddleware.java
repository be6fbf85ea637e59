/*
 * Hooks that the request layer calls to turn transport failures and non-2xx responses into
 * APIError values and to observe sent calls and errors. Registered through NetworkModule.Builder.
 */
package via.rider.infra.frontend;

import retrofit2.Call;
import retrofit2.Response;

import via.rider.infra.frontend.error.APIError;

public interface NetworkResponseMiddleware {

    APIError interceptNetworkError(Call call, Throwable throwable );

    APIError interceptResponseError(Call<?> call, Response<?> response);

    void onNetworkCallSent(BaseRequest networkRequest);

    void onNetworkError(BaseRequest networkRequest, Call requestSent, Exception wrappedResponse,
                               Throwable t, Response response, CallState callState, long timestamp);
}
