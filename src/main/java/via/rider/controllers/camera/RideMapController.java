/*
 * Drives the ride screen's map by extending the camera controller and owning four helpers
 * (service-area overlay, markers, proposal overlays, route) that share one GoogleMap and are
 * swapped together in setMap. Location fixes are always stored, but the camera follows them only
 * while tracking is on, and any press ends tracking. Address loading and service-bound requests
 * test points against the overlay's polygons before moving the camera or dimming the overlay. Each
 * direct use of the map or of either location button is guarded against null, so those calls are
 * harmless before setup finishes.
 */
package via.rider.controllers.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import via.rider.callbacks.MapEventListener;
import via.rider.components.CurrentLocationButton;
import via.rider.components.InRideLocationButton;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.listeners.TouchListener;
import via.rider.listeners.VoidListener;
import via.rider.model.MapTargetType;
import via.rider.util.AlertDialogs;

/**
 * The map of the ride screen: the camera, the service area, the markers, the proposal overlays and the ride's route.
 */
public class RideMapController extends MapCameraController implements TouchListener {

    private final ServiceAreaOverlay serviceAreaOverlay;
    private final MarkerController markerController;
    private final ProposalMapController proposalMapController;
    private final RideRouteController routeController;
    private CurrentLocationButton currentLocationButton;
    private InRideLocationButton inRideLocationButton;
    /**
     * While true, each new fix in updateLocation moves the camera; a press in onPressStart clears
     * it.
     */
    private boolean trackingLocation;
    /**
     * Starts true and changes only through setPickupFlow; this class never reads it itself.
     */
    private boolean pickupFlow = true;

    public RideMapController(Activity activity, GoogleMap googleMap, MapEventListener eventListener) {
        super(activity, googleMap, eventListener);
        serviceAreaOverlay = new ServiceAreaOverlay(activity, googleMap);
        markerController = new MarkerController(activity, googleMap, null);
        proposalMapController = new ProposalMapController(activity, googleMap);
        routeController = new RideRouteController(activity, googleMap);
    }

    @Override
    public void setMap(GoogleMap map) {
        // Calls super first, then gives each helper the same map, so all five draw on one map.
        super.setMap(map);
        serviceAreaOverlay.setMap(map);
        markerController.setMap(map);
        proposalMapController.setMap(map);
        routeController.setMap(map);
    }

    public ServiceAreaOverlay getServiceAreaOverlay() {
        return serviceAreaOverlay;
    }

    public MarkerController getMarkerController() {
        return markerController;
    }

    public ProposalMapController getProposalMapController() {
        return proposalMapController;
    }

    public RideRouteController getRouteController() {
        return routeController;
    }

    // LOCATION

