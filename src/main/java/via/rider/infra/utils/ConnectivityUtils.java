/*
 * isConnected asks the system for an active, connected network. ping uses it as a quick gate, then
 * opens an HTTP connection on a new thread and posts the outcome back through ActivityUtil.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.net.URL;

import via.rider.infra.InfraConsts;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;

public class ConnectivityUtils {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(ConnectivityUtils.class);

    public static boolean isConnected(Context context) {
        // A null context or a missing connectivity service counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Checks off the main thread whether the server at the url answers; the result comes on the main thread.
     */
    public static void ping(Context context, final String url, @NonNull final ActionCallback<Boolean> callback) {
        if (!isConnected(context)) {
            // When offline, the callback runs at once on the caller's thread and is not posted to
            // the main thread.
            callback.call(false);
            return;
        }
        new Thread(() -> {
            boolean reachable;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Both timeouts are set, so a silent server ends the attempt after at most a
                // connect timeout plus a read timeout.
                connection.setConnectTimeout(InfraConsts.DEFAULT_TIMEOUT_IN_MILLIS);
                connection.setReadTimeout(InfraConsts.DEFAULT_TIMEOUT_IN_MILLIS);
                // Any positive HTTP status, even 404 or 500, counts as reachable. Only a failed
                // connection, or a response not valid as HTTP (which gives -1), counts as down.
                reachable = connection.getResponseCode() > 0;
            } catch (Exception e) {
                LOGGER.warning("ping " + url + " failed: " + e);
                reachable = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final boolean result = reachable;
            ActivityUtil.runOnMainThread(() -> callback.call(result));
        }).start();
    }
}
