/*
 * Sends heart-beat requests that report the rider's location, battery level and client info, and
 * keeps the latest ride status and intermodal data that come back. A static pending flag and the
 * last send time throttle sending. The inner listener classes clear that flag and forward results
 * to the caller listeners stored at send time. Callers read the cached state through
 * getLastResponse, getRideStatus2 and getInterModalData. updateEtaDescriptionIfStale uses the time
 * of the last accepted response to replace a stale ETA text with a loading string.
 */
package via.rider.environment;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import pickup.carts.R;

import via.rider.frontend.ApiConstants;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.intermodal.InterModalData;
import via.rider.frontend.request.HeartBeatRequest;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.BatteryUtils;
import via.rider.util.ClientInfoProvider;
import via.rider.util.MapGeoUtils;

/**
 * Sends heart beat requests and keeps the latest ride status response.
 * <P>
 * A new heart beat is sent only when the previous one has been answered, when the
 * request is important, or when the previous one is older than the heart beat timeout.
 * Responses that arrive after the timeout are ignored.
 */
public class HeartBeatManager {
    private static HeartBeatManager instance = null;

    private static final ViaLogger logger;

    /**
     * Overwritten by every send that passes the throttle, so an answer to an earlier request is
     * delivered to the listener of the latest send.
     */
    private ResponseListener<RideStatusResponse> responseListener;
    private ErrorListener errorListener;
    private HeartBeatRequest heartBeatRequest;
    /**
     * Set only by responses that arrive within the heart-beat timeout; it stays null until the
     * first such response.
     */
    private RideStatusResponse lastResponse;
    /**
     * Kept when a response carries no intermodal data; only clearInterModalData resets it.
     */
    private InterModalData interModalData;
    private static volatile boolean heartBeatPending;
    /**
     * Time of the last request actually sent. It drives both the throttle and the lateness check
     * in the response listener.
     */
    private static volatile long lastHeartBeatTime = 0L;
    /**
     * Time the last on-time response was accepted; updateEtaDescriptionIfStale measures staleness
     * from it.
     */
    private long lastResponseTime = 0L;

    static {
        logger = ViaLogger.getLogger(HeartBeatManager.class);
        // The flag starts true, but lastHeartBeatTime starts at 0, so the gap on the first call
        // equals the whole epoch time and the flag is released at once.
        heartBeatPending = true;
    }

    public RideStatusResponse getLastResponse() {
        return this.lastResponse;
    }

    @Nullable
    public InterModalData getInterModalData() {
        return interModalData;
    }

    @Nullable
    public RideStatus getRideStatus2() {
        RideStatus rideStatus = null;
        RideStatusResponse response = getLastResponse();

        if (response != null && response.getCurrentRideDetails() != null) {
            rideStatus = response.getCurrentRideDetails().getRideStatus();
        }
        return rideStatus;
    }

    public long getLastHeartBeatTime() {
        return this.lastHeartBeatTime;
    }

    public void clearInterModalData() {
        interModalData = null;
    }

    public static HeartBeatManager getInstance() {
        if (instance == null) {
            instance = new HeartBeatManager();
        }
        return instance;
    }

    /**
     * request a heart beat from the server
     */
    public void sendHeartBeat(Context context, AuthSession userCredentials, boolean isImportant, Long riderId,
                              Location currentLocation, Long cityId, boolean userInteraction,
                              RequestFailureInvestigation requestFailureInvestigation, ResponseListener<RideStatusResponse> responseListener, ErrorListener errorListener) {
        // Uses the standard heart-beat timeout as the request timeout and passes no retry policy.
        sendHeartBeatWithRetry(context, userCredentials, isImportant, riderId, currentLocation, cityId,
                userInteraction, requestFailureInvestigation, ApiConstants.HEART_BEAT_TIMEOUT_IN_MILLIS,
                null, responseListener, errorListener);
    }

