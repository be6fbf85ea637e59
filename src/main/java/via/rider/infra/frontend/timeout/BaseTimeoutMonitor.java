/*
 * Base for one timed connectivity test. A subclass runs its request in testHttp and must end by
 * calling onSuccess or onFailure. Either call stores a Result with the elapsed time and then calls
 * the listener's onComplete with this monitor. The result field is volatile, so a thread other
 * than the one that finished the test can read it through getResult. getResult returns null until
 * the test ends.
 */
package via.rider.infra.frontend.timeout;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import via.rider.infra.logging.ViaLogger;

/**
 * Sends one test request in its own way and keeps how it went.
 */
public abstract class BaseTimeoutMonitor {

    protected static final ViaLogger LOGGER = ViaLogger.getLogger(BaseTimeoutMonitor.class);

    private final String mName;
    /**
     * Timing starts when the monitor is built, not when testHttp runs, so any delay before that
     * call counts in the duration.
     */
    private final long mStartTs = System.currentTimeMillis();
    @Nullable
    private volatile Result mResult;

    BaseTimeoutMonitor(String name) {
        mName = name;
    }

    public abstract void testHttp(TimeoutMonitorListener listener);

    @Nullable
    public Result getResult() {
        return mResult;
    }

    protected void onSuccess(TimeoutMonitorListener listener) {
        mResult = new Result(mName, null, System.currentTimeMillis() - mStartTs);
        listener.onComplete(this);
    }

    protected void onFailure(TimeoutMonitorListener listener, Throwable throwable) {
        mResult = new Result(mName, throwable, System.currentTimeMillis() - mStartTs);
        listener.onComplete(this);
    }

    public interface TimeoutMonitorListener {
        void onComplete(BaseTimeoutMonitor monitor);
    }

    public static class Result {
        private final String mName;
        @Nullable
        private final Throwable mError;
        private final long mDurationMillis;

        Result(String name, @Nullable Throwable error, long durationMillis) {
            mName = name;
            mError = error;
            mDurationMillis = durationMillis;
        }

        public Map<String, String> generateAnalyticsParams() {
            Map<String, String> params = new HashMap<>();
            // E.g. name "test", no error and 250 ms give {"test": "success", "test_duration":
            // "250"}.
            params.put(mName, mError == null ? "success" : mError.toString());
            params.put(mName + "_duration", String.valueOf(mDurationMillis));
            return params;
        }
    }
}
