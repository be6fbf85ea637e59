/*
 * Wraps one API call with its listeners, an optional RetryPolicy and error reporting through the
 * shared NetworkResponseMiddleware. send() asks the subclass for a Call through getCall(), checks
 * connectivity and enqueues it, and Retrofit's callback then routes into handleResponse or
 * handleFailure. Failures are reported to the middleware, optionally run timeout tests, and then
 * either schedule a delayed resend on the main thread or deliver a final APIError. Listener calls
 * made here are posted to the main thread, and once the request is cancelled, later callbacks are
 * ignored.
 */
package via.rider.infra.frontend;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;

import via.rider.infra.ViaInfra;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.error.NoConnectivityException;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.frontend.timeout.TimeoutMonitorCoordinator;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ConnectivityUtils;

@SuppressWarnings("WeakerAccess")
public abstract class BaseRequest<Response extends IBaseResponse, Request extends IBaseReq> {

    private   static final ViaLogger            LOGGER = ViaLogger.getLogger(BaseRequest.class);
    /**
     * Try count reported when there is no policy, and the try on which a JSON failure gets logged.
     */
    private   static final int FIRST_RETRY_ATTEMPT_NUMBER = 1;
    private   final Request mRequest;
    /**
     * Volatile because cancel() may run on a different thread from the Retrofit callbacks that
     * read it.
     */
    private   volatile boolean                  isRequestCanceled = false;
    @Nullable
    protected RetryPolicy mRetryPolicy;

    /**
     * The call most recently sent; replaced on every send, including retries.
     */
    private Call<Response>                      mCall;
    private ResponseListener<Response>          mResponseListener;
    private ErrorListener mErrorListener;
    @Nullable
    protected RequestFailureInvestigation mFailureInvestigation;

    public BaseRequest(Request request, ResponseListener<Response> responseListener,
                       ErrorListener errorListener) {

        mErrorListener = errorListener;
        mResponseListener = responseListener;
        mRequest = request;
    }

