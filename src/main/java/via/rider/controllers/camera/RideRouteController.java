/*
 * Keeps the in-ride route and its stop markers in step with ride status pushes and van movement.
 * onResult compares each response's route identifier and ride status with the previous ones and
 * calls fetchRoute only when either has changed. The route response stores the route points and
 * notify distance, draws the polyline if there is none, projects the route from the latest van
 * position and rebuilds the stop markers. onVanLocationChanged reprojects the stored points, and
 * markers that end up off the projected line are removed. Stops near the van get a task bubble
 * icon, with a fade-in animation on older Android versions.
 */
package via.rider.controllers.camera;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.mparticle.MParticle;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.callbacks.ActionListener;
import via.rider.callbacks.RideStatusListener;
import via.rider.components.map.StopTasksBubbleView;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RoutePoint;
import via.rider.frontend.assignment.StopPoint;
import via.rider.frontend.geo.PickupSpot;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.error.CouldNotGetRiderCurrentRideRouteError;
import via.rider.frontend.request.GetRouteRequest;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.model.BearingMarker;
import via.rider.repository.CityRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;
import via.rider.util.MapGeoUtils;
import via.rider.util.RouteProjector;
import via.rider.util.SessionAndMarkerUtil;

/**
 * Draws the current ride's route polyline and its stop markers, refreshing the route
 * when the ride status response changes.
 */
public class RideRouteController extends BaseMapController implements RideStatusListener {

    private final ViaLogger logger = ViaLogger.getLogger(RideRouteController.class);
    /**
     * Route points after projection onto the van position, which is what the polyline shows;
     * routePoints keeps the full route from the server.
     */
    private List<RoutePoint> projectedPoints = new ArrayList<>();
    private Polyline pickupPolyline;
    /**
     * Identifier of the route last requested; null makes the next onResult that carries a route
     * identifier trigger a fetch.
     */
    private String routeId;
    /**
     * Subscription of the running projection, disposed on reset and when a new route response
     * arrives.
     */
    private Disposable routeDisposable;
    /**
     * Maps each drawn stop position to its StopPoint so getStopIcon can build a task bubble for
     * it; lookups use exact LatLng equality.
     */
    private Map<LatLng, StopPoint> stopPointsByLatLng = new HashMap<>();
    private List<RoutePoint> routePoints;
    private Bitmap blueDot;
    private RideStatus lastRideStatus;
    private boolean statusChanged;
    private BearingMarker vanLocation;
    private List<Marker> stopMarkers = new ArrayList<>();
    /**
     * Radius in meters within which a stop counts as near the van; it stays 0 until the first
     * route response, so before then only a stop at the van's exact position qualifies.
     */
    private int notifyDistance;
    /**
     * Position of the first stop found within notifyDistance of the van; cleared whenever the
     * stops are rebuilt.
     */
    private LatLng nearestStopLatLng;

    private Rect[] bubbleBounds;
    /**
     * Marker currently showing the task bubble, kept so later refreshes don't restart its
     * animation.
     */
    private Marker bubbleMarker;
    private CityRepository cityRepository;
    private ActionListener listener;
    private RideStatusResponse rideStatusResponse;


    public RideRouteController(Activity activity, GoogleMap map) {
        super(activity, map);
        cityRepository = new CityRepository(activity);
        resetRoute();
        blueDot = SessionAndMarkerUtil.drawableToBitmap(activity, R.drawable.blue_dot);
    }

    /**
     * Called only when no polyline exists; later route changes reach the line through setPoints in
     * the projection.
     */
    private void drawRoutePolyline() {
        pickupPolyline = map.addPolyline(new PolylineOptions()
                .addAll(toLatLngs(projectedPoints))
                .width(activity.getResources().getDimension(R.dimen.polyline_width))
                .color(ContextCompat.getColor(activity, R.color.ride_visualization_polyline)));
    }


    private void clearStopMarkers() {
        if (stopMarkers != null) {
            for (Marker marker : stopMarkers) {
                // Remove marker from map.
                marker.remove();
            }
            stopMarkers.clear();
        }
    }

