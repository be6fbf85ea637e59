/*
 * Builds the SDK's HTTP requests and hands them to NetworkHelper. upload wraps events and the
 * app/versions analytics record in a JSON body with the configured ids and a timestamp, and sends
 * it to UPLOAD_URL followed by the event type. Analytics URLs are sent as GETs. URL templates are
 * filled from the SdkClient configuration, resolve may then move them to the server set by
 * setServerUrl, and every request passes through the RequestLogger before being queued.
 */
package network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.api.Event;
import app.client.SdkClient;
import app.model.AppActiveEvent;
import app.model.NavigationEvent;
import app.model.SdkConfig;

import com.forter.mobile.fortersdk.utils.SdkLog;
import com.forter.mobile.fortersdk.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's events to the upload endpoint and its analytics calls
 */
public class ApiClient {

    private static final String UPLOAD_URL = "https://mobile.vendor.example/%SITE_ID%/%MOBILE_ID%/";

    // when set, every request goes to this server (scheme, host and port), keeping its path and query
    private static volatile String serverUrl = null;

    private final NetworkHelper networkHelper = new NetworkHelper();
    private final RequestLogger requestLogger = new RequestLogger();
    private final ResponseLogger responseLogger = new ResponseLogger();

    /**
     * Points every request of the SDK at another server, e.g. "http://127.0.0.1:8080"; null restores the SDK's hosts.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    static String resolve(String url) {
        // Read once into a local, so a concurrent setServerUrl can't change it between the null
        // check and its use.
        String server = serverUrl;
        if (server == null) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Placeholders are filled by plain text replacement from the current configuration; a template
     * without them is returned unchanged.
     */
    private static String fill(String template) {
        SdkConfig config = SdkClient.getInstance().getConfig();
        return template.replace("%SITE_ID%", String.valueOf(config.getAppKey()))
                .replace("%MOBILE_ID%", String.valueOf(config.getEndpoint()))
                .replace("%GUID_ID%", String.valueOf(config.getDeviceId()));
    }

    private boolean enqueue(HttpConnector.Request request) {
        requestLogger.transform(request);
        return networkHelper.enqueue(request);
    }

    private boolean upload(String type, JSONObject data, long timestamp) {
        SdkConfig config = SdkClient.getInstance().getConfig();
        JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("data", data);
            body.put("siteId", config.getAppKey());
            body.put("mobileUid", config.getEndpoint());
            body.put("deviceUid", config.getDeviceId());
            body.put("accountId", config.getMerchantKey());
            body.put("ts", timestamp);
        } catch (JSONException e) {
            SdkLog.error("ForterAPIClient", "Failed building the body of " + type, e);
            // A body that can't be built is logged and reported as false, and nothing is queued.
            return false;
        }
        // The type is appended after filling and before resolve, so it becomes part of the path an
        // overriding server keeps; for example, type "app/versions" ends the URL with
        // "/app/versions".
        return enqueue(new HttpConnector.BodyRequest(resolve(fill(UPLOAD_URL) + type), body.toString(), responseLogger));
    }

    public boolean sendEvent(Event event) {
        return upload(event.getEventType(), event.getPayload(), event.getTimestamp());
    }

    public boolean sendNavigation(NavigationEvent event) {
        // Navigation, app-active and error events all go through sendEvent and upload unchanged.
        return sendEvent(event);
    }

    public boolean sendAppActive(AppActiveEvent event) {
        return sendEvent(event);
    }

    public boolean sendError(Event event) {
        return sendEvent(event);
    }

    /**
     * @return the number of requests not answered yet
     */
    public int getQueueSize() {
        // Counts the requests NetworkHelper still has in progress.
        return networkHelper.getActiveRequestCount();
    }

    /**
     * Sends the versions of the app, the SDK and the OS
     */
    public boolean queueAnalytics(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("appPackage", context.getPackageName());
            try {
                data.put("appVer", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // JSONObject.put with a null value removes the key, so appVer is left out of the
                // record when the package can't be found.
                data.put("appVer", null);
            }
            data.put("sdkVer", SdkUtils.getSdkVersion());
            data.put("osVer", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            SdkLog.error("ForterAPIClient", "Failed building app/versions", e);
            return false;
        }
        return upload("app/versions", data, System.currentTimeMillis());
    }

    /**
     * Loads an analytics URL, its %SITE_ID%, %MOBILE_ID% and %GUID_ID% filled from the configuration
     */
    public boolean queueAnalyticsUrl(String urlTemplate, Context context) {
        return enqueue(new HttpConnector.Request(HttpConnector.Method.GET, resolve(fill(urlTemplate)), responseLogger));
    }
}
