package via.rider.util;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

import pickup.carts.R;

public class GeoUtils {

    private static final String STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap";

    /**
     * @return the url of a Google static map image centred on the point, with a marker on it
     */
    public static String getStaticMapUrl(Context context, double latitude, double longitude) {
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        return Uri.parse(STATIC_MAP_URL).buildUpon()
                .appendQueryParameter("center", point)
                .appendQueryParameter("zoom", "16")
                .appendQueryParameter("size", "600x300")
                .appendQueryParameter("markers", point)
                .appendQueryParameter("key", context.getString(R.string.string_google_maps_api_key))
                .build()
                .toString();
    }
}
