/*
 * Converts between latitude/longitude in degrees and spherical Mercator metres on a 6378137 m
 * radius, clamping latitude to ±90 and wrapping longitude into ±180 in both directions.
 */
package via.rider.util;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjection {

    private static double earthRadiusY = 6378137.0;
    private static double earthRadiusX = 6378137.0;

    public static double[] toMercator(LatLng coordinate) {
        double latitude = clampLatitude(coordinate.latitude);
        double longitude = normalizeLongitude(coordinate.longitude);

        latitude = Math.toRadians(latitude);
        longitude = Math.toRadians(longitude);

        // At the clamped extremes the tangent term reaches zero or grows very large, so ±90 gives
        // an infinite or extreme y value.
        double mercatorY = earthRadiusY * Math.log(Math.tan((latitude + (Math.PI / 2)) / 2));
        double mercatorX = earthRadiusX * longitude;

        return new double[]{mercatorX, mercatorY};
    }

    public static LatLng toLatLng(double mercatorX, double mercatorY) {
        double latitude = (2 * Math.atan(Math.exp(mercatorY / earthRadiusY))) - (Math.PI / 2);
        double longitude = mercatorX / earthRadiusX;

        latitude = Math.toDegrees(latitude);
        longitude = Math.toDegrees(longitude);

        latitude = clampLatitude(latitude);
        longitude = normalizeLongitude(longitude);

        return new LatLng(latitude, longitude);
    }

    private static double clampLatitude(double latitude) {
        return Math.min(90, Math.max(-90, latitude));
    }

    private static double normalizeLongitude(double longitude) {
        if (longitude < -180 || longitude > 180) {
            // Wraps out-of-range values back into range, e.g. 190 gives (370 % 360) − 180 = −170,
            // and −190 gives −10 + 180 = 170 because Java's % keeps the sign of the dividend.
            double adjusted = (longitude + 180) % 360;

            if (adjusted < 0) {
                longitude = adjusted + 180;
            } else {
                longitude = adjusted + -180;
            }
        }

        return longitude;
    }
}