    public void cancel() {
        LOGGER.debug("NetworkRequest: cancel request #" + hashCode());
        isRequestCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Runs the call on the calling thread and returns the raw response; it skips the connectivity
     * check, retries and listeners, and does not set mCall, so cancel() cannot stop it.
     */
    public retrofit2.Response<Response> executeSynchronously() throws IOException {
        return getCall().execute();
    }

    protected Context getContext() {
        return ViaInfra.getContext();
    }

    @Nullable
    public RequestFailureInvestigation getFailureInvestigation() {
        return mFailureInvestigation;
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected abstract Call<Response> getCall();

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected Request getRequestBody() {
        return mRequest;
    }

    /**
     * Returns 1 when there is no policy; otherwise it returns the tries the policy has counted,
     * which send increments before each attempt.
     */
    public int getRetryCount() {
        return (mRetryPolicy == null) ? FIRST_RETRY_ATTEMPT_NUMBER : mRetryPolicy.getTryCount();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected void handleResponse(@NonNull final Call<Response> failedCall,
                                  @NonNull final retrofit2.Response<Response> response,
                                  @NonNull final Call<Response> sentCall, long sentTs,
                                  CallState state) {
        // Successful means an HTTP 2xx code; the parsed body goes to the response listener on the
        // main thread.
        if (response.isSuccessful()) {
            ActivityUtil.runOnMainThread(() -> notifyResponseListener(response.body()));
        } else {

            // A non-2xx code becomes an APIError through the middleware, and that error goes both
            // to the error listener and to onNetworkError with the raw response and send time.
            final APIError apiError = NetworkModule.getResponseMiddleWare().interceptResponseError
                    (failedCall, response);
            ActivityUtil.runOnMainThread(() -> notifyErrorListener(apiError));
            NetworkModule.getResponseMiddleWare().onNetworkError(this, failedCall, apiError, null, response, null, sentTs);
        }

    }

    public boolean isCancelled() {
        // Evaluates as (mCall non-null and cancelled) or the flag set by cancel().
        return mCall != null && mCall.isCanceled() || isRequestCanceled;
    }

    public boolean isExecuted() {
        return mCall != null && mCall.isExecuted();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    private void notifyErrorListener(APIError error) {
        notifyErrorListener(error, false);
    }

    protected void notifyErrorListener(APIError error, boolean fromRetry) {

       // Example: fromRetry true with a policy that still allows a retry gives finishedRetries
       // false; with no policy or no retries left it gives true, and errors not from the retry
       // path are always marked finished.
       if (error != null) {
           if (fromRetry) {
               error.setFinishedRetries(mRetryPolicy == null || !mRetryPolicy.shouldRetry());
           } else {
               error.setFinishedRetries(true);
           }
       }

        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected void notifyResponseListener(Response response) {
        if (mResponseListener != null) {
            mResponseListener.onResponse(response);
        }
    }

    public final void send() {
        sendInternal();
    }

    /**
     * Replaces both listeners before sending, so the ones given to the constructor no longer hear
     * about this request.
     */
    public final void send(final ResponseListener<Response> responseListener,
                           ErrorListener errorListener) {
        mResponseListener = responseListener;
        mErrorListener = errorListener;
        send();
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected void sendInternal() {

        // getCall() is called anew on every send, including each retry.
        final Call<Response> call = this.getCall();
        send(call);
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    protected void send(final Call<Response> call) {

        mCall = call;
        // Captured before the attempt and passed to the middleware with any error.
        final long sentTs = System.currentTimeMillis();

        // Counted before the connectivity check, so an attempt made while offline also uses up a
        // try.
        if (mRetryPolicy != null) {
            mRetryPolicy.increaseTry();
        }

        if (!isConnected()) {
            LOGGER.verbose("NetworkRequest: Cancelled Request: " + call.request().toString());
            // Offline with tries left schedules a resend. In either case onNotConnected reports
            // NoConnectivityException to the error listener at once, and the call is neither
            // enqueued nor reported as sent.
            if (mRetryPolicy != null && mRetryPolicy.shouldRetry()) {
                handleRetryPolicy(mCall, new NoConnectivityException(getContext()));
            }
            onNotConnected();
        } else {
            LOGGER.verbose("NetworkRequest: Send request: " + call.request().toString());
            call.enqueue(new Callback<Response>()
            {
                @Override
                public void onFailure(@NonNull final Call<Response> failedCall,
                                      @NonNull final Throwable t) {
                    LOGGER.error("NetworkRequest: " + failedCall.request().url() + " failed. Request #" + hashCode() + "; isCancelled() = " + isCancelled(), t);
                    // Failures after cancellation are dropped: no middleware report, no retry and
                    // no listener call.
                    if (!isCancelled()) {
                        BaseRequest.this.handleFailure(failedCall, t, call, sentTs);
                    }
                }

                @Override
                public void onResponse(@NonNull final Call<Response> failedCall,
                                       @NonNull final retrofit2.Response<Response> response) {
                    LOGGER.debug("NetworkRequest: response received. Request #" + hashCode() + "; isCancelled() = " + isCancelled());
                    if (isCancelled()) {
                        // if request was canceled we can't treat it as a valid response or error.
                        return;
                    }

                    // Reads the state recorded by the event listener of the current APIManager
                    // singleton.
                    final CallState callState = APIManager.getInstance().getLastStateForCall(call);
                    BaseRequest.this.handleResponse(failedCall, response, call, sentTs,
                                                    callState);
                }
            });
            // Runs right after enqueue, before any response arrives.
            NetworkModule.getResponseMiddleWare().onNetworkCallSent(this);
        }
    }

    @NonNull
    public BaseRequest setFailureInvestigation(@Nullable RequestFailureInvestigation failureInvestigation) {
        mFailureInvestigation = failureInvestigation;
        return this;
    }

    @NonNull
    public BaseRequest setRetryPolicy(@Nullable RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    /**
     * Subclasses return true to run timeout tests after each transport failure.
     */
    protected boolean shouldMonitorTimeouts() {
        return false;
    }

    private void handleFailure(@NonNull final Call<Response> failedCall,
                               @NonNull final Throwable t, Call<Response> requestSent,
                               long sentTs) {

        if (mFailureInvestigation != null) {
            LOGGER.error(mFailureInvestigation.toString());
        }

        // Order on failure: report to the middleware with the throwable and call state, then the
        // optional timeout tests, then a retry or a final error.
        final CallState callState = APIManager.getInstance().getLastStateForCall(requestSent);
        NetworkModule.getResponseMiddleWare().onNetworkError(this, requestSent, null, t, null, callState, sentTs);

        if (shouldMonitorTimeouts()) {
            monitorTimeouts(failedCall, t);
        }
        handleRetryPolicy(failedCall, t);
    }

    private void handleRetryPolicy(@NonNull final Call<Response> failedCall,
                                   @NonNull final Throwable t) {

        // Logs JSON-parsing failures on the first try only, or on every failure when there is no
        // policy.
        if (mRetryPolicy == null || mRetryPolicy.getTryCount() == FIRST_RETRY_ATTEMPT_NUMBER) {
            logException(failedCall, t);
        }

        if (mRetryPolicy != null && mRetryPolicy.shouldRetry()) {

            final boolean connected = isConnected();
            // Example: a 500 ms policy delay waits 500 ms when online and 1000 ms when offline.
            final long retryDelay = connected
                                    ? mRetryPolicy.getDelay()
                                    : mRetryPolicy.getDelay() * 2L;

            LOGGER.debug(String.format("Handling RetryPolicy {isConnected:%s, retryDelay:%d}",
                                       connected,
                                       retryDelay));

            // Cancels the previous underlying call instead of calling cancel() here, so
            // isRequestCanceled stays false and the resend is not ignored; send() then fetches a
            // new Call.
            Runnable retryLambda = () -> {
                if(mCall != null) {
                    mCall.cancel();
                }
                send();
            };

            ActivityUtil.scheduleOnMainThread(retryLambda, retryDelay);
        }
        else {
            // With no policy or no tries left, the middleware maps the throwable to an APIError,
            // which is delivered as the last error of this request.
            ActivityUtil.runOnMainThread(() -> notifyErrorListener(
                    NetworkModule.getResponseMiddleWare().interceptNetworkError(failedCall, t), true));
        }
    }

    private boolean isConnected() {
        return ConnectivityUtils.isConnected(getContext());
    }

    private void logException(@NonNull final Call<Response> failedCall, @Nullable final Throwable t) {
        // Only Jackson processing errors are reported, with the URL logged first for context.
        if (t != null && t instanceof JsonProcessingException) {
            final ExceptionHandlerWrapper exceptionHandlerWrapper = ExceptionHandlerWrapper.getInstance();
            exceptionHandlerWrapper.logMessage(failedCall.request().url().toString());
            exceptionHandlerWrapper.logException(t);
            LOGGER.error("Request failed, Jackson exceptions: ", t);
        }
    }

    private void monitorTimeouts(Call<Response> failedCall, Throwable t) {
        // Runs with the failed URL, the failure investigation, the throwable and the current try
        // count.
        final TimeoutMonitorCoordinator timeoutMonitorCoordinator =
                new TimeoutMonitorCoordinator(failedCall.request().url(), mFailureInvestigation, t, getRetryCount());
        timeoutMonitorCoordinator.runTimeoutTests();
    }

    private void onNotConnected() {

        ActivityUtil.runOnMainThread(() ->
             notifyErrorListener(new NoConnectivityException(getContext()), false )
        );
    }

}
