package app.client;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.Event;
import app.model.AccountIdType;
import app.model.AccountIds;
import app.model.ActivityState;
import app.model.AppActiveEvent;
import app.model.ErrorEvent;
import app.model.MessageSink;
import app.model.MessageType;
import app.model.NavigationEvent;
import app.model.ScreenEvent;
import app.model.SdkConfig;
import app.model.UserAction;
import app.model.UserActionEvent;
import network.ApiClient;

import com.forter.mobile.fortersdk.integrationkit.IntegrationHelper;
import com.forter.mobile.fortersdk.integrationkit.IntegrationKit;
import com.forter.mobile.fortersdk.integrationkit.NetworkChangesListener;
import com.forter.mobile.fortersdk.utils.ActivityTracker;
import com.forter.mobile.fortersdk.utils.AppState;
import com.forter.mobile.fortersdk.utils.EventBuffer;
import com.forter.mobile.fortersdk.utils.SdkLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates the reporting logic. It allows queuing events for send,
 * useful Validations, and basic error/debugging logging.
 */
public class SdkClient implements MessageSink {

    /**
     * Created eagerly. All SDK state lives on this one instance, and getInstance() always returns
     * it.
     */
    private static final SdkClient INSTANCE = new SdkClient();

    /**
     * Held weakly so the client never keeps a Context alive. getContext() returns null once the
     * context is collected, and most entry points then return early.
     */
    private WeakReference<Context> contextRef = null;

    private SdkConfig config = null;

    private ApiClient apiClient = null;

    private NetworkChangesListener networkListener = null;
    private IntegrationHelper integrationHelper = null;

    /**
     * Stays -1 until init() builds the helpers. validateState() treats a negative value as not
     * initialized.
     */
    private long initTimestamp = -1;
    private EventBuffer eventBuffer = null;
    /**
     * Set by startSdk() so that validateState() starts the services at most once.
     */
    private boolean initStarted = false;
    /**
     * Ensures IntegrationKit.onAppActive runs at most once per process.
     */
    private boolean appActiveTriggered = false;
    // set while a buffer flush is scheduled
    private boolean optedOut;
    /**
     * Receivers for deliver(). They are iterated without a lock.
     */
    private List<MessageSink> listeners = new ArrayList<>();
    // For sending events in background
    private HandlerThread handlerThread = null;
    /**
     * Bound to handlerThread's looper, so flush runnables run off the caller's thread. Stays null
     * if initHelpers() could not create the thread.
     */
    private Handler handler = null;
    // analytics
    private long lastAnalyticsTime = 0;//last time analytics was sent

    /**
     * Synchronized method to apply new {@link SdkConfig}
     *
     * @param newConfig the new SDK {@link SdkConfig} configuration
     */
    private synchronized void applyConfig(final SdkConfig newConfig) {
        // Assigned before checkValidState() because that check reads the config through
        // getConfig(). An invalid config is still kept; the check only logs.
        config = newConfig;
        checkValidState();
        SdkLog.configure(config.getSampleRate());
        SdkLog.debug("ForterClient", "Updated SDK Configuration.  Current siteId: " + config.getAppKey() + " Current mobileUid: " + config.getEndpoint());
    }

