/*
 * Accepts a URL only when OkHttp's HttpUrl.parse can parse it.
 */
package via.rider.util;

import okhttp3.HttpUrl;

public class UrlValidator {
    public static boolean isValidUrl (String url) {
        return (HttpUrl.parse(url) != null);
    }
}
