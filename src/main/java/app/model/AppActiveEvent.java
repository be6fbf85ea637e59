/*
 * Gathers device, network, SIM, locale, storage and app details through setters into one
 * "app/active" event and turns them into JSON. getPayload maps each field to its JSON key,
 * getExtendedPayload builds a fresh payload and drops eight of those keys, and toEnvelope wraps
 * the full payload together with the event type. Each payload reflects the fields as they stand
 * when it is built, so every setter should be called before any payload or envelope is requested.
 * The timestamp is fixed when the object is constructed.
 */
package app.model;

import app.api.ExtendedEvent;
import app.client.SdkClient;

import com.forter.mobile.fortersdk.utils.SdkLogger;
import com.forter.mobile.fortersdk.utils.SdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActiveEvent implements ExtendedEvent {

    private String deviceUid;
    private String deviceAppUid;
    private String appVersion;
    private String locale;
    private String networkType;
    private String roaming;
    private String networkCarrier;
    private String networkMcc;
    private String networkMnc;
    private String simCarrier;
    private String simMcc;
    private String simMnc;
    private String currency;
    private String enabledKeyboardsLanguages;
    private String deviceType;
    private String deviceName;
    private String deviceUptime;
    private String deviceFirstBoot;
    private String userFormatLocalTime;
    private String normalizedLocalTime;
    private String displayResolution;
    private String availableStorageCapacity;
    private String totalStorageCapacity;
    private String osVersion;
    private String osBuild;
    private String vendor;
    private String platform;
    private String defaultBrowser;
    /**
     * Held as a JSON object and put whole into the payload as a nested object, like ringtones,
     * usersInfo and applicationsInfo below.
     */
    private JSONObject romBuildInfo;
    private String simulator;
    private String jailbroken;
    /**
     * A primitive, so "isFirstRun" is written even when the setter is never called, with a default
     * of false.
     */
    private boolean firstRun;
    private String canInstallUnknownApps;

    private JSONObject ringtones;
    private JSONObject usersInfo;
    private JSONArray accounts;
    private JSONObject applicationsInfo;

    /**
     * The -1 initializer is always overwritten, because both constructors assign the timestamp.
     */
    private long timestamp = -1;

    public AppActiveEvent() {
        // The timestamp is the wall-clock time in milliseconds at construction, not the time the
        // payload is built or sent.
        this(System.currentTimeMillis());
    }

    public AppActiveEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setJailbroken(String jailbroken) {
        this.jailbroken = jailbroken;
    }

    public void setDeviceUptime(String deviceUptime) {
        this.deviceUptime = deviceUptime;
    }

    public void setSimCarrier(String simCarrier) {
        this.simCarrier = simCarrier;
    }

    public void setSimMcc(String networkMcc) {
        this.simMcc = networkMcc;
    }

    @Override
    public JSONObject getExtendedPayload(){
        // getPayload returns a new object on each call, so removing keys here never changes a
        // payload handed out earlier.
        JSONObject payload = getPayload();
        // Removing a key that was never added, such as one whose field was null, does nothing.
        payload.remove("networkType");
        payload.remove("deviceUptime");
        payload.remove("deviceFirstBoot");
        payload.remove("userFormatLocalTime");
        payload.remove("normalizedLocalTime");
        payload.remove("displayResolution");
        payload.remove("availableStorageCapacity");
        // The result keeps every other key, including totalStorageCapacity; only
        // availableStorageCapacity is dropped from the two storage values.
        payload.remove("isFirstRun");

        return payload;
    }

    public void setSimMnc(String networkMnc) {
        this.simMnc = networkMnc;
    }

    public void setAccounts(JSONArray accounts) {
        this.accounts = accounts;
    }

    public void setRomBuildInfo(JSONObject romBuildInfo) {
        this.romBuildInfo = romBuildInfo;
    }

    public void setFirstRun(boolean isFirstRun) {
        this.firstRun = isFirstRun;
    }

    @Override
    public JSONObject getPayload() {
        // With org.json, putting a null value leaves that key out, so unset String and JSON fields
        // are missing from the payload rather than present as null.
        JSONObject payload = new JSONObject();
        try {
            payload.put("deviceUID", deviceUid);
            payload.put("deviceAppUID", deviceAppUid);
            payload.put("appVer", appVersion);
            // The SDK version comes from SdkUtils on every call and has no field or setter here.
            payload.put("sdkVer", SdkUtils.getSdkVersion());
            payload.put("locale", locale);
            payload.put("networkType", networkType);
            payload.put("isRoaming", roaming);
            payload.put("networkCarrier", networkCarrier);
            payload.put("networkMcc", networkMcc);
            payload.put("networkMnc", networkMnc);
            payload.put("simCarrier", simCarrier);
            payload.put("simMcc", simMcc);
            payload.put("simMnc", simMnc);
            payload.put("currency", currency);
            // Drops the first character of the stored string, so ",en,fr" becomes "en,fr". An
            // empty string becomes "FAILURE". A null value throws; the catch below then logs the
            // exception and the payload keeps only the keys put before this one.
            payload.put("enabledKeyboardsLanguages", enabledKeyboardsLanguages.length() > 0 ?
                    enabledKeyboardsLanguages.substring(1) : "FAILURE");
            payload.put("deviceType", deviceType);
            payload.put("deviceName", deviceName);
            payload.put("deviceUptime", deviceUptime);
            payload.put("deviceFirstBoot", deviceFirstBoot);
            payload.put("userFormatLocalTime", userFormatLocalTime);
            payload.put("normalizedLocalTime", normalizedLocalTime);
            payload.put("displayResolution", displayResolution);
            payload.put("availableStorageCapacity", availableStorageCapacity);
            payload.put("totalStorageCapacity", totalStorageCapacity);
            payload.put("osVersion", osVersion);
            payload.put("osBuild", osBuild);
            payload.put("vendor", vendor);
            payload.put("platform", platform);
            payload.put("defaultBrowser", defaultBrowser);
            payload.put("romBuildInfo", romBuildInfo);
            payload.put("isSimulator", simulator);
            payload.put("isJailbroken", jailbroken);
            // The key is renamed from the field: firstRun is written as "isFirstRun", just as
            // roaming, simulator and jailbroken gain an "is" prefix.
            payload.put("isFirstRun", firstRun);
            payload.put("canInstallUnknownApps", canInstallUnknownApps);
            payload.put("ringtones", ringtones);
            payload.put("usersInfo", usersInfo);
            payload.put("accounts", accounts);
            payload.put("applicationsInfo", applicationsInfo);
        } catch (Exception ex) {
            // The error is reported through the client singleton, so building a payload also
            // depends on SdkClient.getInstance() being reachable.
            SdkClient.getInstance().logError("Failed generating app/active: " + ex);
        }
        return payload;
    }

    public void setDeviceFirstBoot(String deviceFirstBoot) {
        this.deviceFirstBoot = deviceFirstBoot;
    }

    public void setRingtones(JSONObject ringtones) {
        this.ringtones = ringtones;
    }

    @Override
    public JSONObject toEnvelope() {
        // The envelope always carries the full payload from getPayload, not the trimmed one from
        // getExtendedPayload.
        JSONObject envelope = new JSONObject();
        try {
            // The type string is the same "app/active" value that getEventType returns.
            envelope.put("type", getEventType());
            envelope.put("data", getPayload());
        } catch (JSONException e) {
            // On failure the envelope may lack "type" or "data", but it is still returned.
            SdkLogger.logError(AppActiveEvent.class.toString(), "Error while creating JSON");
        }
        return envelope;
    }


    public void setNormalizedLocalTime(String normalizedLocalTime) {
        this.normalizedLocalTime = normalizedLocalTime;
    }

    public void setUsersInfo(JSONObject usersInfo) {
        this.usersInfo = usersInfo;
    }

    public void setUserFormatLocalTime(String userFormatLocalTime) {
        this.userFormatLocalTime = userFormatLocalTime;
    }

    public void setApplicationsInfo(JSONObject applicationsInfo) {
        this.applicationsInfo = applicationsInfo;
    }

    public void setCanInstallUnknownApps(String canInstallUnknownApps) {
        this.canInstallUnknownApps = canInstallUnknownApps;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public void setDeviceAppUid(String deviceAppUid) {
        this.deviceAppUid = deviceAppUid;
    }

    @Override
    public String getEventType() {
        // A constant, so every instance reports the same event type no matter how its fields are
        // set.
        return "app/active";
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setNetworkCarrier(String networkCarrier) {
        this.networkCarrier = networkCarrier;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public void setNetworkMcc(String networkMcc) {
        this.networkMcc = networkMcc;
    }

    public void setNetworkMnc(String networkMnc) {
        this.networkMnc = networkMnc;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The stored value is expected to carry one leading character that getPayload removes; for
     * example ",de" is sent as "de".
     */
    public void setEnabledKeyboardsLanguages(String enabledKeyboardsLanguages) {
        this.enabledKeyboardsLanguages = enabledKeyboardsLanguages;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDisplayResolution(String displayResolution) {
        this.displayResolution = displayResolution;
    }

    public void setAvailableStorageCapacity(String availableStorageCapacity) {
        this.availableStorageCapacity = availableStorageCapacity;
    }

    public void setTotalStorageCapacity(String totalStorageCapacity) {
        this.totalStorageCapacity = totalStorageCapacity;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsBuild(String osBuild) {
        this.osBuild = osBuild;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDefaultBrowser(String defaultBrowser) {
        this.defaultBrowser = defaultBrowser;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }
}
