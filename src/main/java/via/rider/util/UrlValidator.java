package via.rider.util;

import okhttp3.z;

public class UrlValidator {
    public static boolean isValidUrl (String url) {
        return (z.g(url) != null);
    }
}
