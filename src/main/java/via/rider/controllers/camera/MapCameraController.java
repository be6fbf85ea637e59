/*
 * Drives the Google Maps camera for the rider map: it wires the map's marker and camera listeners,
 * turns gestures from the gesture layout into direct camera moves, and runs the named animations
 * (to a location, to bounds, to a marker, and the dropoff reset). Camera movement flows from the
 * map listeners into onCameraMove and onCameraIdle, which forward to the MapEventListener and the
 * registered CameraListeners and end by posting CameraIdleEvent or CameraStateEvent on the event
 * bus. Shared flags tie the steps together: lastCameraPosition is the snap-back point for
 * gestures, skipIdleUpdate suppresses one idle report, programmaticMove marks the next move as
 * user-driven, and animationInProgress keeps bounds animations from overlapping. setMap must be
 * called when the map instance changes so the listeners are attached to the new map.
 */
package via.rider.controllers.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.MapActivity;
import via.rider.environment.AppConfigHolder;
import via.rider.eventbus.event.CameraAnimationFinishedEvent;
import via.rider.eventbus.event.CameraIdleEvent;
import via.rider.eventbus.event.CameraStateEvent;
import via.rider.eventbus.event.EnabledEvent;
import via.rider.eventbus.event.MarkerChangeState;
import via.rider.eventbus.event.PickupAnimationEvent;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocationUtils;
import via.rider.listeners.CameraListener;
import via.rider.listeners.VoidListener;
import via.rider.callbacks.MapEventListener;
import via.rider.model.CameraZoomAction;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.CityRepository;
import via.rider.util.EmailIntentUtils;
import via.rider.util.MapGeoUtils;

public class MapCameraController extends BaseMapController  {

    /**
     * Set while a bounds animation from fitBounds or showMyLocationAndPickup runs; any second such
     * request during that time is dropped, not queued.
     */
    private boolean animationInProgress;

    protected CityRepository cityRepository;

    public interface ResetDropoffListener {
        void onDropoffReset(LatLng requestedLatLng, LatLng actualLatLng);
    }

    protected static final ViaLogger cameraLogger = ViaLogger.getLogger(MapCameraController.class);

    /**
     * Saved when bounds animations end and by publishCameraState when the state is not in
     * progress; onTwoFingerPan and onGestureEnd move the camera back to its target.
     */
    protected CameraPosition lastCameraPosition;
    protected Location lastLocation;
    /**
     * Lets showMyLocationAndPickup repeat itself only once on map load; setMap clears it so a new
     * map gets its own repeat.
     */
    private boolean mapLoadHandled;
    private MapEventListener mapEventListener;
    /**
     * Keyed by listener class name, so at most one listener per class is held; the map is created
     * on the first add.
     */
    private ConcurrentHashMap<String, CameraListener> cameraListeners;
    private int offset = 0;
    /**
     * The last zoom band reported to the MapEventListener; because it starts at NONE, the first
     * camera move always reports a band.
     */
    private CameraZoomAction zoomLevel = CameraZoomAction.NONE;
    /**
     * One-shot flag: when set, the next idle skips onCameraChanged and clears the flag. It is set
     * by the marker animation callback and by animateToPosition when a place name is given.
     */
    boolean skipIdleUpdate = false;
    private boolean movedByUser = false;
    private boolean programmaticMove = false;
    private boolean startPositionSet = false;

    public MapCameraController(Activity activity, GoogleMap googleMap, MapEventListener eventListener) {
        super(activity, googleMap);
        this.cityRepository = new CityRepository(activity);
        this.mapEventListener = eventListener;
        initMapListeners();
    }

