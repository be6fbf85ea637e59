/*
 * Keeps one shared LocationHelper that hands callers the device location, either once through
 * typed receivers or continuously through fused-location callbacks. A one-shot request checks
 * permission, then prefers the static LastLocationHolder fix, then the provider's cached last
 * location, and falls back to a single live update when that lookup fails; each path stores the
 * fix in lastLocation before notifying. Start and stop both short-circuit to LastLocationHolder
 * whenever it holds a location, so no provider updates are requested or removed then.
 */
package via.rider.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;

import via.rider.ViaRiderApplication;
import via.rider.frontend.geo.GeoPoint;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocationUtils;

public class LocationHelper {

    private static ViaLogger logger = ViaLogger.getLogger(ViaRiderApplication.class);
    private static LocationHelper instance;
    /**
     * Last fix handed to a receiver; may be null when permission is missing or the provider had no
     * cached location.
     */
    private Location lastLocation;
    /**
     * Callback of the fallback live request started in fetchLocation, kept so that request can
     * remove itself after its first fix.
     */
    private LocationCallback locationCallback;

    public interface ProcessedLocationReceiver extends LocationReceiver<GeoPoint> {
    }

    public interface RawLocationReceiver extends LocationReceiver<Location> {
    }

    public interface LatLngReceiver extends LocationReceiver<LatLng> {
    }

    /**
     * The type parameter is the shape of the location handed over; notifyLocation recognises only
     * the three subinterfaces above.
     */
    public interface LocationReceiver<LatLngType> {
        void onLocationReceived(LatLngType location);
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }

        return instance;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean hasLocation() {
        return LocationUtils.isLocationServicesEnabled(ViaRiderApplication.getInstance()) &&
                lastLocation != null;
    }

    /**
     * Dispatches by receiver subtype, converting lastLocation as needed; null, or a receiver
     * implementing only LocationReceiver, gets no call.
     */
    private void notifyLocation(LocationReceiver locationReceiver) {
        if (locationReceiver != null) {
            if (locationReceiver instanceof RawLocationReceiver) {
                locationReceiver.onLocationReceived(lastLocation);
            } else if (locationReceiver instanceof LatLngReceiver) {
                locationReceiver.onLocationReceived(MapGeoUtils.toLatLng(lastLocation));
            } else if (locationReceiver instanceof ProcessedLocationReceiver) {
                locationReceiver.onLocationReceived(MapGeoUtils.toModelPoint(lastLocation));
            }
        }
    }

    /**
     * The callback may run synchronously (no permission, or a holder fix) or later when the
     * provider task completes.
     */
    public void requestLastLocation(LocationReceiver locationReceiver) {
        fetchLocation(ViaRiderApplication.getInstance(), locationReceiver);
    }

    public void requestRawLocation(RawLocationReceiver locationReceiver) {
        requestLastLocation(locationReceiver);
    }

    public void requestProcessedLocation(ProcessedLocationReceiver locationReceiver) {
        requestLastLocation(locationReceiver);
    }

