/*
 * Default middleware that turns failures into APIError values and leaves the send and error hooks
 * empty. NetworkModule.Builder uses it unless another middleware is given.
 */
package via.rider.infra.frontend;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import via.rider.infra.frontend.error.APIError;
import via.rider.infra.utils.ObjectUtils;

public class DefaultNetworkResponseMiddleware implements NetworkResponseMiddleware {

    @Override
    public APIError interceptNetworkError(Call call, Throwable throwable) {
        return new APIError(throwable);
    }

    @Override
    public APIError interceptResponseError(Call<?> call, Response<?> response) {
        // Reads the HTTP error body as text; if reading throws IOException, the error is built
        // from null.
        return new APIError(ObjectUtils.resolveOrNull(() -> {
            try {
                return response.errorBody().string();
            } catch (IOException e) {
                return null;
            }
        }));
    }

    /**
     * Does nothing; a custom middleware is needed to observe sent calls or errors.
     */
    @Override
    public void onNetworkCallSent(BaseRequest networkRequest) {

    }

    @Override
    public void onNetworkError(BaseRequest networkRequest, Call requestSent, Exception wrappedResponse,
                               Throwable t, Response response, CallState callState, long timestamp) {

    }
}
