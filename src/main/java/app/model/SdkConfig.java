package app.model;

import com.forter.mobile.fortersdk.utils.DeviceIdProvider;

import java.util.concurrent.TimeUnit;

/**
 * This is the full configuration for the SDK.
 * It holds the following toggles:
 * <ul>
 *     <li>sendingEnabled</li>
 *     <li>backgroundTracking</li>
 *     <li>sessionTracking</li>
 *     <li>accountsEnabled</li>
 *     <li>appsEnabled</li>
 *     <li>networkEnabled</li>
 *     <li>simulatorCheck</li>
 *     <li>contactsEnabled</li>
 *     <li>cameraEnabled</li>
 *     <li>debugEnabled</li>
 * </ul>
 */
public class SdkConfig {

    // Identifying configuration (required)
    private String appKey = null;
    /**
     * Stays null until setMerchantKey() is called, because the constructor's first argument goes
     * to appKey.
     */
    private String merchantKey;
    private String endpoint;
    /**
     * Taken once at construction from DeviceIdProvider.
     */
    private String deviceId;

    private boolean debugEnabled = false; // toggle debug output

    // toggle sending
    private boolean sendingEnabled = true;

    // By default - do this only on manual tracking interface
    private boolean backgroundTracking = false;

    // by default collect contacts, accounts and apps
    private boolean contactsEnabled = true;
    private boolean accountsEnabled = true;
    private boolean appsEnabled = true;

    // toggle camera tracking
    private boolean cameraEnabled = true;

    // toggle network tracking, off by default
    private boolean networkEnabled = false;

    // by default the session tracking is turned off
    private boolean sessionTracking = false;

    // by default the device check runs on initialization
    private boolean simulatorCheck = true;

    // upload rate
    private int batchSize = 10; // in events
    /**
     * One day, which is 86400 seconds.
     */
    private int maxCacheAge = (int) TimeUnit.DAYS.toSeconds(1); // in seconds
    private int syncInterval = 3600; // in seconds (60 minutes)
    /**
     * Converting seconds to seconds leaves 1000, so this is 1000 seconds, not 1000 milliseconds.
     */
    private int flushInterval = (int) TimeUnit.SECONDS.toSeconds(1000); // in seconds
    private int retryCount = 3; // times to retry
    private int threadCount = 2; // min multi-batch transmission threads
    /**
     * 5 seconds, stored as 5000 milliseconds.
     */
    private int timeoutMs = (int) TimeUnit.SECONDS.toMillis(5); // in milliseconds
    private float sampleScale = 1; // decimal point
    /**
     * With a scale of 1 and a rate of 0, the result is 0.
     */
    private int sampleRate = 0; // percentage after multiplying by scale

    // Location override, null when not set
    private Boolean locationOverride = null;

    // More batch optimization
    private int maxEventsPerBatch = 100; // max events per batch
    /**
     * 5 minutes, which is 300 seconds.
     */
    private int maxRetryWindow = (int) TimeUnit.MINUTES.toSeconds(5); // window of how long to retry
    /**
     * 16 seconds, stored as 16000 milliseconds.
     */
    private long pollInterval = TimeUnit.SECONDS.toMillis(16); // poll interval in milliseconds

    /**
     * The first argument is stored as the app key, the one ClientProxy passes to KeyValidator.
     */
    public SdkConfig(final String merchantKey, final String endpoint) {
        setAppKey(merchantKey);
        setEndpoint(endpoint);
        setDeviceId(DeviceIdProvider.getDeviceId());
    }

    /**
     * Besides the key, endpoint and device id, only sendingEnabled and sampleRate have setters in
     * this class. Every other value keeps its default.
     */
    public boolean isBackgroundTracking() {
        return backgroundTracking;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setSendingEnabled(boolean sendingEnabled) {
        this.sendingEnabled = sendingEnabled;
    }

    public void setDeviceId(String deviceKey) {
        this.deviceId = deviceKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getMaxCacheAge() {
        return maxCacheAge;
    }

    public int getMaxEventsPerBatch() {
        return maxEventsPerBatch;
    }

    public int getMaxRetryWindow() {
        return maxRetryWindow;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public long getPollInterval() {
        return pollInterval;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public float getSampleScale() {
        return sampleScale;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isAppsEnabled() {
        return appsEnabled;
    }

    public boolean isSendingEnabled() {
        return sendingEnabled;
    }

    /**
     * Null means no override was set, which is distinct from false.
     */
    public Boolean getLocationOverride() {
        return locationOverride;
    }

    public boolean isContactsEnabled() {
        return contactsEnabled;
    }

    public boolean isAccountsEnabled() {
        return accountsEnabled;
    }

    public boolean isSimulatorCheck() {
        return simulatorCheck;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public boolean isSessionTracking() {
        return sessionTracking;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }
}
