/*
 * Sends named custom events to MParticle and mirrors each sent event to the local log. Each event
 * carries a copy of the caller's info plus a client timestamp and a session id. Every overload
 * funnels into the three-argument logCustomEvent, which looks up the MParticle instance on each
 * call. When no instance exists, the event is dropped, and the missing instance is reported to the
 * exception handler and error log only the first time, guarded by a static flag.
 */
package via.rider.infra.analytics;

import androidx.annotation.Nullable;

import com.mparticle.MPEvent;
import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import via.rider.infra.InfraConsts;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;

public class AnalyticsLogger {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(AnalyticsLogger.class);

    /**
     * Set on the first missing-instance report and never reset, so later calls without an instance
     * drop their events without any report.
     */
    private static boolean sReportedNonFatal = false;

    public static void logCustomEvent(String eventName) {
        logCustomEvent(eventName, MParticle.EventType.Other);
    }

    public static void logCustomEvent(String eventName, MParticle.EventType eventType) {
        logCustomEvent(eventName, eventType, null);
    }

    public static void logCustomEvent(String eventName, MParticle.EventType eventType,
                                      @Nullable Map<String, String> info) {
        // Copying leaves the caller's map unchanged when base info is added. A null info yields an
        // event that holds only the base info.
        Map<String, String> eventInfo;
        if (info == null) {
            eventInfo = new HashMap<>();
        } else {
            eventInfo = new HashMap<>(info);
        }

        MParticle mParticle = MParticle.getInstance();
        if (mParticle != null) {
            // Base info is added after the caller's entries, so a caller key named client_ts or
            // session_id is overwritten.
            eventInfo.putAll(getBaseEventInfo(mParticle));
            mParticle.logEvent(new MPEvent.Builder(eventName, eventType).info(eventInfo).build());
            LOGGER.info(eventName + ": " + eventInfo.toString());
        } else {
            if (!sReportedNonFatal) {
                sReportedNonFatal = true;
                onMparticleNotFound();
                LOGGER.error(InfraConsts.MPARTICLE_INSTANCE_ERROR_MESSAGE);
            }
        }
    }

    public static void logCustomProperty(String eventName, String property, String value) {
        logCustomProperty(eventName, property, value, MParticle.EventType.Other);
    }

    /**
     * Wraps a single property and value in a new map. For example, ("fare", "12") is sent as
     * {fare=12} plus the base info.
     */
    public static void logCustomProperty(String eventName, String property, String value,
                                         MParticle.EventType eventType) {
        Map<String, String> properties = new HashMap<>();
        properties.put(property, value);
        logCustomProperty(eventName, eventType, properties);

    }

    /**
     * Behaves the same as logCustomEvent with a map argument; the given properties are copied, not
     * modified.
     */
    public static void logCustomProperty(String eventName, MParticle.EventType eventType,
                                         Map<String, String> properties) {
        logCustomEvent(eventName, eventType, properties);
    }

    private static void onMparticleNotFound() {
        ExceptionHandlerWrapper.getInstance().logMessage(InfraConsts.MPARTICLE_INSTANCE_ERROR_MESSAGE);
    }

    /** Builds the base parameters (client timestamp and session id) attached to every event */
    private static Map<String, String> getBaseEventInfo(MParticle mParticle) {
        HashMap<String, String> params = new HashMap<>();
        params.put(InfraConsts.MPARTICLE_PARAM_CLIENT_TS, String.valueOf(System.currentTimeMillis()));

        // If sessionUuid is null, HashMap stores that null as the session_id value.
        String sessionUuid = ObjectUtils.resolveOrNull(
                () -> mParticle.getCurrentSession().getSessionUUID());
        params.put(InfraConsts.MPARTICLE_PARAM_SESSION_ID, sessionUuid);
        return params;
    }
}