    /**
     * Posts MARKER_CLICKED and then CHANGE_STARTED before animating to the marker at zoom 17;
     * MarkerCameraCallback posts CHANGE_FINISHED on either outcome. Returning true consumes the
     * click, so the map's default marker handling does not run.
     */
    private GoogleMap.OnMarkerClickListener markerClickListener = marker -> {
        postEvent(MarkerChangeState.MARKER_CLICKED);
        postEvent(MarkerChangeState.CHANGE_STARTED);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(marker.getPosition())
                .zoom(17)
                .build()), new MarkerCameraCallback(this, marker));
        return true;
    };

    /**
     * A canceled move is handled exactly like an idle camera, so listeners still get the finish
     * notification.
     */
    private GoogleMap.OnCameraMoveCanceledListener cameraMoveCanceledListener = this::onCameraIdle;

    private GoogleMap.OnCameraIdleListener cameraIdleListener = this::onCameraIdle;

    private GoogleMap.OnCameraMoveListener cameraMoveListener = new GoogleMap.OnCameraMoveListener() {
        @Override
        public void onCameraMove() {
            MapCameraController.this.onCameraMove();
        }
    };

    private GoogleMap.OnCameraMoveStartedListener cameraMoveStartedListener = new GoogleMap.OnCameraMoveStartedListener() {
        @Override
        public void onCameraMoveStarted(int reason) {
            // A move counts as by the user when it comes from a gesture, or when animateToLocation
            // set programmaticMove before the move. The flag is cleared on every move start, so it
            // covers a single move only.
            movedByUser = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE || programmaticMove ;
            programmaticMove = false;
            cameraLogger.debug("GEOCODER_CHECK, mMovedByUser = " + movedByUser + ", reason = " + reason);

            notifyCameraMoveStarted(reason);
        }
    };

    /**
     * Called from the constructor and from setMap; it replaces any listeners already set on the
     * map, so only this controller's handlers stay attached.
     */
    private void initMapListeners() {
        map.setOnMarkerClickListener(markerClickListener);
        map.setOnCameraMoveCanceledListener(cameraMoveCanceledListener);
        map.setOnCameraIdleListener(cameraIdleListener);
        map.setOnCameraMoveListener(cameraMoveListener);
        map.setOnCameraMoveStartedListener(cameraMoveStartedListener);
        map.setMaxZoomPreference(AppConfigHolder.LocationConfig.getMapZoomLimit2());
    }

    /**
     * Notifies every registered CameraListener, then posts CameraIdleEvent even when no listener
     * is registered.
     */
    private void finishCameraMove() {
        if (cameraListeners != null && !cameraListeners.isEmpty()) {
            for (CameraListener listener : cameraListeners.values()) {
                listener.onCameraMoveFinished();
            }
        }
        ViaRiderApplication.getInstance().getEventBus().post(new CameraIdleEvent());
    }

    private void onCameraIdle() {
        // Reports the new position only when a listener and a map exist and no skip is pending.
        // The else branch clears the flag, including when it runs because the listener or the map
        // was null.
        if (mapEventListener != null && map != null && !skipIdleUpdate) {
            mapEventListener.onCameraChanged(map.getCameraPosition());
        } else {
            skipIdleUpdate = false;
        }
        finishCameraMove();
    }

    private void onCameraMove() {
        if (map != null) {
            // A zoom of 16 or more is ZOOM_IN and anything below is ZOOM_OUT. onModelSelected
            // fires only when the band changes: moving from zoom 15.8 to 16.2 reports ZOOM_IN
            // once, and a later move to 16.5 reports nothing.
            CameraZoomAction currentZoomLevel = (map.getCameraPosition().zoom >= 16) ?
                    CameraZoomAction.ZOOM_IN : CameraZoomAction.ZOOM_OUT;
            if (!currentZoomLevel.equals(zoomLevel)) {
                if (mapEventListener != null) {
                    mapEventListener.onModelSelected(currentZoomLevel);
                }
                zoomLevel = currentZoomLevel;
            }

            // Called on every move tick, not only when the band changes.
            if (mapEventListener != null) {
                mapEventListener.onCameraIdle();
            }
        }
    }

    @Override
    public void onTwoFingerPan() {
        if (lastCameraPosition != null) {
            CameraUpdate mapCameraUpdate = CameraUpdateFactory.newLatLng(lastCameraPosition.target);
            map.moveCamera(mapCameraUpdate);
        }
    }

    @Override
    public LatLng getCameraTarget() {
        return map.getCameraPosition().target;
    }

    private void notifyCameraMoveStarted(int reason) {
        if (cameraListeners != null && !cameraListeners.isEmpty()) {
            for (CameraListener listener : cameraListeners.values()) {
                listener.onCameraMoveStarted(reason);
            }
        }
    }

    /**
     * Builds bounds from the two points, plus the last location when asked, adds the top map
     * dimension to the padding, and adds the ETA bar height outside a ride. Example: offset 50,
     * dimension 30 and etaBarOffset 40 give 120 px padding out of a ride and 80 px in a ride.
     */
    private void fitBounds(@NonNull LatLng sourceLatLng, @NonNull LatLng destinationLatLng,
                           boolean addLastLocation, int offset, MapActivity.Callback callback, boolean inRide,
                           int etaBarOffset) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (sourceLatLng != null) {
            builder.include(sourceLatLng);
        }
        if (destinationLatLng != null) {
            builder.include(destinationLatLng);
        }
        // Requires lastLocation to be set; it is not checked for null here.
        if (addLastLocation) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();

        offset += getResources().getDimensionPixelOffset(R.dimen.map_offset_top);

        if (!inRide) {
            offset += etaBarOffset;
        }
        CameraUpdate update;
        // Points less than 340 m apart are centered at their midpoint at zoom 16 instead of
        // fitted, and the padding is not used. For example, points 200 m apart get a fixed zoom-16
        // view, while points 500 m apart use the padded bounds.
        if (MapGeoUtils.distanceMeters(sourceLatLng, destinationLatLng) < 340) {
            update = CameraUpdateFactory.newLatLngZoom(MapGeoUtils.midpointOf(sourceLatLng, destinationLatLng),
                    16.0f);
        } else {
            if (inRide) {
                cameraLogger.debug("BOARDING_CHECK, inRide, offset = " + offset);

                update = CameraUpdateFactory.newLatLngBounds(bounds, offset);
            } else {
                cameraLogger.debug("BOARDING_CHECK, offset = " + offset);

                update = CameraUpdateFactory.newLatLngBounds(bounds, offset);
            }
        }

        try {
            // While another bounds animation runs, this request is skipped, but the callback below
            // still runs.
            if (!animationInProgress) {
                animationInProgress = true;
                map.animateCamera(update, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        lastCameraPosition = map.getCameraPosition();
                        animationInProgress = false;
                    }

                    @Override
                    public void onFinish() {
                        lastCameraPosition = map.getCameraPosition();
                        animationInProgress = false;
                    }
                });
            }
        } catch (IllegalStateException exception) {
            // animateCamera can throw IllegalStateException, for example when bounds are applied
            // before the map has a size, so the guard flag is cleared to let the next request
            // through.
            animationInProgress = false;
            cameraLogger.debug("Can't animate camera: " + exception.getMessage());
        }
        // The callback is invoked right away, not when the animation ends.
        if (callback != null) {
            callback.onClosed();
        }
    }

    @Override
    public void onZoom(double scale) {
        // Adds the gesture scale to the current zoom around the same target: zoom 15 with scale
        // 0.5 moves to 15.5. moveCamera applies it without animation.
        double currentZoom = map.getCameraPosition().zoom;
        CameraUpdate mapCameraUpdate = CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target,
                (float) (currentZoom + scale));
        map.moveCamera(mapCameraUpdate);
    }

    @Override
    public void onPan(float distanceX, float distanceY) {
        // Scrolls the camera by the given pixel distances.
        CameraUpdate mapCameraUpdate = CameraUpdateFactory.scrollBy(distanceX, distanceY);
        map.moveCamera(mapCameraUpdate);
    }

    @Override
    public void onGestureEnd(boolean redraw) {
        // With redraw, the camera snaps back to the saved target and an in-progress state is
        // published, which leaves lastCameraPosition unchanged. Otherwise the final state is
        // published and saved.
        if (redraw && lastCameraPosition != null) {
            CameraUpdate mapCameraUpdate = CameraUpdateFactory.newLatLng(lastCameraPosition.target);
            map.moveCamera(mapCameraUpdate);
            publishCameraState(true, null);
        } else {
            publishCameraState(false, null);
        }
    }

    public int getOffset() {
        return offset;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean isStartPositionSet() {
        return startPositionSet;
    }

    public boolean isMovedByUser() {
        return movedByUser;
    }

    @Override
    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void animateToLocation(@NonNull LatLng location) {
        // Marks the next camera move start as user-driven; see the move-started listener.
        programmaticMove = true;
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.zoom(17f);
        builder.target(location);
        // EnabledEvent(true) is posted before the animation starts. When it finishes, the state is
        // published and lastCameraPosition is saved; a cancel does nothing.
        ViaRiderApplication.getInstance().getEventBus().post(new EnabledEvent(true));
        map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                ViaRiderApplication.getInstance().getEventBus().post(new CameraAnimationFinishedEvent());
                publishCameraState(false, null);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Jumps without animation to zoom 17, then records startPositionSet, which isStartPositionSet
     * exposes.
     */
    public void moveCameraToStartPosition(@NonNull LatLng location) {
        cameraLogger.debug("moveCameraToStartPosition(" + location.toString() + ")");
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(location)
                .zoom(17)
                .build()));
        publishCameraState(false, null);
        startPositionSet = true;
    }

    @Override
    public void setMap(GoogleMap map) {
        super.setMap(map);
        mapLoadHandled = false;
        initMapListeners();
    }

    public void animateToLocation(@NonNull Location location) {
        LatLng latLong = new LatLng(location.getLatitude(), location.getLongitude());
        animateToLocation(latLong);
    }

    public void centerOnLastKnownLocation(boolean onMapLoad, int offset, VoidListener listener) {
        // Does nothing unless the activity is valid. Without a last location, each coordinate
        // falls back on its own: it uses the city center's value when that value is non-zero, and
        // the configured default otherwise.
        if (EmailIntentUtils.isActivityValid(activity)) {
            LatLng latLng;
            if (lastLocation == null) {
                double centerLat = (cityRepository.getCity().getCityCenter().getLat() != 0) ? cityRepository.getCity().getCityCenter().getLat()  :
                        AppConfigHolder.LocationConfig.getDefaultLocation2().getLatitude();
                double centerLng = (cityRepository.getCity().getCityCenter().getLng() != 0) ? cityRepository.getCity().getCityCenter().getLng()  :
                        AppConfigHolder.LocationConfig.getDefaultLocation2().getLongitude();
                latLng = new LatLng(centerLat, centerLng);
            } else {
                latLng = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
            }
            cameraLogger.debug("GEOCODER_CHECK, centerOnLastKnownLocation: " +latLng);
            // onMapLoad is passed as needUpdateGeocode, so on map load the offset argument becomes
            // the zoom level; otherwise the current zoom is kept.
            animateToPosition(latLng, null, onMapLoad, offset, listener);
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void animateToPosition(LatLng latLng, String placeName, boolean needUpdateGeocode, int offset, VoidListener listener) {
        if (map != null) {
            // A non-empty place name sets skipIdleUpdate, so the idle after this 400 ms animation
            // does not report onCameraChanged; an empty or null name clears the flag.
            skipIdleUpdate = !TextUtils.isEmpty(placeName);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(needUpdateGeocode ? offset : map.getCameraPosition().zoom)
                    .build()), 400, new GoogleMap.CancelableCallback() {
                // The listener runs on both finish and cancel, but only finish publishes the
                // camera state with the place name.
                @Override
                public void onFinish() {
                    publishCameraState(false, placeName);
                    if (listener != null) {
                        listener.onAction();
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    public void resetDropoff(@NonNull final LatLng latLng, ResetDropoffListener listener) {
        // The delay comes from the A/B variable delay_reset_dropoff_anim, 300 ms by default. The
        // timer runs on a new thread and the animation on the main thread. The subscription is not
        // kept, so it cannot be cancelled.
        ABTestingRepository abTestingRepository = new ABTestingRepository(ViaRiderApplication.getInstance());
        Completable.timer(abTestingRepository.getABIntegerVariable("delay_reset_dropoff_anim", 300),
                TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    cameraLogger.debug("resetDropoff: current camera target = " + getCameraTarget().toString() + ", requested target = " + latLng.toString());
                    // Zooms to 13.35 at the requested dropoff; DropoffCameraCallback then compares
                    // where the camera lands with the request.
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(latLng)
                                    .zoom(13.35f)
                                    .build()),
                            new DropoffCameraCallback(this, latLng, listener));

                });
    }

    public void animateCamera(CameraUpdate cameraUpdate, boolean delayed) {
        // delayed gives a 1000 ms animation; otherwise it lasts 400 ms.
        int durationMs = delayed ? 1000 : 400;
        try {
            cameraLogger.debug("animateCamera durationMs:" + durationMs);
            map.animateCamera(cameraUpdate, durationMs, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    postEvent(new PickupAnimationEvent(getCameraPosition(), PickupAnimationEvent.PickupAnimationAction.SET_PICKUP_ANIMATION_FINISHED, true));
                }

                @Override
                public void onCancel() {
                    postEvent(new PickupAnimationEvent(PickupAnimationEvent.PickupAnimationAction.SET_PICKUP_ANIMATION_CANCELLED));
                }
            });
        } catch (Exception e) {
            // A failure to start posts the same cancelled event as a cancelled animation, so
            // anything waiting still gets an end signal.
            postEvent(new PickupAnimationEvent(PickupAnimationEvent.PickupAnimationAction.SET_PICKUP_ANIMATION_CANCELLED));
        }
    }

    public boolean isFarFromLastLocation(@NonNull final LatLng center) {
        final double minDistanceM = 1000.0;
        // Disabled location services, no last location and a null center all count as far, so an
        // unknown distance is treated as far.
        boolean locationOrLastNull = !LocationUtils.isLocationServicesEnabled(activity) || lastLocation == null || center == null;
        if (locationOrLastNull) {
            return true;
        }

        final LatLng lastLocationLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        double distance = SphericalUtil.computeDistanceBetween(lastLocationLatLng, center);
        // Far means 1000 m or more: 999 m counts as near and 1000 m as far.
        return distance >= minDistanceM;
    }

    public void addCameraListener(@NonNull final CameraListener listener) {
        if (cameraListeners == null) {
            cameraListeners = new ConcurrentHashMap<>();
        }

        cameraLogger.debug("CAM_LISTENER: Adding map camera listener: " + listener.getClass().getCanonicalName());
        // Only the first listener of a given class is kept; a later instance of the same class is
        // ignored until the first one is removed.
        if (!cameraListeners.containsKey(listener.getClass().getName())) {
            cameraListeners.put(listener.getClass().getName(), listener);
        }
    }

    public void removeCameraListener(@NonNull final CameraListener listener) {
        cameraLogger.debug("CAM_LISTENER: Removing map camera listener: " + listener.getClass().getCanonicalName());
        // Removal goes by class name, so passing any instance of the registered class removes the
        // stored one.
        if (cameraListeners != null && cameraListeners.containsKey(listener.getClass().getName())) {
            cameraLogger.debug("CAM_LISTENER: Removing map camera listener. Size before: " + cameraListeners.size());
            cameraListeners.remove(listener.getClass().getName());
            cameraLogger.debug("CAM_LISTENER: Removing map camera listener. Size after: " + cameraListeners.size());
        }
    }

    /**
     * Only a finished state (inProgress false) updates lastCameraPosition; the event is posted
     * either way.
     */
    void publishCameraState(boolean inProgress, String placeName) {
        if (!inProgress && map != null) {
            lastCameraPosition = map.getCameraPosition();
        }
        postEvent(new CameraStateEvent(inProgress, placeName));
    }

    public void showBounds(@NonNull LatLng sourceLatLng, @NonNull LatLng destinationLatLng, boolean inRide) {
        // Uses the stored offset and no ETA bar offset.
        fitBounds(sourceLatLng, destinationLatLng, false, offset, null, inRide, 0);
    }

    public void showBoundsWithOffset(@NonNull LatLng sourceLatLng, @NonNull LatLng destinationLatLng,
                                     boolean addLastLocation, int offset, MapActivity.Callback callback, boolean inRide,
                                     int etaBarOffset) {
        fitBounds(sourceLatLng, destinationLatLng, addLastLocation, offset, callback,
                inRide, etaBarOffset);

    }


    /**
     * Pads by the stored offset plus etaBarOffset plus the top map dimension, without the
     * short-distance zoom used by fitBounds, and runs the callback right away. It also registers a
     * map-loaded callback that repeats this fit once the map has loaded.
     */
    public void showMyLocationAndPickup(@NonNull LatLng pickupLatLng, @NonNull Location lastLocation,
                                        @Nullable MapActivity.Callback callback, int etaBarOffset) {
        cameraLogger.debug("IN_RIDE, showMyLocAndPickup");
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (pickupLatLng != null) {
            builder.include(pickupLatLng);
        }
        if (lastLocation != null) {
            LatLng latLong = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            builder.include(latLong);
        }
        LatLngBounds bounds = builder.build();

        int offset = this.offset + etaBarOffset;
        cameraLogger.debug("BOARDING_CHECK, showMyLocAndPickup, "+  this.offset );

        int padding = getResources().getDimensionPixelOffset(R.dimen.map_offset_top);
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, offset + padding);
        try {
            if (!animationInProgress) {
                animationInProgress = true;
                map.animateCamera(update, 400, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        lastCameraPosition = map.getCameraPosition();
                        animationInProgress = false;
                    }

                    @Override
                    public void onFinish() {
                        lastCameraPosition = map.getCameraPosition();
                        animationInProgress = false;
                    }
                });
            }
        } catch (IllegalStateException exception) {
            animationInProgress = false;
            cameraLogger.debug("Can't animatie camera: " + exception.getMessage());
        }

        if (callback != null) {
            callback.onClosed();
        }

        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Repeats only for a MapActivity and only once until setMap clears mapLoadHandled.
                // The repeated call registers the callback again, and the flag set afterwards
                // stops it from repeating further.
                if (activity instanceof MapActivity) {
                    if (!mapLoadHandled) {
                        showMyLocationAndPickup(pickupLatLng, lastLocation, callback, etaBarOffset);
                        mapLoadHandled = true;
                    }
                }
            }
        });

    }

    /**
     * Animates to zoom 17 on the van with the default duration and no completion handling; the
     * callback runs right away.
     */
    public void showVanLocation(@NonNull LatLng vanLatLng, @Nullable MapActivity.Callback callback) {
        cameraLogger.debug("IN_RIDE, showVanLocation");
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.zoom(17.0f);
        builder.target(vanLatLng);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        if (callback != null)
            callback.onClosed();
    }

    public void showOriginAndDestination(@NonNull LatLng origin, @NonNull LatLng destination, int offset, GoogleMap.CancelableCallback callback) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(origin);
        builder.include(destination);
        LatLngBounds bounds = builder.build();

        cameraLogger.debug("BOARDING_CHECK, showOriginAndDestination, offset= " + offset);

        // The offset is used as the bounds padding exactly as given, with no extra dimension
        // added; the caller's callback receives the animation result.
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, offset);
        map.animateCamera(update, callback);

    }
}