    @SuppressLint("MissingPermission")
    private void fetchLocation(Context context, LocationReceiver locationReceiver) {
        // Without permission the receiver is still notified, with whatever lastLocation already
        // holds, possibly null.
        if (!PermissionUtils.hasPermissions(context, PermissionUtils.locationPermissions)) {
            notifyLocation(locationReceiver);
            return;
        }

        if (LastLocationHolder.hasLastLocation()) {
            // Copied via the Location copy constructor so later changes to the holder's object
            // don't alter lastLocation.
            lastLocation = new Location(LastLocationHolder.lastLocation);
            notifyLocation(locationReceiver);
            return;
        }

        FusedLocationProviderClient fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(context);
        fusedLocationProviderClient.getLastLocation()
                .addOnFailureListener(e -> {
                    logger.debug("FusedLocationProviderClient.getLastLocation() has failed");
                    locationCallback = requestLocationUpdates(ViaRiderApplication.getInstance(), 5000, location -> {
                        lastLocation = location;
                        notifyLocation(locationReceiver);
                        removeLocationUpdates(context, locationCallback);
                    });
                })
                .addOnCompleteListener(task -> {
                    // The complete listener runs on failure too; it returns here because the
                    // failure listener above covers that case. A successful task can still carry a
                    // null result when nothing is cached, and the receiver is then notified with
                    // null.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    try {
                        lastLocation = task.getResult();
                    } catch (Exception e) {
                        ViaRiderApplication.getInstance().getExceptionHandler().logException(e);
                    }
                    notifyLocation(locationReceiver);
                });
    }

    /**
     * With a holder location only its active callback is cleared, the argument is ignored and true
     * is returned. Otherwise removal happens only when the application reports its location client
     * connected, else false; a null callback just skips removal and logging.
     */
    public boolean stopLocationUpdates(@Nullable LocationCallback callback) {
        if (LastLocationHolder.hasLastLocation()) {
            LastLocationHolder.clearActiveCallback();
            return true;
        }

        ViaRiderApplication riderApp = ViaRiderApplication.getInstance();

        if (riderApp.isLocationClientConnected()) {
            getInstance().removeLocationUpdates(riderApp, callback);
            if (callback != null) {
                logger.debug("LOCATION_FLOW, Stop location updates: ok "
                        + callback.getClass().getSuperclass().getSimpleName() );
            }
            return true;
        }
        if (callback != null) {
            logger.debug("LOCATION_FLOW, Stop location updates: failed "
                    + callback.getClass().getSuperclass().getSimpleName() );
        }
        return false;
    }

    /**
     * Returns the callback the caller later passes to stopLocationUpdates, or null without
     * location permission. With a holder location the listener gets that fix once, immediately,
     * and no provider request is made.
     */
    @SuppressLint("MissingPermission")
    public LocationCallback startLocationUpdates(@NonNull LocationListener locationListener,
                                       long minimumTimeBetweenUpdatesInMillis) {
        if (LastLocationHolder.hasLastLocation()) {
            return LastLocationHolder.registerListener(locationListener);
        }

        ViaRiderApplication riderApp = ViaRiderApplication.getInstance();

        if (PermissionUtils.hasPermissions(riderApp, PermissionUtils.locationPermissions)) {
            LocationCallback locationCallback = getInstance().requestLocationUpdates(riderApp,
                    minimumTimeBetweenUpdatesInMillis, locationListener);
            logger.debug("LOCATION_FLOW, Start location updates: ok " + locationListener.getClass().getName());
            return locationCallback;
        }

        logger.debug("LOCATION_FLOW, location permission not granted");
        logger.warning("LOCATION_FLOW, Start location updates: failed " + locationListener.getClass().getName());
        return null;
    }

    @SuppressLint("MissingPermission")
    private LocationCallback requestLocationUpdates(Context context, long minimumTimeBetweenUpdatesInMillis,
                                                     LocationListener locationListener) {
        // Forwards only the newest fix of each delivered batch to the listener.
        LocationCallback locationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                locationListener.onLocationChanged(locationResult.getLastLocation());
            }
        };

        // The parameter becomes the fastest interval while the desired interval is fixed at 1000
        // ms; callbacks run on the main looper.
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(
                LocationRequest.create().setPriority(
                        LocationRequest.PRIORITY_HIGH_ACCURACY).
                        setFastestInterval(minimumTimeBetweenUpdatesInMillis).setInterval(1000),
                locationCallback, Looper.getMainLooper());

        return locationCallback;
    }

    /**
     * Null is ignored, so a callback that was never created can be passed.
     */
    private void removeLocationUpdates(Context context, @Nullable LocationCallback callback) {
        if (callback != null) {
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(callback);
        }
    }

    /**
     * Static location source that, once lastLocation is set, replaces the fused provider for
     * fetch, start and stop; no code here assigns lastLocation.
     */
    public static class LastLocationHolder {
        static LocationCallback activeCallback;
        static Location lastLocation;

        private static boolean hasLastLocation() {
            return lastLocation != null;
        }

        private static class ListenerLocationCallback extends LocationCallback {
            private final LocationListener listener;

            ListenerLocationCallback(LocationListener listener) {
                this.listener = listener;
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                listener.onLocationChanged(locationResult.getLastLocation());
            }
        }

        public static void clearActiveCallback() {
            activeCallback = null;
        }

        /**
         * Creates the callback, replays the held location to it synchronously, and keeps it as the
         * single active callback, replacing any earlier one.
         */
        public static LocationCallback registerListener(LocationListener locationListener) {
            activeCallback = new ListenerLocationCallback(locationListener);
            activeCallback.onLocationResult(LocationResult.create(Collections.singletonList(lastLocation)));
            return activeCallback;
        }
    }

    /**
     * Two independent one-way flags: each starts false and can only be set to true, never reset.
     */
    public static class FlagState {
        private boolean flagOne = false;
        private boolean flagTwo = false;

        public boolean getFlagOne() {
            return flagOne;
        }

        public boolean getFlagTwo() {
            return flagTwo;
        }

        public void setFlagOne() {
            flagOne = true;
        }

        public void setFlagTwo() {
            flagTwo = true;
        }
    }
}