    /**
     * Schedules a {@link #flushEvents()} call
     *
     * @param isImmediate whether to wait intervalSeconds instead of the configured interval
     * @param intervalSeconds how many seconds to wait before running
     */
    private void scheduleBufferFlush(final boolean isImmediate, final int intervalSeconds) {
        // Returns before initialization. Note that isInitialized() can itself start the SDK
        // through validateState().
        if (!isInitialized()) {
            return;
        }
        try {
            final Context context = getContext();
            // Nothing is scheduled when the batch size is not positive, the buffer is empty, or
            // the context was collected.
            if (config.getBatchSize() <= 0 || !eventBuffer.hasEvents() || context == null) {
                return;
            }
            // Makes isReadyToSend() false, so queueEvent() posts no further flush until this one
            // has run. The flag is cleared after the flush or in the catch below.
            setOptedOut(true);
            // When not immediate, the delay in seconds is config.getBatchSize(). For example, 30
            // gives 30 * 1000 = 30000 ms.
            final int intervalMs = (isImmediate ? intervalSeconds : config.getBatchSize()) * 1000;
            // postAtTime() measures against SystemClock.uptimeMillis(), so the deadline must be
            // built on that clock and not on wall time.
            final long triggerSubmit = SystemClock.uptimeMillis() + intervalMs;

            this.handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (!isInitialized()) {
                        SdkLog.error("ForterClient", "triggerPeriodicBufferFlush -> SDK is not in valid state. Quitting...");
                        return;
                    }
                    flushEvents();
                    setOptedOut(false);
                    SdkLog.debug("ForterClient", "triggerPeriodicBufferFlush -> Successfully triggered submission");
                }
            }, triggerSubmit);

            SdkLog.debug("ForterClient", "Scheduled a 'flushBuffer' Alarm to fire within millis: " + intervalMs);
        } catch (Throwable e) {
            // Any failure, such as a null handler after thread creation failed, falls back to an
            // immediate flush. It also clears the flag so later events can schedule again.
            SdkLog.error("ForterClient", "Caught exception trying to setAlarm: " + e.getMessage());
            queueErrorEvent("Failed to setAlarm (queue sending buffer). Triggered buffer transmitting", e.getMessage());
            setOptedOut(false);
            flushEvents();
        }
    }

    /**
     * Validation method for the SDK configuration.
     * If configuration is missing or any field is invalid, this will log an error and return false
     *
     * @return true if configuration is present and valid
     */
    public static boolean isConfigValid(SdkConfig sdkConfig, boolean logOnInvalid) {
        // ensure configuration was set.
        if (sdkConfig == null) {
            // Static, so a config can be checked before it is applied.
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Missing Configuration.");
                SdkLog.warn("ForterClient", "Possible fix: Have you called ForterSDK.getInstance.init(...) from your Application class?");
            }
            return false;
        }

        // Every check runs even after one fails, so all problems are logged in one pass.
        boolean valid = true;
        // check site id is okay
        if (sdkConfig.getAppKey() == null || "".equals(sdkConfig.getAppKey())) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Site id cannot be null or empty.");
            }
            valid = false;
        }

        // check mobileUID is okay
        if (sdkConfig.getEndpoint() == null || "".equals(sdkConfig.getEndpoint())) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: mobileUID cannot be null or empty.");
            }
            valid = false;
        }

        // A null device id only produces a warning; it does not make the config invalid.
        if (sdkConfig.getDeviceId() == null) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: User Agent should not be null.");
            }
        }

        if (sdkConfig.getBatchSize() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Network submit interval cannot be negative");
            }
            valid = false;
        }

        if (sdkConfig.getMaxCacheAge() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Event max age cannot be negative");
            }
            valid = false;
        }

        if (sdkConfig.getFlushInterval() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Buffer max events cannot be negative");
            }
            valid = false;
        }

        if (sdkConfig.getPollInterval() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Event max size cannot be negative");
            }
            valid = false;
        }

        // Network Params
        if (sdkConfig.getTimeoutMs() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Network initial socket timeout cannot be negative");
            }
            valid = false;
        }

        if (sdkConfig.getRetryCount() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Network max retires cannot be negative");
            }
            valid = false;
        }

        if (sdkConfig.getPollInterval() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Event max size cannot be negative");
            }
            valid = false;
        }

        if (sdkConfig.getSampleScale() < 0) {
            if (logOnInvalid) {
                SdkLog.warn("ForterClient", "Forter Configuration Error: Network timeout backoff multiplier cannot be negative");
            }
            valid = false;
        }

        return valid;
    }

    /**
     * Sending is held back in debug mode, while a scheduled flush is pending, or when AppState
     * blocks submission. A null config is never ready.
     */
    private boolean isReadyToSend(final SdkConfig config) {
        return config != null
                && !config.isDebugEnabled()
                && !isOptedOut()
                && !AppState.getInstance().isSubmissionBlocked();
    }

    /**
     * The merchant key is written onto the live config object, so this only succeeds after
     * initialization.
     */
    private boolean setMerchantAccount(String merchantId) {
        if (isInitialized()) {
            config.setMerchantKey(merchantId);
            return true;
        }
        return false;
    }

    /**
     * Sends straight through the API client and bypasses the event buffer.
     */
    private boolean sendEvent(Event event) {
        if (!isInitialized()) {
            return false;
        }
        checkValidState();

        try {
            if (apiClient == null) {
                SdkLog.error("ForterClient", "Tried to sendEvent when ForterAPIClient is not initialized");
                return false;
            }

            // "nav/" and "app/active" are cast to their subclasses. An event carrying those types
            // must be of that class, or the cast throws and is caught below, returning false. A
            // type not listed here sends nothing and still returns true.
            switch (event.getEventType()) {
                case "nav/":
                    NavigationEvent nav = (NavigationEvent) event;
                    apiClient.sendNavigation(nav);
                    break;
                case "app/active":
                    AppActiveEvent activeEvent = (AppActiveEvent) event;
                    apiClient.sendAppActive(activeEvent);
                    break;
                case "app/network":
                case "app/track":
                case "app/network_conf":
                case "app/location":
                case "app/sensors":
                case "app/contacts":
                case "app/versions":
                    apiClient.sendEvent(event);
                    break;
                case "error":
                    apiClient.sendError(event);
                    break;
            }
            return true;
        } catch (Exception e) {
            SdkLog.error("ForterClient", "Caught exception trying to sendEvent: " + e.getMessage());
            return false;
        }
    }

    private boolean validateConfig(boolean logOnInvalid) {
        return isConfigValid(getConfig(), logOnInvalid);
    }

    /**
     * Creates a fresh ApiClient on every call, including the re-init path in init() and the resume
     * path in handleLifecycle().
     */
    private synchronized void setupContext(@NonNull final Context context) {
        this.contextRef = new WeakReference<>(context);
        this.apiClient = new ApiClient();
    }

    /**
     * Screen events and the APP_ACTIVE and ACCOUNT_ID_ADDED actions do not count as first
     * activity. Any other event does.
     */
    private boolean shouldTriggerAppActive(Event event) {
        if (event instanceof ScreenEvent) {
            return false;
        }

        if (event instanceof UserActionEvent) {
            UserAction action = ((UserActionEvent) event).getAction();
            switch (action) {
                case APP_ACTIVE:
                case ACCOUNT_ID_ADDED:
                    return false;
            }
        }
        return true;
    }

    private void startSdk() {
        // Set first because the network listener and integration starters below call
        // isInitialized(). Without it, that call would re-enter startSdk() through
        // validateState().
        this.initStarted = true;

        final Context context = getContext();
        if (context == null) {
            deliver(MessageType.INIT_FAILURE, null);
            return;
        }

        // Start services
        startNetworkListener(context);
        initIntegrations(context);

        deliver(MessageType.INIT_SUCCESS, null);

        SdkLog.info("ForterClient", "[ForterSDK] started successfully");
    }

    @Nullable
    private Context getContext() {
        return this.contextRef != null && this.contextRef.get() != null ? this.contextRef.get() : null;
    }

    public static SdkClient getInstance() {
        return SdkClient.INSTANCE;
    }

    /**
     * A failure in either step is logged and leaves the field null. A null eventBuffer keeps
     * validateState() false.
     */
    private void initHelpers() {
        this.apiClient = new ApiClient();

        // EventBuffer might be null here
        try {
            this.eventBuffer = new EventBuffer();
        } catch (Throwable e) {
            SdkLog.error("ForterClient", String.format(("ForterClient::initHelpers() -> got exception while creating new events_buffer!! : %s"), e.getMessage()));
        }

        // Handler thread creation
        try {
            this.handlerThread = new HandlerThread("ForterClient");
            this.handlerThread.start();
            final Looper looper = this.handlerThread.getLooper();
            this.handler = new Handler(looper);
        } catch (Throwable e) {
            final String msg = String.format(("ForterClient::initHelpers() -> got exception while creating new handlerThread!! : %s"), e.getMessage());
            SdkLog.error("ForterClient", msg);
            // logError() goes through queueErrorEvent(), which requires isInitialized().
            // initTimestamp is still -1 on first init, so this error is only logged locally.
            logError(msg);
        }
    }

    /**
     * Schedules a buffer flush with the configured interval
     */
    private void flushBuffer() {
        // The -1 is ignored because isImmediate is false; the delay comes from the config.
        this.scheduleBufferFlush(false, -1);
    }

    private void initFirstActiveIntegrations() {
        Context context = getContext();
        if (context != null && !this.appActiveTriggered) {
            this.appActiveTriggered = true;
            IntegrationKit.onAppActive(context);
        }
    }

    public void initIntegrations(final Context context) {
        // The helper is created at most once, and only when background tracking is enabled in the
        // config.
        if (integrationHelper != null || !isInitialized()) return;

        if (config != null && config.isBackgroundTracking()) {
            integrationHelper = new IntegrationHelper();
            integrationHelper.start(context, config.getMaxRetryWindow(), config.getMaxEventsPerBatch());
        }
    }

    void handleLifecycle(final ActivityState state, final Context context) {
        try {
            switch (state) {
                case ON_RESUMED:
                    // Anyway always set the context.
                    if (getContext() == null) {
                        // Only fills in a missing context, so an earlier live context is kept.
                        // This call also replaces the ApiClient.
                        setupContext(context);
                    }
                    ActivityTracker.setContext(context);
                    AppState.getInstance().setForeground(true);
                    break;
                case ON_PAUSED:
                    AppState.getInstance().setForeground(false);
                    break;
            }
        } catch (Exception e) {
            this.logError(String.format(("ForterClient::activityEvent(withContext) -> got exception: %s"), e.getMessage()));
        }
    }

    void onActivityEvent(final ActivityState state, final Activity activity, final Bundle arg) {
        try {
            if (activity != null) {
                // Use application context.
                this.handleLifecycle(state, activity.getApplicationContext());
            } else {
                SdkLog.debug("ForterClient", "activityEvent was called with null activity");
            }

            // Recorded on every resume, including when the activity is null. A null state throws
            // here and is caught below.
            if (state.equals(ActivityState.ON_RESUMED)) {
                ActivityTracker.setActivity(activity);
            }
        } catch (Exception e) {
            this.logError(String.format(("ForterClient::activityEvent(withActivity) -> got exception: %s"), e.getMessage()));
        }
    }

    @Override
    public void deliver(final MessageType type, final Object data) {
        // With no listeners this is a no-op.
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        try {
            // A throwing listener stops delivery to the listeners after it. The exception is only
            // logged.
            for (final MessageSink listener : this.listeners) {
                listener.deliver(type, data);
            }
        } catch (Exception e) {
            SdkLog.error("ForterClient", "Could not call onMessage in message receiver. Ex: " + e.getMessage());
        }
    }

    /**
     * logs an error
     *
     * @param msg the error reason string to include
     */
    public void logError(final String msg) {
        queueErrorEvent(msg, null);
    }

    /**
     * Generates and sends an error event
     *
     * @param msg   the error message
     * @param extra an extra string to include with the error object
     */
    public void queueErrorEvent(String msg, String extra) {
        // Error events are dropped before initialization.
        if (!this.isInitialized()) {
            return;
        }

        // trackEvent() may schedule a delayed flush. The flush below sends right away regardless
        // of isReadyToSend().
        trackEvent(new ErrorEvent(msg, extra));

        // Always send error events
        flushEvents();
    }

    /**
     * Adds the ability to disable or enable event sending over the network. <br>
     * When sending gets enabled again, the queued events are pushed.
     *
     * @param enabled <strong>true</strong> if you wish to enable back this instance.<br>
     *                <strong>false</strong> if you wish to disable this instance.
     */
    public void setSubmitPaused(final boolean enabled) {
        if (!isInitialized()) {
            return;
        }

        // Flushes only on a disabled-to-enabled transition, and does so before the new flag is
        // stored.
        if (!config.isSendingEnabled() && enabled) {
            flushEvents();
        }

        config.setSendingEnabled(enabled);
    }

    /**
     * Pushes all queued up events to the server.
     *
     * @return false if there is no event buffer or the flush failed
     */
    public boolean flushEvents() {
        SdkLog.debug("ForterClient", "Pushing events to server");
        // Returns false when no buffer exists.
        return this.eventBuffer != null && this.eventBuffer.flush();
    }

    /**
     * Initializes the client.
     *
     * @param context application {@link Context} instance of your application.
     * @param config  SDK configuration instance.
     * @return <strong>true</strong> in case initialization succeeded.
     * <br><strong>false</strong> otherwise.
     */
    public boolean init(final Context context, final SdkConfig config) {
        String errMsg = "Failed to initiate SDK";
        // A missing context or application context fails before the config is looked at.
        if (context == null || context.getApplicationContext() == null) {
            errMsg += " -> context was null";
        } else if (config != null) {
            // The config is applied before the state check, so a repeated init() also replaces the
            // config.
            applyConfig(config);

            // Stores the application context and a fresh ApiClient so that validateState() below
            // can see a context.
            setupContext(context.getApplicationContext());
            // A valid state here means an earlier init already built the helpers and set
            // initTimestamp. In that case only the buffer is flushed.
            if (validateState(true, false)) {
                // State is valid -> update context for this
                this.eventBuffer.flush();
                SdkLog.warn("ForterClient", "SDK already initiated. Updating context.");
            } else {
                contextRef = new WeakReference<>(context.getApplicationContext());
                initHelpers();
                // Set only after the helpers exist; until then validateState() reports
                // uninitialized.
                initTimestamp = System.currentTimeMillis();
                SdkLog.debug("ForterClient", "Initiating SDK with context and configuration");
                startSdk();
            }
            return true;
        } else {
            errMsg += " -> configuration was null";
        }
        SdkLog.info("ForterClient", errMsg);
        deliver(MessageType.INIT_FAILURE, null);
        return false;
    }

    /**
     * Passes a new location to the integrations.
     *
     * @param location {@link Location} data to update
     * @return <strong>true</strong> in case successfully updated location
     * <br><strong>false</strong> otherwise.
     */
    public boolean updateLocation(Location location) {
        Context context = getContext();
        if (!isInitialized() || context == null) {
            return false;
        }
        IntegrationKit.updateLocation(context, location);
        return true;
    }

    /**
     * Queues an event and schedules a buffer flush when sending is possible.
     *
     * @param eventData {@link Event} with trackable data
     * @return <strong>true</strong> if event queued/send.
     * <br><strong>false</strong> otherwise
     */
    public boolean trackEvent(Event eventData) {
        return this.queueEvent(eventData, false);
    }

    /**
     * Queues a <i>trackEvent</i>.
     *
     * @param eventData {@link Event} with trackable data
     * @param force     <strong>true</strong> to only queue the event without scheduling a buffer flush. <br>
     *                  <strong>false</strong> to also schedule a buffer flush when sending is possible.
     * @return <strong>true</strong> if event queued/send.
     * <br><strong>false</strong> otherwise
     */
    public boolean queueEvent(final Event eventData, final boolean force) {
        if (!isInitialized()) {
            return false;
        }

        try {
            // A failure to add is caught and logged, yet the method still returns true once
            // initialized.
            this.eventBuffer.add(eventData);
            deliver(MessageType.EVENT_QUEUED, eventData);

            // Only events queued before the first app-active trigger are checked.
            if (!this.appActiveTriggered) {
                try {
                    if (shouldTriggerAppActive(eventData)) {
                        this.initFirstActiveIntegrations();
                    }
                } catch (Exception e) {
                    queueErrorEvent("Failed to check for shouldTriggerAppActiveEventsForEventType ", e.getMessage());
                }
            }
        } catch (Exception e) {
            this.logError(String.format("Failed to queue event, got ex: %s", e.getMessage()));
        }

        // force skips scheduling. Otherwise the optedOut flag inside isReadyToSend() keeps at most
        // one scheduled flush pending.
        if (!force && isReadyToSend(this.config)) {
            this.flushBuffer();
        }
        return true;
    }

    /**
     * Adds an account id and queues an account-id-added event.
     *
     * @param accountIdType is the id type {@link AccountIdType}
     * @param accountId     is the id value {@link String}
     * @return true if the account id was added and the event was queued
     */
    public boolean addIdentifier(@NonNull AccountIdType accountIdType, @NonNull String accountId) {
        // A merchant id goes onto the config; other types go to AccountIds. The event is queued
        // only when the id was stored, because && short-circuits.
        boolean added;
        if (accountIdType == AccountIdType.MERCHANT_ACCOUNT_ID) {
            added = setMerchantAccount(accountId);
        } else {
            added = AccountIds.addId(accountIdType, accountId);
        }
        return added && trackEvent(new UserActionEvent(UserAction.ACCOUNT_ID_ADDED));
    }

    /**
     * Checks for validity of SDK state
     *
     * @return true if SDK state is valid
     */
    public synchronized boolean validateState(final boolean logInvalid, final boolean verbose) {
        // All checks run so each problem can be logged. Config and context problems log with
        // logInvalid alone; the rest also need verbose.
        boolean valid = true;
        final SdkConfig config = this.config;

        if (config == null) {
            if (logInvalid) {
                SdkLog.info("ForterClient", "Forter state validation: Configuration cannot be null");
            }
            valid = false;
        }

        if (getContext() == null) {
            if (logInvalid) {
                SdkLog.info("ForterClient", "Forter state validation: Context cannot be null");
            }
            valid = false;
        }

        if (this.initTimestamp < 0) {
            if (logInvalid && verbose) {
                SdkLog.info("ForterClient", "Forter state validation: Initiation TS cannot be negative");
            }
            valid = false;
        }

        if (this.eventBuffer == null) {
            if (logInvalid && verbose) {
                SdkLog.info("ForterClient", "Forter state validation: Event buffer cannot be null");
            }
            valid = false;
        }

        if (this.apiClient == null) {
            if (logInvalid && verbose) {
                SdkLog.info("ForterClient", "Forter state validation: Forter API client cannot be null");
            }
            valid = false;
        }
        // Start the sdk services.
        if (valid && !this.initStarted) {
            // Side effect: the first successful validation starts the SDK while holding this lock.
            // This includes any isInitialized() call.
            startSdk();
        }
        return valid;
    }

    /**
     * Checks for validity of configuration object alone
     *
     * @return true if configuration passes validation
     */
    public boolean checkValidState() {
        // Only logs and returns the result. Callers in this class ignore the return value.
        return validateConfig(true);
    }

    /**
     * Get the configuration object.
     *
     * @return {@link SdkConfig} of SDK instance.
     * <br><em>WARNING:</em> this method may return <strong>null</strong> in case the configuration was not set.
     */
    public synchronized SdkConfig getConfig() {
        return this.config;
    }

    public void startNetworkListener(final Context context) {
        if (networkListener != null || !isInitialized()) return;

        try {
            networkListener = new NetworkChangesListener();
            networkListener.register(context);
        } catch (Exception e) {
            SdkLog.error("ForterClient", "Failed to register for network updates", e);
        }
    }

    /**
     * A non-logging validateState(). It takes the instance lock and can start the SDK.
     */
    public boolean isInitialized() {
        return this.validateState(false, false);
    }

    /**
     * Synchronized so the handler thread and calling threads see the same flag.
     */
    public synchronized boolean isOptedOut() {
        return this.optedOut;
    }

    public synchronized void setOptedOut(final boolean optedOut) {
        this.optedOut = optedOut;
    }

    public boolean sendEventNow(final Event event) {
        final boolean success = this.sendEvent(event);
        return success;
    }

    /**
     * Counts the API client's queue, not eventBuffer. Returns 0 before an API client exists.
     */
    public int getBufferedEventCount() {
        if (this.apiClient != null) {
            return this.apiClient.getQueueSize();
        }
        return 0;
    }

    public void sendAnalytics(@NonNull Context context) {
        if (!isInitialized()) {
            return;
        }

        // Calls within 1500 ms of the last accepted one are dropped. For example, after an
        // accepted call at t=10000, anything before t=11500 is dropped. The time only advances on
        // accepted calls.
        if (this.lastAnalyticsTime + 1500 > System.currentTimeMillis()) {
            SdkLog.verbose("ForterClient", "NOT SENDING ANALYTICS CALLS -> duplicated calls were dropped");
        } else {
            SdkLog.verbose("ForterClient", "SENDING ANALYTICS CALLS");
            this.lastAnalyticsTime = System.currentTimeMillis();
            this.apiClient.queueAnalytics(context);
            this.apiClient.queueAnalyticsUrl("https://%MOBILE_ID%-%SITE_ID%.cdn.vendor.example/prop.json?load=%GUID_ID%", context);
            this.apiClient.queueAnalyticsUrl("https://cdn46.vendor.example/%SITE_ID%/%MOBILE_ID%/prop.json?cb=%GUID_ID%", context);
            this.apiClient.queueAnalyticsUrl("https://%MOBILE_ID%-%SITE_ID%.cdn.vendor.example/prop.json?load=%GUID_ID%", context);
        }
    }
}