    public void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        // Stored even when tracking is off, so requestServiceBounds can later recentre on it.
        setLastLocation(location);
        if (trackingLocation) {
            animateToLocation(location);
        }
    }

    public boolean isTrackingLocation() {
        return trackingLocation;
    }

    /**
     * The pulse follows the flag; with no button set, only the flag changes.
     */
    public void setTrackingLocation(boolean trackingLocation) {
        this.trackingLocation = trackingLocation;
        if (currentLocationButton != null) {
            if (trackingLocation) {
                currentLocationButton.startPulsing();
            } else {
                currentLocationButton.stopPulsing();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        if (map != null) {
            map.setMyLocationEnabled(enabled);
            // The map's built-in location button is hidden whatever value enabled has.
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    public void setCurrentLocationButton(CurrentLocationButton currentLocationButton) {
        this.currentLocationButton = currentLocationButton;
    }

    public void setInRideLocationButton(InRideLocationButton inRideLocationButton) {
        this.inRideLocationButton = inRideLocationButton;
    }

    /**
     * Unlike setTrackingLocation(false), this also returns the button to the LOCATION type.
     */
    public void resetLocationButton() {
        trackingLocation = false;
        if (currentLocationButton != null) {
            currentLocationButton.stopPulsing();
            currentLocationButton.setButtonType(MapTargetType.LOCATION);
        }
    }

    public void addPoiAt(@Nullable LatLng latLng) {
        // Moves the camera only while no start position is set, so later points do not pull the
        // camera away.
        if (latLng != null && !isStartPositionSet()) {
            moveCameraToStartPosition(latLng);
        }
    }

    // FLOW

    public boolean isPickupFlow() {
        return pickupFlow;
    }

    public void setPickupFlow(boolean pickupFlow) {
        this.pickupFlow = pickupFlow;
    }

    public boolean isAddressResetRequired() {
        return isMovedByUser();
    }

    public boolean isMapReady() {
        return map != null;
    }

    public void setAddressLoading(boolean enabled) {
        if (currentLocationButton != null) {
            currentLocationButton.setEnabled(enabled);
        }
        if (inRideLocationButton != null) {
            inRideLocationButton.setEnabled(enabled);
        }
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        lastCameraPosition = cameraPosition;
        // The position is stored even when it is null, but only a non-null one reaches the
        // overlay.
        if (cameraPosition != null) {
            serviceAreaOverlay.onCameraMoved(cameraPosition);
        }
    }

    public void loadAddress(@NonNull LatLng latLng, @Nullable String label, boolean dialogMode, int errorId, @Nullable VoidListener onSuccess) {
        // With no polygon data any point passes; with data, a point outside the area stops here.
        if (!serviceAreaOverlay.hasNoPolygonData() && !isInServiceArea(latLng)) {
            logger.debug("loadAddress: " + latLng + " is out of the service area");
            // An alert needs dialog mode and a non-zero string resource id; otherwise the
            // rejection is only logged.
            if (dialogMode && errorId != 0) {
                AlertDialogs.showAlert(activity, activity.getString(errorId));
            }
            return;
        }
        animateToPosition(latLng, label, true, 17, onSuccess);
    }

    // SERVICE AREA

    public void applyServiceBounds(@NonNull PolygonsResponse response) {
        serviceAreaOverlay.loadSettings(response);
    }

    public void requestServiceBounds(boolean silentMode, int fetchCurrentLocation, @Nullable VoidListener listener) {
        LatLng target = getCameraTarget();
        if (target != null) {
            serviceAreaOverlay.updateForLocation(target);
        }
        // Any non-zero value asks for the recentre, such as 1 or -1, but only if a fix was stored.
        if (fetchCurrentLocation != 0 && getLastLocation() != null) {
            centerOnLastKnownLocation(false, 17, null);
        }
        if (!silentMode) {
            // Dimming uses the target read at the start, not the point of any recentre; a null
            // target clears the dim, and silent mode leaves the dim as it was.
            serviceAreaOverlay.setDimmed(target != null && !isInServiceArea(target));
        }
        if (listener != null) {
            // The listener runs whatever happened above.
            listener.onAction();
        }
    }

    public void setServiceAreaState(ServiceAreaOverlay.ServiceAreaState state) {
        serviceAreaOverlay.setState(state);
    }

    public boolean isServiceBoundsMissing() {
        return serviceAreaOverlay.hasNoPolygonData();
    }

    @Nullable
    public List<ServicePolygon> getServiceBounds() {
        return serviceAreaOverlay.getPolygonList();
    }

    public boolean isInServiceArea(LatLng latLng) {
        return latLng != null && serviceAreaOverlay.isInsideServiceArea(latLng);
    }

    @Nullable
    public ServicePolygon getServicePolygon(LatLng latLng, boolean includeDropoffs) {
        // Both searches pass false as the second argument, the one that getPickupServicePolygon
        // exposes as manualOnly.
        return includeDropoffs
                ? serviceAreaOverlay.findPolygonAt(latLng, false)
                : serviceAreaOverlay.findPolygonInServiceArea(latLng, false);
    }

    @Nullable
    public ServicePolygon getPickupServicePolygon(LatLng latLng, boolean manualOnly) {
        return serviceAreaOverlay.findPolygonInServiceArea(latLng, manualOnly);
    }

    // ROUTES

    public void clearRoutes() {
        // clearPickupRoute resets only the route and keeps the proposal overlays.
        proposalMapController.clearOverlays();
        routeController.resetRoute();
    }

    public void clearPickupRoute() {
        routeController.resetRoute();
    }

    public void updateRouteStops() {
        markerController.refreshMarkers(null);
    }

    // GESTURES

    @Override
    public void onTouch(MotionEvent event) {
        // Only ACTION_DOWN counts, so a drag ends tracking once rather than on every move.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onPressStart(event.getX(), event.getY());
        }
    }

    @Override
    public void onPressStart(float x, float y) {
        super.onPressStart(x, y);
        // Tracking stops, so the camera no longer follows new fixes once the user touches the map.
        if (trackingLocation) {
            setTrackingLocation(false);
        }
    }

    @Override
    public void onDoubleTapped() {
        super.onDoubleTapped();
        if (map != null) {
            // Zooms in one level with animation, after the base class handles the tap.
            map.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }
}
