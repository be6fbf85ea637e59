package via.rider.infra.frontend.timeout;

import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.HttpUrl;

import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.model.RequestFailureInvestigation;

/**
 * This class manages the TimeoutMonitors and runs the tests specified in them.
 */
public class TimeoutMonitorCoordinator {

    /**
     * Kept as a string so it can go straight into the analytics event as "failed_url".
     */
    private final String mUrl;
    private final ArrayList<BaseTimeoutMonitor> mMonitors;
    private final Throwable mOriginalThrowable;
    private final Integer mRetryCount;
    private final RequestFailureInvestigation mRequestFailureInvestigation;

    /**
     * Builds the monitors right away, but nothing is sent until runTimeoutTests is called.
     * retryCount may be null; the event then has no "retry_count" field.
     */
    public TimeoutMonitorCoordinator(HttpUrl url, RequestFailureInvestigation requestFailureInvestigation, Throwable throwable, @Nullable Integer retryCount) {
        this.mUrl = url.toString();
        this.mMonitors = new ArrayList<>();
        this.mOriginalThrowable = throwable;
        this.mRequestFailureInvestigation = requestFailureInvestigation;
        this.mRetryCount = retryCount;
        initMonitors();
    }

    /**
     * Builds all the required timeout monitors and adds them to the mMonitors list.
     */
    private void initMonitors() {
        // The second OkHttp monitor uses a new OkHttpClient initialized with the default timeout.
        mMonitors.add(new TimeoutMonitorImplsContainer.TimeoutMonitorOkHttpImpl("toc_okhttp", true));
        mMonitors.add(new TimeoutMonitorImplsContainer.TimeoutMonitorOkHttpImpl("toc_okhttp_new", false));
        mMonitors.add(new TimeoutMonitorImplsContainer.TimeoutMonitorAndroidImpl("toc_android"));
        mMonitors.add(new TimeoutMonitorImplsContainer.TimeoutMonitorVolleyImpl("toc_volley"));
    }

    /**
     * Once all the tests finished, send an analytics event with the results.
     */
    private void onSingleResultReady() {
        // Called each time a monitor completes. It returns early while any monitor still has no
        // result, so the event is sent only once every monitor has a result.
        for (BaseTimeoutMonitor baseTimeoutMonitor : mMonitors) {
            if (baseTimeoutMonitor.getResult() == null) {
                return;
            }
        }
        //All monitors have a not null result
        AnalyticsLogger.logCustomProperty("timeout_monitor", MParticle.EventType.Other, new HashMap<String, String>() {{
            put("failed_url", mUrl);
            put("original_exception", mOriginalThrowable.toString());
            if (mRetryCount != null) {
                put("retry_count", String.valueOf(mRetryCount));
            }
            if (mRequestFailureInvestigation != null) {
                putAll(mRequestFailureInvestigation.getAnalyticsParams());
            }
            // Monitor parameters are merged last, so a monitor key equal to an earlier key
            // overwrites that value.
            for (BaseTimeoutMonitor monitor : mMonitors) {
                putAll(monitor.getResult().generateAnalyticsParams());
            }
        }});
    }

    /**
     * Runs all the Timeout monitors.
     */
    public void runTimeoutTests() {
        // All monitors share one listener, and each completion re-checks the whole list.
        BaseTimeoutMonitor.TimeoutMonitorListener monitorListener = new BaseTimeoutMonitor.TimeoutMonitorListener() {
            @Override
            public void onComplete(BaseTimeoutMonitor monitor) {
                onSingleResultReady();
            }
        };

        // Monitors start in list order. Most complete asynchronously, in no fixed order.
        for (BaseTimeoutMonitor monitor : mMonitors) {
            monitor.testHttp(monitorListener);
        }
    }
}
