/*
 * Abstract base for activities that host a ride map. On create it connects a Google API client for
 * location and places, registers on the application event bus and adds a map fragment into the
 * subclass's container; the map then arrives through onMapReady, which creates or rebinds the
 * RideMapController, builds the map styles, fetches service-area polygons, lets subclasses add
 * layers and views, and centers on a start location. A location source is attached to the map only
 * once both the API client is connected and the map is loaded, whichever happens last. Camera,
 * gesture and bus events are forwarded to the controller and to empty hook methods that subclasses
 * override, while address text flows through setAddressForLatLng into the abstract setters.
 * Service-bounds requests share one pending listener list that each response drains.
 */
package via.rider.activities;

import android.annotation.SuppressLint;
import android.content.IntentSender;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickup.carts.R;
import via.rider.ViaRiderApplication;
import via.rider.components.CurrentLocationButton;
import via.rider.components.InRideLocationButton;
import via.rider.components.MapGestureLayout;
import via.rider.components.MapWrapperLayout;
import via.rider.controllers.ControllerDispatcher;
import via.rider.controllers.camera.RideMapController;
import via.rider.controllers.camera.ServiceAreaOverlay;
import via.rider.eventbus.event.InternetConnectedEvent;
import via.rider.eventbus.event.MarkerChangeState;
import via.rider.eventbus.event.ServiceAreaEvent;
import via.rider.eventbus.event.SetAddressEvent;
import via.rider.fragments.MapFragment;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.RetryingRideFlowRequest;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.Optional;
import via.rider.listeners.VoidListener;
import via.rider.callbacks.MapEventListener;
import via.rider.model.CameraZoomAction;
import via.rider.model.MapTargetType;
import via.rider.model.ProposalDeeplink;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.util.EmailIntentUtils;
import via.rider.util.LocationHelper;
import via.rider.util.PermissionUtils;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.StringUtils;

