/*
 * Measures elapsed time for named events. saveStartTime records the current wall-clock millisecond
 * under a name, and later calls compute the seconds since then. getDurationOrThreshold turns that
 * value into text and caps it at 150 seconds, so both a missing start time and a long gap report
 * the cap.
 */
package via.rider.environment;

import java.util.ArrayList;
import java.util.HashMap;

import via.rider.infra.logging.ViaLogger;

public class EventTimer {

    private static final ViaLogger logger = ViaLogger.getLogger(EventTimer.class);
    /**
     * Cap in seconds for reported durations; a duration at or above it is reported as this value.
     */
    private static final Double DURATION_THRESHOLD = 150.0;
    private static EventTimer instance = null;
    private HashMap<String, Long> startTimes;

    /**
     * Example: a start saved 2.5 s ago returns "2.5", while one saved 200 s ago, or none at all,
     * returns "150.0".
     */
    public String getDurationOrThreshold(String eventName) {
        Double duration = getDurationSeconds(eventName);

        if (duration != null && (DURATION_THRESHOLD == null || DURATION_THRESHOLD != null && duration < DURATION_THRESHOLD)) {
            return String.valueOf(duration);
        }

        return DURATION_THRESHOLD != null ? DURATION_THRESHOLD.toString() : null;
    }

    private EventTimer() {
        this.startTimes = new HashMap<String, Long>();
        new ArrayList<>();
    }

    public static EventTimer getInstance() {
        if (instance == null) {
            instance = new EventTimer();
        }
        return instance;
    }

    /**
     * Saving again under the same name overwrites the earlier start time.
     */
    public void saveStartTime(String eventName) {
        logger.debug("saveDurationStartTime(): eventName=" + eventName + " System.currentTimeMillis()=" + System.currentTimeMillis());
        this.startTimes.put(eventName, System.currentTimeMillis());
    }

    /**
     * Returns null when no start was saved for the name. The entry is never removed, so repeated
     * calls keep measuring from the same start.
     */
    public Double getDurationSeconds(String eventName) {
        Long startTime = this.startTimes.get(eventName);
        Long endTime = System.currentTimeMillis();
        Double durationSeconds = null;
        if (startTime != null && endTime != null) {
            durationSeconds = (endTime - startTime.doubleValue()) / 1000.0;
        }
        return durationSeconds;
    }
}