    public void sendHeartBeatWithRetry(Context context, AuthSession userCredentials, boolean isImportant, Long riderId,
                                       Location currentLocation, Long cityId, boolean userInteraction,
                                       RequestFailureInvestigation requestFailureInvestigation, long timeoutInMillis,
                                       RetryPolicy retryPolicy, ResponseListener<RideStatusResponse> responseListener, ErrorListener errorListener) {
        // Example: if the timeout were 10 000 ms and the last send was 12 000 ms ago, a flag still
        // set from that send is dropped and a non-important heart beat may go out.
        long timeSinceLastRequestInMillis = System.currentTimeMillis() - lastHeartBeatTime;
        if (timeSinceLastRequestInMillis > ApiConstants.HEART_BEAT_TIMEOUT_IN_MILLIS) {
            //release a pending flag that outlived the timeout
            heartBeatPending = false;
        }
        // Important requests skip the pending check, so several may be in flight at once. They all
        // share the one listener pair and the one lastHeartBeatTime.
        if (isImportant || !heartBeatPending) {//send is allowed only once till we get an answer
            heartBeatPending = true;
            lastHeartBeatTime = System.currentTimeMillis();
            this.responseListener = responseListener;
            this.errorListener = errorListener;
            logger.debug("sendHeartBeatRequest isImportant=" + isImportant);

            // A fresh request is built on every send and given this manager's inner listeners,
            // which in turn call the caller's listeners.
            heartBeatRequest = new HeartBeatRequest(userCredentials,
                    riderId, MapGeoUtils.toTrackPointList(currentLocation),
                    new ClientInfoProvider(context).buildRequestInfo(), cityId,
                    BatteryUtils.getBatteryLevel(), userInteraction, timeoutInMillis,
                    new HeartBeatResponseListener(), new HeartBeatErrorListener());

            heartBeatRequest
                    .setFailureInvestigation(requestFailureInvestigation)
                    .setRetryPolicy(retryPolicy)
                    .send();
        }
    }

    /**
     * Returns true only when it replaced the text. That requires a non-empty view text, an
     * ACCEPTED ride status in the last response, a positive configured wait, and a last accepted
     * response older than that wait. Example: with a wait of 30 s and the last response 45 s ago,
     * the loading string is set. A null or zero wait never changes the text.
     */
    public boolean updateEtaDescriptionIfStale(@NonNull Context context, @Nullable TextView etaDescriptionView) {
        if(etaDescriptionView == null) {
            return false;
        }
        long timeSinceLastHeartbeatInMillis = System.currentTimeMillis() - lastResponseTime;
        // resolveOrNull gives null instead of failing when the configuration chain cannot be
        // resolved.
        Long timeToWaitInSeconds = ObjectUtils.resolveOrNull(() ->
                RiderConfigurationRepository.getInstance(context).getAppConfigurationMap().getTimeSinceLastHeartbeatInSeconds());
        boolean isWFRStatus = (RideStatus.ACCEPTED.equals(getRideStatus2()));
        logger.debug(String.format("updateETADescriptionWhenHeartBeatIsNoUpdated  isWFRStatus: %s, timeSinceLastHeartbeatInMillis: %s, timeToWaitInSeconds: %s"
                , isWFRStatus, timeSinceLastHeartbeatInMillis, timeToWaitInSeconds));
        if (!TextUtils.isEmpty(etaDescriptionView.getText()) &&
                isWFRStatus && timeToWaitInSeconds != null && timeToWaitInSeconds > 0L &&
                timeSinceLastHeartbeatInMillis > TimeUnit.SECONDS.toMillis(timeToWaitInSeconds)) {
            String etaDescription = context.getString(R.string.loading);
            logger.debug("updateETADescriptionWhenHeartBeatIsNoUpdated etaDescription changed to: " + etaDescription);
            etaDescriptionView.setText(etaDescription);
            return true;
        }

        return false;
    }

    /**
     * Only the latest request is held, so earlier important requests still in flight are not
     * cancelled here.
     */
    public void cancelHeartBeat() {
        if (heartBeatRequest != null) {
            logger.debug("cancelHeartBeat");
            heartBeatRequest.cancel();
        }
    }

    /**
     * Clears the pending flag so the next non-important send can go out, then forwards the error
     * to the listener captured by the latest send.
     */
    public class HeartBeatErrorListener implements ErrorListener {
        @Override
        public void onErrorResponse(APIError error) {
            logger.info("OnHeartBeatError.onErrorResponse");
            heartBeatPending = false;
            errorListener.onErrorResponse(error);
        }
    }

    public class HeartBeatResponseListener implements ResponseListener<RideStatusResponse> {
        @Override
        public void onResponse(RideStatusResponse response) {
            logger.info("OnHeartBeatResponse.onResponse");
            heartBeatPending = false;
            // Intermodal data is stored before the lateness check, so it is kept even from a late
            // response.
            InterModalData interModalData = response.getInterModalData();
            if (interModalData != null) {
                HeartBeatManager.this.interModalData = interModalData;
            }
            // Lateness is measured from the latest send, not from the request that produced this
            // response, so an older request's answer counts as on time if a newer send happened
            // recently.
            long timeFromRequest = System.currentTimeMillis() - lastHeartBeatTime;
            if (timeFromRequest < ApiConstants.HEART_BEAT_TIMEOUT_IN_MILLIS)//late responses are ignored
            {
                lastResponse = response;
                lastResponseTime = System.currentTimeMillis();
                responseListener.onResponse(response);
            } else {
                logger.warning("Heart Beat Time out. arrived after " + timeFromRequest + "millis, when heartbeat timeout is defined to " + ApiConstants.HEART_BEAT_TIMEOUT_IN_MILLIS + " millis");
            }
        }
    }
}
