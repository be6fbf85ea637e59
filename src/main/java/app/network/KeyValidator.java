/*
 * Checks a site id and a mobile UID by requesting a URL built from them and maps the outcome to
 * one of four codes. Empty input is answered without any network call. HTTP 200 maps to
 * KEY_ACCEPTED, any other status to KEY_REJECTED, and an IOException to SERVICE_UNREACHABLE. The
 * codes are distinct powers of two, but validate returns exactly one of them per call.
 */
package app.network;

import android.text.TextUtils;

import com.forter.mobile.fortersdk.utils.SdkLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks a site id and mobile UID with the vendor's key service. Only {@link #KEY_ACCEPTED} lets the SDK start.
 */
public class KeyValidator {

    public static final int KEY_MISSING = 1;
    public static final int SERVICE_UNREACHABLE = 2;
    public static final int KEY_REJECTED = 4;
    public static final int KEY_ACCEPTED = 8;

    private static final String KEY_SERVICE_URL = "https://keys.vendor.example/v1/%SITE_ID%/%MOBILE_ID%";

    public int validate(String siteId, String mobileUid) {
        // TextUtils.isEmpty is true for both null and "", so either missing value returns 1
        // without making a request.
        if (TextUtils.isEmpty(siteId) || TextUtils.isEmpty(mobileUid)) {
            return KEY_MISSING;
        }
        HttpURLConnection connection = null;
        try {
            String url = KEY_SERVICE_URL.replace("%SITE_ID%", siteId).replace("%MOBILE_ID%", mobileUid);
            // openConnection doesn't connect yet; getResponseCode below does, so network errors
            // surface there.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read may each take up to 5 seconds; a timeout is thrown as
            // SocketTimeoutException, an IOException, so it ends as SERVICE_UNREACHABLE.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Only exactly 200 is accepted; e.g. 204 or 404 both return KEY_REJECTED.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? KEY_ACCEPTED : KEY_REJECTED;
        } catch (IOException e) {
            SdkLog.warn("KeyValidator", "Key service unreachable: " + e);
            return SERVICE_UNREACHABLE;
        } finally {
            // Runs after any of the three outcomes, so the connection is released whichever code
            // is returned.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