    private Long getCityId() {
        return getCityRepository().getCity().getCityId();
    }

    private CityRepository getCityRepository() {
        if (cityRepository == null) {
            cityRepository = new CityRepository(activity);
        }
        return cityRepository;
    }

    /**
     * Drops stop markers whose position is no longer on the current polyline within the library's
     * default tolerance, so stops left off the projected line disappear. Removal runs in a second
     * loop so the list is not changed while it is being scanned.
     */
    private void removeMarkersOffRoute() {
        List<Marker> markersToRemove = new ArrayList<>();
        for (int i = 0; i < stopMarkers.size(); i++) {
            Marker marker = stopMarkers.get(i);
            if (!PolyUtil.isLocationOnPath(marker.getPosition(), pickupPolyline.getPoints(), false)) {
                markersToRemove.add(stopMarkers.get(i));
            }
        }
        for (Marker marker : markersToRemove) {
            marker.remove();
            stopMarkers.remove(marker);
        }
    }

    /**
     * Recomputes each stop marker's icon: the nearest stop, or the one already holding the bubble,
     * gets the task bubble and the others get the blue dot. If nearestStopLatLng is still null,
     * the first marker within notifyDistance fills it.
     */
    private void updateMarkerBubbles() {
        boolean bubbleShown;
        boolean incomingVan;
        boolean nearestStop;

        if (stopMarkers != null) {
            for (Marker marker : stopMarkers) {
                if (nearestStopLatLng == null) {
                    if (isNearVan(marker.getPosition())) {
                        nearestStopLatLng = marker.getPosition();
                    }
                }
                nearestStop = marker.getPosition().equals(nearestStopLatLng);
                bubbleShown = bubbleMarker != null && marker.getPosition().equals(bubbleMarker.getPosition());
                String bubbleShownStr = bubbleShown ? "showing bubble" : " not showing bubble";
                String isNearVanStr = isNearVan(marker.getPosition()) ? "should" : "shouldn't";
                logger.info("MARKER " + marker.getPosition().toString() + " is " + bubbleShownStr + " and it " + isNearVanStr);
                // The fade-in bubble animation runs only on SDK 22 and below; on newer versions
                // incomingVan stays false and only the icon is swapped.
                if (Build.VERSION.SDK_INT > 22) {
                    incomingVan = false;
                } else {
                    incomingVan = true;
                }
                marker.setIcon(getStopIcon(marker.getPosition(), nearestStop || bubbleShown));
                // Starting the animation records bubbleMarker, so the next refresh sees
                // bubbleShown and does not animate the same stop again.
                if (nearestStop && !bubbleShown && incomingVan) {
                    marker.setAlpha(0);
                    bubbleMarker = marker;
                    animateBubble(marker);
                }
            }
        }

    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Removes all stored data about the route
     */
    public void resetRoute() {
        if (pickupPolyline != null) {
            pickupPolyline.remove();
            pickupPolyline = null;
        }
        clearStopMarkers();
        // Disposing the projection keeps a pending result from overwriting projectedPoints after
        // the reset.
        if (routeDisposable != null && !routeDisposable.isDisposed()) {
            routeDisposable.dispose();
        }
        // stopPointsByLatLng and bubbleMarker are left untouched here; showRouteStops replaces or
        // clears them with the next route.
        projectedPoints = new ArrayList<>();
        routePoints = new ArrayList<>();
        routeId = null;
    }

    public boolean hasRoutePolyline() {
        return pickupPolyline != null;
    }

    /**
     * The count includes the route's final point, which showRouteStops adds as its own marker.
     */
    public boolean hasMultipleStopMarkers() {
        return stopMarkers != null && stopMarkers.size() > 1;
    }

    /**
     * phase is "wfr" when the last status was ACCEPTED and "in-ride" otherwise; the shown flags
     * read the stored routePoints and stopPointsByLatLng, which a failed fetch leaves at their
     * previous values.
     */
    private void logRouteRefresh(boolean isSuccess) {
        Map<String, String> routeRefreshImpressionProperties = new HashMap<>();

        if (rideStatusResponse != null && rideStatusResponse.getCurrentRideDetails() != null) {
            routeRefreshImpressionProperties.put("ride_id", String.valueOf(rideStatusResponse.getCurrentRideDetails().getRideId()));
            routeRefreshImpressionProperties.put("rider_id", String.valueOf(rideStatusResponse.getCurrentRideDetails().getRideInfo().getRiderId()));
        }

        routeRefreshImpressionProperties.put("route_id", routeId);
        routeRefreshImpressionProperties.put("is_route_shown", routePoints.size() > 0 ? "Yes" : "No");
        routeRefreshImpressionProperties.put("is_route_tasks_shown", stopPointsByLatLng.size() > 0 ? "Yes" : "No");
        routeRefreshImpressionProperties.put("get_route_successful", isSuccess ? "Yes" : "No");
        routeRefreshImpressionProperties.put("phase", RideStatus.ACCEPTED.equals(lastRideStatus) ? "wfr" : "in-ride");

        AnalyticsLogger.logCustomProperty("route_refresh_impression", MParticle.EventType.Other, routeRefreshImpressionProperties);
    }

    @Override
    public void onResult(RideStatusResponse rideStatusResponse, boolean cache) {
        this.rideStatusResponse = rideStatusResponse;

        String routeIdentifier = rideStatusResponse.getRouteIdentifier();
        RideStatus rideStatus = null;

        if (rideStatusResponse.getCurrentRideDetails() != null) {
            rideStatus = rideStatusResponse.getCurrentRideDetails().getRideStatus();
        }

        // The van position is replaced only when the response carries one, so a response without
        // it keeps the last known position for isNearVan and projection.
        if (ObjectUtils.resolveOrNull(() -> rideStatusResponse.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation().getLatlng()) != null)
            vanLocation = ObjectUtils.resolveOrNull(() -> toVanLocation(rideStatusResponse.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation()));

        // With no route identifier the route is cleared, and the listener is notified only when
        // the ride status differs from the previous response.
        if(TextUtils.isEmpty(routeIdentifier)) {
            resetRoute();
            if (listener!= null && !Objects.equals(rideStatus, lastRideStatus)) {
                listener.onAction();
            }
        }
        else
        {
            // if this is a new route, or the ride status changed
            if (!TextUtils.equals(routeIdentifier, routeId) || (rideStatus != null && !rideStatus.equals(lastRideStatus))) {
                statusChanged = rideStatus != null && !rideStatus.equals(lastRideStatus);
                fetchRoute(routeIdentifier);
                // routeId is stored as soon as the request is sent, so later responses with the
                // same id and status send no further request; a failed fetch of the current route
                // sets it back to null.
                routeId = routeIdentifier;
            }
        }
        // Bubbles are refreshed on every response that has a route, because the van may have moved
        // relative to the stops.
        if (!TextUtils.isEmpty(routeIdentifier)) {
            updateMarkerBubbles();
        }

        lastRideStatus = rideStatus;
        logger.info("RIDE VISUALIZATION ROUTE " + TextUtils.join(";", projectedPoints));
    }

    @Override
    public void onRideStatusError(APIError throwable) {
    }

    /**
     * Projects routePoints onto the van position on an io thread, then on the main thread updates
     * the polyline and prunes stop markers; it does nothing while no route points are stored.
     */
    private void projectRoute(@NonNull BearingMarker locationModel) {
        if (!ListUtils.isEmpty(routePoints)) {
            routeDisposable = new RouteProjector(locationModel, false, routePoints)
                    .calculate()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(projectionResult ->
                                    {
                                        projectedPoints = projectionResult.getProjectedPoints();
                                        if (pickupPolyline != null) {
                                            pickupPolyline.setPoints(toLatLngs(projectedPoints));
                                        }
                                        removeMarkersOffRoute();
                                    },
                            error -> logger.error("Projection for IRV failed", error)
                    );
        }
    }

    /**
     * With notifyDistance 200, a stop 150 meters from the van is near and one 250 meters away is
     * not; with no van position, no stop is near.
     */
    private boolean isNearVan(LatLng stopLatLng) {
        if (vanLocation == null) {
            return false;
        }
        return MapGeoUtils.distanceMeters(vanLocation.getPosition(), stopLatLng) <= notifyDistance;
    }

    /**
     * Requests the route with the stored credentials; without a session only a warning is logged
     * and all state stays as it was.
     */
    private void fetchRoute(String routeIdentifier) {
        Optional<AuthSession> authSessionOptional = new CredentialsRepository(activity).getCredentials();

        if (authSessionOptional.isPresent()) {
            new GetRouteRequest(authSessionOptional.get(), getCityId(), routeIdentifier, new ClientInfoProvider(activity).buildRequestInfo(), getRouteResponse -> {
                if (routeDisposable != null) {
                    routeDisposable.dispose();
                }
                routePoints = getRouteResponse.getRoutePoints();
                notifyDistance = getRouteResponse.getNotifyDistance();
                // The polyline is drawn only when none exists, such as after resetRoute; later
                // refreshes change its points through projection.
                if (pickupPolyline == null) {
                    drawRoutePolyline();
                }

                if (vanLocation != null) {
                    projectRoute(vanLocation);
                }

                // A change in stop count also counts, for example 3 stops before and 2 now.
                statusChanged = statusChanged || getRouteResponse.getStopPoints().size() != stopPointsByLatLng.size();

                showRouteStops(getRouteResponse.getRoutePoints(), getRouteResponse.getStopPoints());
                if (listener != null) {
                    listener.onAction();
                }
                logRouteRefresh(true);
            }, error -> {
                // Rethrowing lets the catch clauses select by error type: a missing current route
                // clears routeId so the next status push retries the fetch.
                try {
                    throw error;
                } catch (CouldNotGetRiderCurrentRideRouteError ignored) {
                    routeId = null;
                } catch (APIError apiError) {
                    apiError.printStackTrace();
                }
                logRouteRefresh(false);
                logger.error("GetRouteRequest failed", error);
            }).send();

        } else {
            logger.warning("Get Route was called while user is not logged in");
        }
    }

    /**
     * Rebuilds the stop markers. Route points with a nonzero stop point id give each stop's
     * position; stop points are placed in their own order, and any stop point without a matching
     * route point is skipped. When there are at least two route points, the last one is added as
     * the end marker.
     */
    private void showRouteStops(List<RoutePoint> routePoints, List<StopPoint> stopPoints) {
        List<LatLng> stops = new ArrayList<>();
        Map<Long, LatLng> stopsMap = new HashMap<>();

        for (RoutePoint routePoint : routePoints) {
            long stopPointId = routePoint.getStopPointId();
            if (stopPointId != 0) {
                stopsMap.put(stopPointId, routePoint.getGoogleLatLng());
            }
        }

        nearestStopLatLng = null;
        stopPointsByLatLng = new HashMap<>();
        for (StopPoint stopPoint: stopPoints) {
            LatLng stopLatLng = stopsMap.get(stopPoint.getId());
            if (stopLatLng != null) {
                if (nearestStopLatLng == null) {
                    if (isNearVan(stopLatLng)) {
                        nearestStopLatLng = stopLatLng;
                    }
                }
                stops.add(stopLatLng);
                stopPointsByLatLng.put(stopLatLng, stopPoint);
            }
        }

        // A bubble on a stop that is no longer the nearest is dropped so the new nearest stop can
        // take it; when no stop is near, the bubble is kept.
        if (bubbleMarker != null
                && nearestStopLatLng != null
                && !bubbleMarker.getPosition().equals(nearestStopLatLng)) {
            bubbleMarker = null;
        }

        if (routePoints.size() > 1) {
            stops.add(routePoints.get(routePoints.size() - 1).getGoogleLatLng());
        }
        clearStopMarkers();

        for (LatLng stop : stops) {
            boolean bubbleShown = bubbleMarker != null && stop.equals(bubbleMarker.getPosition());
            // zIndex -1 keeps stop markers below markers at the default level; a stop already
            // holding the bubble keeps its bubble icon instead of flashing back to the dot.
            stopMarkers.add(map.addMarker(new MarkerOptions()
                    .icon(bubbleShown ? getStopIcon(stop, true) : BitmapDescriptorFactory.fromBitmap(blueDot))
                    .anchor(0.5f, 0.5f)
                    .zIndex(-1f)
                    .position(stop)));
        }

        updateMarkerBubbles();

    }


    /**
     * Returns a task bubble only for a position mapped to a StopPoint when isNear is true, so the
     * route end marker and all other stops get the blue dot.
     */
    private BitmapDescriptor getStopIcon(LatLng latLng, boolean isNear) {
        StopPoint stopPoint = null;
        if (stopPointsByLatLng.containsKey(latLng)) {
            stopPoint = stopPointsByLatLng.get(latLng);
        }
        if (stopPoint != null && isNear) {
            StopTasksBubbleView tasksIconFactory = new StopTasksBubbleView(ViaRiderApplication.getInstance(), stopPoint, true);
            if (bubbleBounds != null) {
                tasksIconFactory.adjustToBounds(bubbleBounds, map);
            }
            return BitmapDescriptorFactory.fromBitmap(tasksIconFactory.getBitmap());
        } else {
            return BitmapDescriptorFactory.fromBitmap(blueDot);
        }
    }

    @Nullable
    private BearingMarker toVanLocation(PickupSpot pickupSpot) {
        BearingMarker vanLocation = new BearingMarker(pickupSpot.getLatlng().getGoogleStyleLatLng());
        vanLocation.setBearing(pickupSpot.getBearing());
        return vanLocation;
    }

    /**
     * Route points without coordinates are skipped, so the result can be shorter than the input.
     */
    private List<LatLng> toLatLngs(List<RoutePoint> routePoints) {
        List<LatLng> latLngs = new ArrayList<>();
        for (RoutePoint routePoint : routePoints) {
            if (routePoint.getLatLng() != null) {
                latLngs.add(routePoint.getGoogleLatLng());
            }
        }
        return latLngs;
    }

    public void onVanLocationChanged(BearingMarker vanLocation) {
        logger.debug("CHECK_ZOOM_MODES, updateRouteOnVanLocationChange");
        this.vanLocation = vanLocation;
        projectRoute(vanLocation);
    }

    @NonNull
    public LatLng midpointToRouteEnd(@NonNull LatLng fromLatLng) {
        List<LatLng> pathLatLngs = toLatLngs(routePoints);
        return (pathLatLngs != null && pathLatLngs.size() > 0
                ? MapGeoUtils.midpointOf(fromLatLng, pathLatLngs.get(pathLatLngs.size() - 1))
                : fromLatLng);
    }

    /**
     * Fades the stop marker from transparent to opaque over 1000 ms after a 500 ms delay.
     * Meanwhile a temporary marker at the same spot grows the blue dot from 1x to 1.6x over 1500
     * ms, so a 20-pixel dot ends at 32 pixels, and then removes itself.
     */
    private void animateBubble(Marker markerToAnimate) {
        ValueAnimator animator = new ValueAnimator();
        animator.addUpdateListener(animation -> markerToAnimate.setAlpha((float) animation.getAnimatedFraction()));
        animator.setFloatValues(0, 1);
        animator.setStartDelay(500);
        animator.setDuration(1000);
        animator.start();

        float scale1 = 1f;
        float scale2 = 1.6f * scale1;

        Marker marker = map.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(markerToAnimate.getPosition()));
        ValueAnimator animator2 = createAnimator(scale1, scale2, animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            int width = (int) (animatedValue * blueDot.getWidth());
            int height = (int) (animatedValue * blueDot.getHeight());
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(
                    blueDot, width, height, false)));
            if (animatedValue == scale2) {
                marker.remove();
            }
        });
        animator2.start();
    }

    private ValueAnimator createAnimator(float from, float to, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(1500);
        animator.addUpdateListener(listener);
        return animator;
    }

    /**
     * Stores the areas the bubble must fit and redraws the icons right away so the current bubble
     * respects them.
     */
    public void setBubbleBounds(Rect[] bubbleBounds) {
        this.bubbleBounds = bubbleBounds;
        updateMarkerBubbles();
    }
}
