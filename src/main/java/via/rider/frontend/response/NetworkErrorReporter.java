/*
 * Turns failed API calls into analytics events, acting as the network layer's response middleware.
 * onNetworkError picks a path: an APIError already built from an HTTP error response goes to
 * logServerError, and a raw throwable goes to logGenericError. Both fill the same field set and
 * meet in sendErrorEvent, which posts one mParticle "response_error_or_timeout" event unless the
 * main actions repository reports a logout flow. The two intercept methods turn failures into
 * APIError objects: one pairs transport exceptions with a localized message, and the other hands
 * HTTP error parsing to ApiErrorParser.
 */
package via.rider.frontend.response;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.mparticle.MParticle;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.frontend.error.ApiErrorParser;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.CallState;
import via.rider.infra.frontend.NetworkResponseMiddleware;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.MainActionsRepository;

public class NetworkErrorReporter implements NetworkResponseMiddleware {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(BaseRequest.class);

    /**
     * Fetched once in the constructor and read on every report to suppress events while logging
     * out.
     */
    private MainActionsRepository mMainActionsRepository;

    public NetworkErrorReporter(Context context) {
        mMainActionsRepository = MainActionsRepository.getInstance(context);
    }

    /**
     * Jackson parse failures go to the exception handler with the full request URL and never reach
     * analytics. Other throwables become a client-side event with status 0 and message "null", and
     * fail_reason is Timeout for a SocketTimeoutException or Other otherwise.
     */
    private void logGenericError(BaseRequest baseRequest, retrofit2.Call<retrofit2.Response> call, CallState failedAtCallState, Throwable t, long sentTs) {
        if (t instanceof JsonProcessingException) {
            ExceptionHandlerWrapper exceptionHandlerWrapper = ExceptionHandlerWrapper.getInstance();
            exceptionHandlerWrapper.logMessage(call.request().url().toString());
            exceptionHandlerWrapper.logException(t);
            LOGGER.error("Request failed, Jackson exceptions: ", t);
        } else {
            String callString = call.request().url().encodedPath();
            String errorMsg = "null";
            boolean isServerError = false;
            int httpStatusCode = 0;
            String failReason = t instanceof SocketTimeoutException ? "Timeout" : "Other";
            sendErrorEvent(baseRequest, callString, failedAtCallState, errorMsg, isServerError, httpStatusCode, failReason, sentTs, "", t);
        }
    }

    private void logServerError(BaseRequest baseRequest, retrofit2.Call<retrofit2.Response> call, APIError apiError, retrofit2.Response<retrofit2.Response> response, long sentTs) {

        String callString = call.request().url().encodedPath();
        // The call state is looked up from APIManager rather than passed in, so it reflects the
        // last state that manager recorded for this call.
        CallState failedAtCallState = APIManager.getInstance().getLastStateForCall(call);
        // A null or empty message or frontend error falls back to the literal "null" or "Other",
        // so both keys are always filled.
        String errorMsg = TextUtils.isEmpty(apiError.getMessage()) ? "null" : apiError.getMessage();
        boolean isServerError = true;
        int httpStatusCode = response.code();
        String failReason = TextUtils.isEmpty(apiError.getFrontendError()) ? "Other" : apiError.getFrontendError();
        String uuid = apiError.getUUID();

        sendErrorEvent(baseRequest, callString, failedAtCallState, errorMsg, isServerError, httpStatusCode, failReason, sentTs, uuid, null);
    }

    /**
     * Builds the property map as an anonymous HashMap subclass whose initializer block runs the
     * puts. Optional keys (call state, uuid, failure investigation, exception and cause) are added
     * only when present, while baseRequest must be non-null because getRetryCount is always read.
     */
    private void sendErrorEvent(final BaseRequest baseRequest, final String api, @Nullable final CallState failedAtCallState,
                                final String errorMsg, final boolean isServerError, final int httpStatus, final String failReason,
                                final long sentTs, final String uuid, final Throwable throwable) {
        // Reports raised while the rider is logging out are dropped entirely, including the
        // call-state error log inside the map builder.
        if (!mMainActionsRepository.isInLogoutFlow()) {
            AnalyticsLogger.logCustomProperty("response_error_or_timeout", MParticle.EventType.Other, new HashMap<String, String>(){{
                put("api_call", api);
                put("error_message", errorMsg);
                put("error_origin_is_server", isServerError ? "True" : "False");
                if (failedAtCallState != null) {
                    put("http_call_state", failedAtCallState.name());
                    LOGGER.error("sendErrorEvent Api " + api + " failed at " + failedAtCallState.name());
                }
                put("http_status_code", String.valueOf(httpStatus));
                put("fail_reason", failReason);
                put("request_sent_ts", String.valueOf(sentTs));
                if (!TextUtils.isEmpty(uuid)) {
                    put("uuid", uuid);
                }
                if (baseRequest.getFailureInvestigation() != null) {
                    put("has_connectivity", String.valueOf(baseRequest.getFailureInvestigation().hasConnectivity()));
                    put("place_in_code", baseRequest.getFailureInvestigation().getOriginClass() + "." + baseRequest.getFailureInvestigation().getOriginMethod());
                }
                put("retry_count", String.valueOf(baseRequest.getRetryCount()));
                if (throwable != null) {
                    put("exception", throwable.toString());
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        put("exception_cause", cause.toString());
                    }
                }
            }});
        }
    }

    @Override
    public APIError interceptNetworkError(retrofit2.Call call, Throwable t) {
        // The rider-facing text comes from the generic server-error string resource, paired with
        // the original throwable.
        return new APIError(ViaRiderApplication.getInstance().getString(R.string.error_server), t);
    }

    @Override
    public APIError interceptResponseError(retrofit2.Call<?> call, retrofit2.Response<?> response) {
        return ApiErrorParser.parseNetworkError(call, response);
    }

    @Override
    public void onNetworkCallSent(BaseRequest baseRequest) {
        //nothing to implement
    }

    @Override
    public void onNetworkError(BaseRequest baseRequest, retrofit2.Call call, Exception e, Throwable t, retrofit2.Response response, CallState failedAtCallState, long sentTs) {
        // A non-null exception is assumed to be an APIError, and the cast throws otherwise. It
        // takes priority over t, and when both are null nothing is reported.
        if (e != null) {
            logServerError(baseRequest, call, (APIError) e, response, sentTs);
        } else if (t != null) {
            logGenericError(baseRequest, call, failedAtCallState, t, sentTs);
        }
    }
}