public abstract class BaseMapActivity extends BasePaymentActivity
        implements
        MapGestureLayout.GestureCallback,
        MapEventListener,
        OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback,
        GoogleApiClient.ConnectionCallbacks {

    private static final ViaLogger LOG = ViaLogger.getLogger(BaseMapActivity.class);
    /**
     * While this is non-null, onCameraChanged skips the address lookup for the new camera target
     * but still updates the camera position.
     */
    protected ProposalDeeplink proposalDeeplink = null;

    /**
     * Set in both onMapReady and onMapLoaded; together with isApiConnected it decides whether
     * attachLocationSource can attach.
     */
    protected boolean isMapLoaded = false;
    protected RideSupplier mapMode = RideSupplier.VIA;

    protected SupportMapFragment mapFragment;
    protected GoogleMap googleMap;
    /**
     * Found by container id in ensureMapFragment; onMapReady uses it to register the controller as
     * the map interaction listener.
     */
    protected MapFragment mapFragmentWrapper;
    protected MapWrapperLayout mapWrapperLayout;
    protected Location currentLocation;
    protected CurrentLocationButton currentLocationButton;
    protected ControllerDispatcher presenter;
    protected AddressHistoryRepository addressHistoryRepository;
    protected FavoritesAddressRepository favoritesAddressRepository;

    /**
     * Null until a map exists; created either by onMapReady or lazily by getGoogleMapController
     * once googleMap is set.
     */
    private RideMapController mapController;
    /**
     * -1 matches no style id, so the first setMapStyle call, including setMapStyle(0) from
     * onMapReady, passes the inequality check and applies a style.
     */
    private int currentMapStyle = -1;
    /**
     * Both style strings are built in onMapReady; setMapStyle picks defaultMapStyle for id 0 and
     * styledMapStyle for any other id.
     */
    private String defaultMapStyle;
    private String styledMapStyle;
    /**
     * Returned when the location source activates and handed back to stopLocationUpdates on
     * deactivate.
     */
    private LocationCallback locationCallback;
    /**
     * Supplied by the map when the location source activates; null before that, so the location
     * listener checks it before forwarding.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    protected GoogleApiClient googleApiClient;
    /**
     * Listeners waiting for an in-flight service bounds request; created on the first
     * fetchServiceBounds call and cleared after each response has notified them.
     */
    private List<ServiceBoundsListener> pendingServiceBoundsListeners;
    /**
     * Tracks the Google API client connection: set in onConnected, cleared in
     * onConnectionSuspended.
     */
    private boolean isApiConnected;

    /**
     * Receives each location update: it feeds the map's location layer when the source is active,
     * hands the fix to the controller, and refreshes map state only while the controller is
     * tracking the location.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(location);
            }
            getGoogleMapController().updateLocation(location);
            if(getGoogleMapController().isTrackingLocation()){
                refreshMapState();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This activity is the connection callback, so a successful connect lands in onConnected,
        // which tries to attach the location source.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .build();
        googleApiClient.connect();
        addressHistoryRepository = new AddressHistoryRepository(this);
        mapWrapperLayout = findViewById(R.id.map_relative_layout);
        // Registration here is undone in onDestroy; the @Subscribe methods below receive events
        // only between the two.
        ViaRiderApplication.getInstance().getEventBus().register(this);
        favoritesAddressRepository = FavoritesAddressRepository.getInstance();

        mapFragment = MapFragment.newInstance();
        // commit schedules the transaction rather than running it at once, so ensureMapFragment
        // may not find the fragment yet and then simply returns.
        getSupportFragmentManager()
                .beginTransaction()
                .add(getMapContainerId(), mapFragment, "map")
                .commit();

        currentLocationButton = findViewById(R.id.ivCurrentLocation);
        // The same button is handed to the controller in attachMapControls once the map is ready.
        currentLocationButton.setButtonType(MapTargetType.LOCATION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.debug("onStart()");
        // The presenter is created lazily by getPresenter, so this check passes once it exists;
        // onStop clears the same flag.
        if (getPresenter() != null) {
            getPresenter().setAppInForeground(true);
        }
        // The map is requested only when the Play services check passes; otherwise googleMap stays
        // null and the controller is never created from here.
        if (EmailIntentUtils.isPlayServicesAvailable(this)) {
            ensureMapFragment();
        }
    }

    /**
     * View id that receives the map fragment in onCreate and is used again to look it up in
     * ensureMapFragment.
     */
    public abstract int getMapContainerId();

    @Override
    protected void onStop() {
        LOG.debug("onStop()");
        if (getPresenter() != null) {
            getPresenter().setAppInForeground(false);
        }
        super.onStop();
    }

    /**
     * Requests the map asynchronously if it is not ready yet.
     */
    protected void ensureMapFragment() {
        // Once the map has been delivered, nothing more is requested.
        if (googleMap != null) {
            return;
        }

        // Lookup is by container id, not by the "map" tag; each call made while googleMap is still
        // null requests the map again, so onMapReady can run more than once and reuses an existing
        // controller through setMap.
        mapFragmentWrapper = (MapFragment) getSupportFragmentManager()
                .findFragmentById(getMapContainerId());
        if (mapFragmentWrapper == null) {
            return;
        }
        mapFragmentWrapper.getMapAsync(this);

    }

    @Override
    protected void onDestroy() {
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Called from onMapReady after initMapLayers, so subclasses can rely on the layers existing.
     */
    public abstract void initMapViews();

    /**
     * Clears all routes, whereas clearMapState below removes only the pickup route; both do
     * nothing without a controller.
     */
    protected void resetMapState() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().clearRoutes();
        }
    }

    protected void clearMapState() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().clearPickupRoute();
        }
    }

    /**
     * Empty hook; it runs from the location listener while tracking, from onCameraPositionChanged
     * and from onMapLoaded.
     */
    public void refreshMapState() {
    }

    /**
     * Acts only in the pickup flow; passing null makes setAddressAndLocation fall back to the
     * camera target.
     */
    private void setAddressForFirstTimeIfNeeded() {
        if (getGoogleMapController() != null && getGoogleMapController().isPickupFlow()) {
            LOG.debug("ADDRESS_ISSUES, setAddressForFirstTime()");
            setAddressAndLocation(null);
        }
    }

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
        LOG.debug("ADDRESS_ISSUES, onInternetConnected()");
        setAddressForFirstTimeIfNeeded();
    }

    /**
     * Acts only while the activity is not started; when it is started the event is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetConnected(InternetConnectedEvent event) {
        if (!isStarted) {
            LOG.debug("ADDRESS_ISSUES, OnInternetConnectedEvent, activity is not visible, setAddressForFirstTime()");
            setAddressForFirstTimeIfNeeded();
        } else {
            LOG.debug("ADDRESS_ISSUES, OnInternetConnectedEvent, activity is visible");
        }
    }

    /**
     * The start location can be null; setAddressAndLocation then falls back to the camera target,
     * while addPoiAt receives the value as it is.
     */
    public void centerOnStartLocation() {
        LatLng startLocation = getCurrentLocationForMapStart();
        LOG.debug("CHECK_CURRENT_LOCATION, centerOnStartLocation() setAddressForFirstTime: " + startLocation);
        setAddressAndLocation(startLocation);
        if (getGoogleMapController() != null) {
            getGoogleMapController().addPoiAt(startLocation);
        }
    }

    /**
     * Intent extras win only when both latitude and longitude keys are present, for example lat
     * 40.7 and lng -74.0 give LatLng(40.7, -74.0). If only one key is present, the last known
     * location is used, or null when there is none.
     */
    protected LatLng getCurrentLocationForMapStart() {
        GeoPoint lastKnown = getLastKnownLocation();
        LOG.debug("CHECK_CURRENT_LOCATION, getCurrentLocationForMapStart(), lastKnown: " +
                (lastKnown != null ? lastKnown.getLat() + ", " + lastKnown.getLng() : null));
        // 0 is only the fallback that getDoubleExtra returns when an extra cannot be read as a
        // double and no last known location exists.
        double defaultLat = lastKnown != null ? lastKnown.getLat() : 0d;
        double defaultLng = lastKnown != null ? lastKnown.getLng() : 0d;
        if (getIntent().hasExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT") &&
                getIntent().hasExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG")) {
            LOG.debug("CHECK_CURRENT_LOCATION, return Extra current location: " +
                    getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", defaultLat) + ", " +
                    getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", defaultLng));
            return new LatLng(
                    getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT", defaultLat),
                    getIntent().getDoubleExtra("via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG", defaultLng)
            );
        }
        return lastKnown != null ? new LatLng(lastKnown.getLat(), lastKnown.getLng()) : null;
    }

    /**
     * May return null; attachMapControls skips the in-ride button in that case.
     */
    public abstract InRideLocationButton getInRideLocationButton();

    @SuppressLint("MissingPermission")
    public void enableMyLocation() {
        // Requires both a controller and the location permissions; since onResume calls this too,
        // the permission is checked again on every resume.
        if (getGoogleMapController() != null && PermissionUtils.hasPermissions(this, PermissionUtils.locationPermissions)) {
            getGoogleMapController().setMyLocationEnabled(true);
        }
    }

    @Override
    public void onConnectionSuspended(int code) {
        isApiConnected = false;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        isApiConnected = true;
        attachLocationSource();
    }

    /**
     * Called from onConnected and at the end of onMapReady, so whichever of the two happens last
     * attaches the source. Activation starts updates with interval argument 3000 through
     * locationListener; deactivation stops them with the callback stored at activation.
     */
    private void attachLocationSource() {
        if (isApiConnected && isMapLoaded) {
            getGoogleMapController().getMap().setLocationSource(new LocationSource() {
                @Override
                public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
                    locationChangedListener = onLocationChangedListener;
                    locationCallback = LocationHelper.getInstance().startLocationUpdates(locationListener, 3000L);
                    LOG.verbose("LocationSource activated");
                }

                @Override
                public void deactivate() {
                    LocationHelper.getInstance().stopLocationUpdates(locationCallback);
                    LOG.verbose("LocationSource deactivated");
                }
            });
        } else {
            LOG.warning("LocationSource was not attached to map");
        }
    }

    protected void attachMapControls() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().setCurrentLocationButton(currentLocationButton);
            if (getInRideLocationButton() != null) {
                getGoogleMapController().setInRideLocationButton(getInRideLocationButton());
            }
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. Only
     * SERVICE_AREA_LOADED triggers the hook, but the loading state is refreshed for every action.
     */
    @Subscribe
    public void onServiceAreaEvent(ServiceAreaEvent event) {
        switch (event.getAction()) {
            case SERVICE_AREA_LOADED:
                onServiceAreaLoaded();
                break;
        }
        setAddressLoading(isGoogleMapReady());
    }

    protected void onServiceAreaLoaded() {
    }

    /**
     * Maps each MarkerChangeState value onto one of the three overridable hooks below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraStateChanged(MarkerChangeState event) {
        switch (event) {
            case MARKER_CLICKED:
                onBeforeMarkerClick();
                break;
            case CHANGE_STARTED:
                onCameraChangeStarted();
                break;
            case CHANGE_FINISHED:
                onCameraChangeFinished();
                break;
        }
    }

    /**
     * Subscribes to Marker objects posted on the bus and passes their position, id and title to
     * the showMarkerInfo hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarkerSelected(Marker marker) {
        showMarkerInfo(marker.getPosition(), marker.getId(), marker.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetAddress(SetAddressEvent event) {
        // FavoritePickupDropoffActivity is excluded, and the address is also ignored while the
        // activity is not started.
        if (!(this instanceof FavoritePickupDropoffActivity) && isStarted) {
            setAddressText(event.getAddress());
        }
    }

    protected void showMarkerInfo(LatLng latLng, String id, String title) {
    }

    /**
     * before marker click event received
     */
    protected void onBeforeMarkerClick() {
        LOG.debug("onBeforeMarkerClick");
    }

    /**
     * since user stared moving the map (by touch or by animateCamera)
     */
    protected void onCameraChangeStarted() {
        LOG.debug("onCameraChangeStarted");
    }

    /**
     * camera position after move is here
     */
    protected void onCameraChangeFinished() {
        LOG.debug("onCameraChangeFinished");
    }


    /**
     * Without Play services nothing is requested. A null location, or a reply that arrives before
     * the controller exists, leaves currentLocation unchanged.
     */
    protected void requestCurrentLocation() {
        if (!EmailIntentUtils.isPlayServicesAvailable(this)) return;
        LocationHelper.getInstance().requestLastLocation(new LocationHelper.RawLocationReceiver() {
            @Override
            public void onLocationReceived(Location location) {
                if (location != null && getGoogleMapController() != null) {
                    currentLocation = location;
                    getGoogleMapController().updateLocation(currentLocation);
                }
            }
        });
    }

    /**
     * Order matters: the loading state is set first, then the controller stores the position, and
     * only then do subclasses refresh their state.
     */
    protected void onCameraPositionChanged(CameraPosition position) {
        setAddressLoading(isGoogleMapReady());
        updateCameraPosition(position);
        refreshMapState();
    }

    /**
     * For example, with the current style at -1, setMapStyle(0) applies the default style; a
     * second setMapStyle(0) does nothing, and setMapStyle(1) switches to the style with business
     * places shown. Nothing happens before the map exists.
     */
    protected void setMapStyle(int styleId) {
        if (styleId != currentMapStyle && googleMap != null) {
            String style = styleId == 0 ? defaultMapStyle : styledMapStyle;
            googleMap.setMapStyle(new MapStyleOptions(style));
            currentMapStyle = styleId;
        }
    }

    /**
     * Both switches are set: the fragment flag covers touches while the map view is hidden, and
     * the UI settings cover gestures once the map exists.
     */
    protected void setMapGesturesEnabled(boolean enabled) {
        //in case of map hidden
        ((MapFragment) mapFragment).setEnabled(enabled);
        //while map is visible
        if (googleMap != null) {
            googleMap.getUiSettings().setAllGesturesEnabled(enabled);
        }
    }

    @Override
    public void onCameraChanged(@NonNull CameraPosition position) {
        // Outside the pickup flow only a log line is written, so camera moves there neither change
        // the address nor reach onCameraPositionChanged.
        if (getGoogleMapController() != null && getGoogleMapController().isPickupFlow()) {
            LOG.debug("GEOCODER_CHECK, onCameraMoved(): address = " + getAddressText() + ", " + position);
            if (proposalDeeplink == null) {
                // When the controller asks for an address reset, null is passed so
                // setAddressForLatLng cannot reuse the current text and falls through to a fresh
                // lookup.
                if (getGoogleMapController().isAddressResetRequired()) {
                    setAddressForLatLng(position.target, null);
                } else {
                    setAddressForLatLng(position.target, getAddressText());
                }
            }
            onCameraPositionChanged(position);
        } else {
            LOG.debug("GEOCODER_CHECK, FIRST default onCameraMoved: " + position);
        }
    }

    @CallSuper
    @Override
    public void onTouchWhenDisabled(MotionEvent event) {

    }

    @CallSuper
    @Override
    public void onPressStart(float x, float y) {
        if (getGoogleMapController() != null) {
            getGoogleMapController().onPressStart(x, y);
        }
    }

    @Override
    public void onCameraIdle() {
        // Refreshes the accessibility content of the map wrapper each time the camera comes to
        // rest.
        mapWrapperLayout.updateAccessibilityContent();
    }

    /**
     * Requires an existing controller.
     */
    protected void updateCameraPosition(CameraPosition cameraPosition) {
        getGoogleMapController().setCameraPosition(cameraPosition);
    }

    /**
     * Includes drop-off polygons; getAddressForLocation below asks for the pickup polygon instead.
     */
    protected ServicePolygon getAddressAtLocation(LatLng latLng) {
        return getAddress(latLng, true);
    }

    protected boolean isLatLngServiceable(LatLng pickupPosition) {
        return getGoogleMapController().isInServiceArea(pickupPosition);
    }

    /**
     * False when there is no controller or the controller reports the map as not ready; this value
     * drives setAddressLoading in several places.
     */
    protected boolean isGoogleMapReady() {
        return getGoogleMapController() != null && getGoogleMapController().isMapReady();
    }

    protected void setAddressLoading(boolean enabled) {
        if (getGoogleMapController() != null) {
            getGoogleMapController().setAddressLoading(enabled);
        }
    }

    protected abstract void setAddressByLocation(LatLng location);

    /**
     * Shorthand for loadAddress with no label and no success callback.
     */
    protected void loadAddressAtLocation(LatLng latLng, boolean dialogMode, int errorId) {
        loadAddress(latLng, null, dialogMode, errorId, null);
    }

    protected void loadAddress(LatLng latLng, String label, boolean dialogMode, int errorId, VoidListener onSuccess) {
        // Requests the map if needed, but a request made here can only help later calls; nothing
        // is loaded this time while the controller is still missing.
        ensureMapFragment();
        if (getGoogleMapController() != null) {
            // The service-area state is set to UNKNOWN and the camera-change-started hook runs
            // before the controller loads the address.
            getGoogleMapController().setServiceAreaState(ServiceAreaOverlay.ServiceAreaState.UNKNOWN);
            onCameraChangeStarted();
            getGoogleMapController().loadAddress(latLng, label, dialogMode, errorId, onSuccess);
        }
    }

    /**
     * Refreshes the current location first, then asks the controller for the bounds; the loading
     * state is updated when the controller's callback fires.
     */
    protected void requestServiceBounds(boolean silentMode, int fetchCurrentLocation) {
        if (!EmailIntentUtils.isPlayServicesAvailable(this)) {
            return;
        }
        requestCurrentLocation();
        if (getGoogleMapController() != null) {
            getGoogleMapController().requestServiceBounds(silentMode, fetchCurrentLocation, new VoidListener() {
                @Override
                public void onAction() {
                    setAddressLoading(isGoogleMapReady());
                }
            });
        }
    }

    /**
     * Current address text; setAddressForLatLng keeps it when there is no whitelist label.
     */
    protected abstract String getAddressText();

    @Override
    public void onConnectionFailed2(ConnectionResult connectionResult) {
        super.onConnectionFailed2(connectionResult);
        LOG.warning("onConnectionFailed()");
        // With a resolution, Play services starts its own resolution flow and the result returns
        // to this activity under request code 9000; otherwise the availability check runs only for
        // its side effect, and its return value is ignored.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                LOG.warning("connection failed: " + e);
            }
        } else {
            EmailIntentUtils.isPlayServicesAvailable(this);
        }

    }

    @CallSuper
    @Override
    public void onScrollEnd() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().onScrollEnd();
        }
    }

    @CallSuper
    @Override
    public void onPan(float dx, float dy) {
        // Unlike onPressStart and onScrollEnd, this handler and the next three call the controller
        // directly and require it to exist.
        getGoogleMapController().onPan(dx, dy);
    }

    @CallSuper
    @Override
    public void onGestureEnd(boolean canceled) {
        getGoogleMapController().onGestureEnd(canceled);
    }

    @CallSuper
    @Override
    public void onZoom(double scale) {
        getGoogleMapController().onZoom(scale);
    }

    @CallSuper
    @Override
    public void onTwoFingerPan() {
        getGoogleMapController().onTwoFingerPan();
    }

    @CallSuper
    @Override
    public void onDoubleTapped() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().onDoubleTapped();
            // After the controller handles the double tap, its camera position is passed back
            // through updateCameraPosition.
            updateCameraPosition(getGoogleMapController().getCameraPosition());
        }
    }

    @Override
    public void onMapLoaded() {
        // Also set in onMapReady; the later steps here need a controller, which exists once
        // onMapReady has run.
        isMapLoaded = true;
        LOG.debug("CHECK_FAV_ADDRESS, MAP_LOADED");
        LOG.debug("1CLICK_STEP2, CommonBaseMapActivity, onMapLoaded()");
        setAddressLoading(isGoogleMapReady());
        refreshMapState();
        getGoogleMapController().updateRouteStops();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LOG.debug("onMapReady");
        // A second delivery reuses the existing controller and rebinds it to the new map instead
        // of creating another one.
        if (getGoogleMapController() == null) {
            LOG.debug("onMapReady creating getGoogleMapController() instance");
            mapController = new RideMapController(this, googleMap, this);
        } else {
            getGoogleMapController().setMap(googleMap);
        }
        enableMyLocation();
        attachMapControls();
        mapFragmentWrapper.setMapInteractionListener(getGoogleMapController());

        this.googleMap = googleMap;
        // Set here rather than waiting for onMapLoaded, so attachLocationSource at the end of this
        // method can already attach.
        isMapLoaded = true;
        if (googleMap == null) {
            return;
        }
        // The pickup marker bitmap's pixel height is passed as the accuracy circle size to the
        // wrapper layout.
        int accuracyCircleSize = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.pickup_marker, null)).getBitmap().getHeight();
        mapWrapperLayout.initialize(googleMap, accuracyCircleSize);

        // A style from SeasonalConfigRepository is used when it is non-empty; otherwise the
        // bundled raw map_style resource is used.
        defaultMapStyle = SeasonalConfigRepository.getInstance().getMapStyle(this);
        if (TextUtils.isEmpty(defaultMapStyle)) {
            defaultMapStyle = StringUtils.readRawResource(R.raw.map_style);
        }
        // same style with business points of interest shown
        styledMapStyle = defaultMapStyle.substring(0, defaultMapStyle.length() - 1)
                + ",{\n" +
                "    \"featureType\": \"poi.business\",\n" +
                "    \"stylers\": [\n" +
                "      {\n" +
                "        \"visibility\": \"on\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }]";
        setMapStyle(0);
        LOG.debug("CHECK_FAV_ADDRESS, getmapasync");
        // forceRefresh is true, so the request is sent no matter what is cached or pending.
        fetchServiceBounds(null, true, new RequestFailureInvestigation(getClass(), "onMapReady"));
        googleMap.setOnMapLoadedCallback(this);
        // Order matters: layers before views, views before centering, and the location source
        // last, after isMapLoaded is already true.
        initMapLayers();
        initMapViews();
        LOG.debug("CHECK_CURRENT_LOCATION, onMapReady");
        centerOnStartLocation();
        attachLocationSource();
    }

    public abstract void initMapLayers();

    /**
     * Called with each service bounds response before the pending listeners are notified.
     */
    public abstract void applyServiceBounds(PolygonsResponse serviceBounds);

    @Override
    protected void onResume() {
        super.onResume();
        if (mapFragment != null) {
            // The stored map fragment is told about resume and pause directly, alongside the
            // activity's own lifecycle calls.
            mapFragment.onResume();
        }
        enableMyLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapFragment != null) {
            mapFragment.onPause();
        }
        if (getGoogleMapController() != null) {
            // Resets the location button each time the activity pauses, if a controller exists.
            getGoogleMapController().resetLocationButton();
        }
    }

    protected void fetchServiceBounds(@Nullable ServiceBoundsListener listener, boolean forceRefresh, RequestFailureInvestigation failureInvestigation) {
        // A request is sent when forced, or when bounds are missing (or there is no controller)
        // and no listeners are pending. For example, a first call with listener L and no
        // controller sends a request and queues L; a later call after the bounds have loaded sends
        // nothing and calls its listener at once.
        boolean isExecuteRequest = forceRefresh ||
                ((getGoogleMapController() == null || getGoogleMapController().isServiceBoundsMissing()) &&
                        (this.pendingServiceBoundsListeners == null || this.pendingServiceBoundsListeners.isEmpty()));

        if (this.pendingServiceBoundsListeners == null) {
            this.pendingServiceBoundsListeners = new ArrayList<>();
        }

        // A listener is queued only when a request is being sent.
        if (listener != null && isExecuteRequest) {
            this.pendingServiceBoundsListeners.add(listener);
        }

        LOG.debug("getServiceBounds isExecuteRequest=" + isExecuteRequest
                + " forceRequest=" + forceRefresh
                + " getGoogleMapController() == null: " + new Boolean(getGoogleMapController() == null)
                + " mPendingServiceBoundsListeners=" + this.pendingServiceBoundsListeners);

        if (isExecuteRequest) {
            Optional<AuthSession> authSessionOptional = credentialsRepository.getCredentials();
            // Without a stored session, no request is sent and the user is logged out instead.
            if (authSessionOptional.isPresent()) {
                new RetryingRideFlowRequest(
                        authSessionOptional.get(),
                        getCityId(),
                        getDeviceInfo(),
                        new ResponseListener<PolygonsResponse>() {
                            @Override
                            public void onResponse(PolygonsResponse response) {
                                // Subclasses apply the bounds first; each queued listener then
                                // receives the polygon list, and the list is cleared so the next
                                // fetch starts empty.
                                applyServiceBounds(response);
                                if (BaseMapActivity.this.pendingServiceBoundsListeners != null) {
                                    for (ServiceBoundsListener pendingServiceBoundsListener : BaseMapActivity.this.pendingServiceBoundsListeners) {
                                        if (pendingServiceBoundsListener != null) {
                                            pendingServiceBoundsListener.onServiceBoundsLoaded(response.getPolygonList());
                                        }
                                    }
                                    BaseMapActivity.this.pendingServiceBoundsListeners.clear();
                                }
                            }
                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {

                    }
                }
                ).setFailureInvestigation(failureInvestigation).send();
            } else {
                SessionAndMarkerUtil.logout(this);
            }

        } else {
            // When nothing is sent and the controller already holds bounds, the listener gets them
            // right away.
            if (getGoogleMapController() != null && !getGoogleMapController().isServiceBoundsMissing() && listener != null) {
                listener.onServiceBoundsLoaded(getGoogleMapController().getServiceBounds());
            }
        }
    }

    public abstract void setAddressText(String fullAddress);

    /**
     * Returns the live pending list, which is null until the first fetchServiceBounds call.
     */
    public List<ServiceBoundsListener> getServiceBoundsListeners() {
        return pendingServiceBoundsListeners;
    }

    protected ServicePolygon getAddress(LatLng latLng, boolean includeDropoffs) {
        return getGoogleMapController() != null ? getGoogleMapController().getServicePolygon(latLng, includeDropoffs) : null;
    }

    protected ServicePolygon getAddressForLocation(LatLng latLng) {
        return getGoogleMapController() != null ? getGoogleMapController().getPickupServicePolygon(latLng, true) : null;
    }

    /**
     * Priority: a manually whitelisted polygon's label, then the given address, then a lookup
     * through setAddressByLocation; for example, with no polygon and an empty address,
     * setAddressByLocation(latLng) runs.
     */
    protected void setAddressForLatLng(LatLng latLng, String address) {
        ServicePolygon service = getAddressAtLocation(latLng);
        if (service != null && service.isManualWhitelistSelection()) {
            setAddressText(service.getLabel());
        } else if (!TextUtils.isEmpty(address)) {
            setAddressText(address);
        } else {
            LOG.debug("setAddressByLocation() latLng: " + latLng);
            setAddressByLocation(latLng);
        }
    }

    /**
     * Creates the controller the first time it is asked for after googleMap is set; before that it
     * returns null.
     */
    public RideMapController getGoogleMapController() {
        if (mapController == null && googleMap != null) {
            mapController = new RideMapController(this, googleMap, this);
        }
        return mapController;
    }

    /**
     * Returns true when an address was set from the given location or, if that is null, from the
     * controller's camera target; false when neither is available.
     */
    public boolean setAddressAndLocation(LatLng location) {
        if (googleMap == null) {
            ensureMapFragment();
        }
        // The loading state follows map readiness before the address is resolved.
        setAddressLoading(isGoogleMapReady());
        if (location != null) {
            setAddressForLatLng(location, getAddressText());
            return true;
        } else if (getGoogleMapController() != null && getGoogleMapController().getCameraTarget() != null) {
            LOG.debug("setAddressAndLocation() latLng: " + getGoogleMapController().getCameraTarget().latitude + "," + getGoogleMapController().getCameraTarget().longitude);
            setAddressForLatLng(getGoogleMapController().getCameraTarget(), getAddressText());
            return true;
        }
        return false;
    }

    public Long getCityRequestData() {
        AuthSession authSession = getCredentials();
        // Returns the session id, or null when there are no credentials.
        return authSession != null ? authSession.getId() : null;
    }

    public ControllerDispatcher getPresenter() {
        // Created on first use, so callers never get null.
        if (this.presenter == null) {
            this.presenter = new ControllerDispatcher();
        }
        return this.presenter;
    }

    @Override
    public void onModelSelected(CameraZoomAction action) {
    }

    /**
     * Callback for fetchServiceBounds: called either with the cached bounds or with the polygon
     * list of the next response.
     */
    protected interface ServiceBoundsListener {
        void onServiceBoundsLoaded(List<ServicePolygon> bounds);
    }
}
