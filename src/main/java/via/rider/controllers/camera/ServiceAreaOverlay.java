/*
 * Keeps a world-covering dim polygon on a Google map with the visible service polygons cut out as
 * holes, plus border polylines, grey overlays for excluded polygons and a separate proposal
 * overlay. loadSettings converts a polygon response into per-id lookups and permissions, then
 * either narrows the shown set for the last known location through updateForLocation or shows the
 * merged set through setPolygons. setPolygons and onCameraMoved call refreshAsync, which computes
 * holes and border wires on an io thread and applies them on the main thread, caching the last
 * holes, result and state to skip repeat redraws. The same polygon state also answers location
 * queries and builds camera updates that steer toward the service area. The background step reads
 * servicePolygons, lastHoles and positionUnreliable and writes state, so these fields are shared
 * between threads.
 */
package via.rider.controllers.camera;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.environment.AppConfigHolder;
import via.rider.environment.PaymentMethodFilter;
import via.rider.eventbus.event.ServiceAreaEvent;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.geo.City;
import via.rider.frontend.geo.DestinationPolygonSettings;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.geo.PolygonPermissions;
import via.rider.frontend.geo.PolylineStyle;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.frontend.geo.ServicePolyline;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.BooleanResultListener;
import via.rider.model.RouteData;
import via.rider.repository.CityRepository;
import via.rider.util.MapGeoUtils;

/**
 * Draws the dimmed overlay outside the service area polygons and resolves
 * which polygons are allowed for a location from the polygon permissions.
 */
public class ServiceAreaOverlay extends BaseMapController {
    protected static final ViaLogger logger32 = ViaLogger.getLogger(ServiceAreaOverlay.class);

    /**
     * Eight points near the poles spanning almost all longitudes, split either side of the zero
     * meridian so that each top and bottom edge covers less than 180 degrees and the geodesic
     * edges run around the whole world.
     */
    private static final List<LatLng> worldCorners;

    /**
     * resolveState yields WHOLE_WORLD, VISIBLE_AREA or FAR_AREA from its inputs; computeResult
     * sets UNKNOWN when the holes change so the next result is never mistaken for the stored one.
     */
    public enum ServiceAreaState {WHOLE_WORLD, VISIBLE_AREA, FAR_AREA, UNKNOWN}

    /**
     * Resolved once in the constructor; these two are the fixed endpoints of every fill animation
     * in animatePolygonFill.
     */
    private final int dimColor;
    private final int outZoneColor;

    /**
     * Created lazily by the first applyResult, so it stays null until a refresh has completed;
     * hiding and showing the outer area is keyed on its visibility.
     */
    private Polygon dimOverlay;
    /**
     * Exists only between showProposal and clearProposal.
     */
    private Polygon proposalOverlay;
    /**
     * Built once per set of excluded polygons; null means not built yet, and resetPolygons removes
     * the map shapes and sets it back to null so the next refresh rebuilds it.
     */
    private List<Polygon> outOfZoneOverlays;

    /**
     * Polygons currently shown as holes; replaced by setPolygons and loadSettings, and read off
     * the main thread by computeResult.
     */
    private List<ServicePolygon> servicePolygons;
    /**
     * Every polygon from the response's polygon list, keyed by id; null until loadSettings runs,
     * and checked by hasNoPolygonData.
     */
    private Map<Integer, ServicePolygon> polygonsById;
    /**
     * Border lines drawn in the last applied result; each carries its map Polyline so later
     * recolouring and removal can reach it.
     */
    private List<ServicePolyline> wires;
    private List<Polyline> polylines;

    /**
     * Last screen bounds from visibleBounds; setPolygons reuses it so a refresh can run before any
     * camera move.
     */
    private LatLngBounds lastBounds;
    /**
     * Holes of the last stored result; computeResult compares new holes against it to decide
     * whether the state must become UNKNOWN.
     */
    private List<List<LatLng>> lastHoles;
    private ServiceAreaState state;

    /**
     * Full merged polygon list from the last loadSettings; resetPolygons restores the shown set to
     * it.
     */
    private List<ServicePolygon> allPolygons;

    /**
     * Per-polygon allowed, excluded and excluded-origin ids from the global settings; while null,
     * updateForLocation does nothing and returns false.
     */
    private Map<Integer, PolygonPermissions> permissionsByPolygonId;
    /**
     * Polygons drawn grey because the current origin polygon forbids them; null when no location
     * narrowing is active.
     */
    private List<ServicePolygon> excludedPolygons;
    private String blockedErrorMessage;
    private LatLng lastLocation;
    /**
     * When true, every origin polygon at a location is kept and no excluded polygons are computed.
     */
    private boolean multipleOriginPolygons;

    /**
     * Single thread, so checkLocationAsync tasks run one at a time in submit order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Future pendingTask;
    private RouteData lastResult;
    private Map<String, PolylineStyle> polylineStyles;
    /**
     * Forces the next computeResult to mark the state UNKNOWN; every refresh completion clears it.
     */
    private boolean positionUnreliable = false;
    /**
     * Remembered so refreshOverlays can reapply the last requested visibility after each repaint.
     */
    private boolean outerVisible = true;
    /**
     * While true, setDimmed leaves every fill colour unchanged.
     */
    private boolean proposalActive = false;

    static {
        // The anonymous subclass fills the list in its instance initializer; the list is shared by
        // the dim and proposal polygons.
        worldCorners = new ArrayList<LatLng>() {{
            add(new LatLng(84.999, -179.3));
            add(new LatLng(84.999, -0.1));
            add(new LatLng(84.999, 0.1));
            add(new LatLng(84.999, 179.3));
            add(new LatLng(-84.999, 179.3));
            add(new LatLng(-84.999, 0.1));
            add(new LatLng(-84.999, -0.1));
            add(new LatLng(-84.999, -179.3));
        }};
    }

    public void setState(ServiceAreaState state) {
        this.state = state;
    }

    public ServiceAreaOverlay(Activity activity, GoogleMap map) {
        super(activity, map);
        dimColor = ContextCompat.getColor(activity, R.color.colorDimMap);
        outZoneColor = ContextCompat.getColor(activity, R.color.colorOutZoneMap);
    }

    /**
     * Searches allPolygons, not the shown set, and returns the first match in list order; polygons
     * whose coordinates were never converted are skipped, and the result is null when nothing
     * matches or the list is empty.
     */
    @Nullable
    public ServicePolygon findServicePolygonAt(LatLng latLng) {
        if (!ListUtils.isEmpty(allPolygons)) {
            for (ServicePolygon sm : allPolygons) {
                if (!ListUtils.isEmpty(sm.getGoogleTypLatLngList()) && PolyUtil.containsLocation(latLng, sm.getGoogleTypLatLngList(), false)) {
                    return sm;
                }
            }
        }
        return null;
    }

    public void setPositionUnreliable(boolean positionUnreliable) {
        this.positionUnreliable = positionUnreliable;
    }

    /**
     * Reads polygonsById directly, so loadSettings must have run before this is called.
     */
    public boolean isInsideServiceArea(LatLng location) {
        return MapGeoUtils.isInsideAnyPolygon(polygonsById.values(), location);
    }

    /**
     * Narrows the shown polygons for a location; the lookups wrap in-memory lists, so blockingGet
     * completes on the caller's thread, and any error in a lookup becomes an empty list. Returns
     * true whenever the location lies in an eligible origin polygon, even when no allowed polygon
     * results and the shown set stays as it was.
     */
    public boolean updateForLocation(LatLng location) {
        // Stored before the early return so a later loadSettings can apply it once permissions
        // arrive.
        lastLocation = location;
        if (permissionsByPolygonId == null || hasNoPolygonData()) return false;
        List<ServicePolygon> polygonList = findPolygonsAt(location).onErrorReturnItem(new ArrayList<>()).blockingGet();
        if (!ListUtils.isEmpty(polygonList)) {
            List<ServicePolygon> allowed = findAllowedPolygons(polygonList).onErrorReturnItem(new ArrayList<>()).blockingGet();
            if (!multipleOriginPolygons) {
                // Only single-origin mode hides the polygons that the origin excludes.
                excludedPolygons = findExcludedPolygons(polygonList).onErrorReturnItem(new ArrayList<>()).blockingGet();
            } else {
                excludedPolygons = new ArrayList<>();
            }
            // An empty allowed list keeps the current polygons on screen instead of showing none.
            if (!allowed.isEmpty()) {
                setPolygons(allowed);
            }
            return true;
        }
        return false;
    }

    @Nullable
    public String getBlockedErrorMessage() {
        return blockedErrorMessage;
    }

    @Nullable
    public List<ServicePolygon> getPolygonList() {
        // Returns a fresh list, so callers cannot change the id map through it; null means no
        // data, not an empty area.
        return hasNoPolygonData() ? null : new ArrayList<>(polygonsById.values());
    }

    /**
     * Collects the ids of every polygon containing the location, then keeps those with permissions
     * whose excluded origins do not include another found id. For example, in single-origin mode
     * with the point in 3 and 7 where 3 excludes origin 7, id 3 is dropped and 7 is kept if it
     * does not exclude 3.
     */
    private Single<List<ServicePolygon>> findPolygonsAt(LatLng location) {
        List<Integer> foundIds = io.reactivex.Observable.fromIterable(polygonsById.values())
                .filter((Predicate<ServicePolygon>) poly -> PolyUtil.containsLocation(location, poly.getGoogleTypLatLngList(), false))
                .map(ServicePolygon::getId)
                .toList()
                .blockingGet();

        // In multi-origin mode the lookup fails as a whole: if any containing polygon lacks
        // permissions or has an empty allowed list, the result is empty.
        if (multipleOriginPolygons && foundIds.size() != io.reactivex.Observable.fromIterable(foundIds).filter((Predicate<Integer>) permissionsByPolygonId::containsKey)
                .map(permissionsByPolygonId::get)
                .filter((Predicate<PolygonPermissions>) permission -> !ListUtils.isEmpty(permission.getAllowedPolygonIds()))
                .toList()
                .blockingGet().size()) {
            return Single.just(new ArrayList<>());
        }

        // takeUntil emits the item that meets its predicate and then completes, so in
        // single-origin mode at most the first eligible polygon is returned, while multi-origin
        // mode returns all of them.
        return io.reactivex.Observable.fromIterable(foundIds)
                .filter((Predicate<Integer>) permissionsByPolygonId::containsKey)
                .filter((Predicate<Integer>) polyId -> isAllowedOrigin(foundIds, polyId))
                .map(polygonsById::get)
                .takeUntil((Predicate<ServicePolygon>) poly -> !multipleOriginPolygons)
                .toList();
    }

    /**
     * Called only after a containsKey filter, so the permissions lookup is never null here; the
     * found list includes polyId itself.
     */
    private boolean isAllowedOrigin(List<Integer> foundIds, int polyId) {
        return multipleOriginPolygons || ListUtils.listDoesNotContainAny(permissionsByPolygonId.get(polyId).getExcludedOriginPolygonIds(), foundIds);
    }

    /**
     * Tries the source point, then rings of points around it from radius 200, growing by 1.5 with
     * integer truncation while below 20000: 200, 300, 450, 675, 1012, 1518, 2277, 3415, 5122,
     * 7683, 11524 and 17286, twelve rings in total. The first allowed ring point wins; null means
     * none of them was allowed.
     */
    @Nullable
    private LatLng findNearestValidLocation(LatLng sourceLocation) {
        LatLng retval = new LatLng(sourceLocation.latitude, sourceLocation.longitude);
        int radius = 200; // start circle radius
        int maxRadius = 20000;
        while (!isAllowedLocation(retval) && radius < maxRadius) {
            List<LatLng> latLngs = MapGeoUtils.generateCircle(retval, radius);
            for (LatLng latLng : latLngs) {
                retval = latLng;
                if (isAllowedLocation(retval)) {
                    break;
                }
            }
            if (!isAllowedLocation(retval)) {
                // nothing found on this circle, try a wider one around the source
                radius = (int) (radius * 1.5);
                // Each ring is centred on the source again, because the for loop left retval on
                // the ring's last point.
                retval = new LatLng(sourceLocation.latitude, sourceLocation.longitude);
            }
        }
        if (!isAllowedLocation(retval)) {
            retval = null;
        }
        return retval;
    }

    /**
     * False when no excluded list exists, so location checks then depend only on the shown
     * polygons.
     */
    private boolean isExcluded(LatLng location) {
        return !ListUtils.isEmpty(excludedPolygons) && MapGeoUtils.isInsideAnyPolygon(excludedPolygons, location);
    }

    /**
     * A point is allowed only inside a shown polygon and outside every excluded one.
     */
    public boolean isAllowedLocation(LatLng location) {
        return !isExcluded(location) && MapGeoUtils.isInsideAnyPolygon(servicePolygons, location);
    }

    /**
     * Recomputes the screen bounds and refreshes. Above zoom 16.5 an empty shown list is passed as
     * null areas; at any zoom a non-null list is passed as is; with no shown list nothing is
     * refreshed.
     */
    public void onCameraMoved(CameraPosition cameraPosition) {
        postEvent(new ServiceAreaEvent(ServiceAreaEvent.ServiceAreaAction.GET_SERVICE_BOUND));
        lastBounds = visibleBounds();
        if (cameraPosition.zoom > 16.5f && !ListUtils.isEmpty(servicePolygons)) {
            refreshAsync(map, servicePolygons, null, lastBounds);
        } else if (cameraPosition.zoom > 16.5f && servicePolygons != null) {
            refreshAsync(map, null, null, lastBounds);
        } else if (servicePolygons != null) {
            refreshAsync(map, servicePolygons, null, lastBounds);
        }
    }

    /**
     * Projects the display's top-right and bottom-left pixels to map coordinates, using the whole
     * display size rather than the map view.
     */
    private LatLngBounds visibleBounds() {
        Point northEast;
        Point southWest;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        northEast = new Point(point.x, 0);
        southWest = new Point(0, point.y);
        LatLngBounds retVal;
        try {
            LatLng northEastLatLng = map.getProjection().fromScreenLocation(northEast);
            LatLng southWestLatLng = map.getProjection().fromScreenLocation(southWest);
            retVal = new LatLngBounds(southWestLatLng, northEastLatLng);
        } catch (IllegalArgumentException e) {
            ViaRiderApplication.getInstance().getExceptionHandler().logException(e);
            // LatLngBounds rejects a southwest latitude above the northeast one; the fallback is a
            // zero-size bounds at 0,0 so callers always receive a value.
            retVal = LatLngBounds.builder().include(new LatLng(0, 0)).build();
        }

        return retVal;
    }

    /**
     * Hides the proposal overlay.
     */
    private void hideProposal() {
        if (proposalOverlay != null && proposalOverlay.isVisible()) {
            proposalOverlay.setVisible(false);
        }
    }

    private void showProposalOverlay() {
        if (proposalOverlay != null && !proposalOverlay.isVisible()) {
            proposalOverlay.setVisible(true);
        }
    }

    /**
     * Sets current service area view, when view repainted
     */
    private void refreshOverlays() {
        // preserve hidden state after repaint
        if (outerVisible) {
            // Reapplies the last requested visibility to the dim overlay and its children after a
            // repaint.
            showOuterArea();
        } else {
            hideOuterArea();
        }

    }

    /**
     * Needs at least one point, since the builder cannot build bounds from none.
     */
    private LatLngBounds boundsOf(List<LatLng> visibleAreaPoints) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : visibleAreaPoints) {
            builder.include(latLng);
        }
        return builder.build();
    }

    private void removePolylines(List<Polyline> polylines) {
        if (polylines != null) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
        }
    }

    /**
     * Sets the service polygons and refreshes the dimmed overlay.
     *
     * @param polygons polygons to show
     */
    public void setPolygons(@NonNull List<ServicePolygon> polygons) {
        // The field points at the new list before it is filled, and each passed polygon is mutated
        // to carry its converted coordinates; null entries are skipped for the shown list but the
        // original list is still passed on, where it only affects the state.
        final List<ServicePolygon> servicePolygons = new ArrayList<>();
        this.servicePolygons = servicePolygons;
        // A refresh may run before the first camera move, so the bounds are computed here once.
        if (lastBounds == null) {
            lastBounds = visibleBounds();
        }
        for (ServicePolygon polygon : polygons) {
            if (polygon != null) {
                List<LatLng> latLngList = toGoogleLatLngs(polygon.getLatLngList());
                polygon.setGoogleTypLatLng(new ArrayList<>(latLngList));
                servicePolygons.add(polygon);
            }
        }

        refreshAsync(map, polygons, null, lastBounds);
        // Posted right away, before the background refresh has applied its result.
        postEvent(new ServiceAreaEvent(ServiceAreaEvent.ServiceAreaAction.SERVICE_AREA_LOADED));
    }

    public boolean hasNoPolygons() {
        return ListUtils.isEmpty(servicePolygons);
    }

    public boolean hasNoPolygonData() {
        return polygonsById == null || polygonsById.values().isEmpty();
    }

    /**
     * The teardown is skipped only when no grey overlays exist and the full set is already shown.
     * Otherwise exclusions are cleared, overlays and polylines are removed from the map, and the
     * full set is shown again. The last location is always forgotten so a later loadSettings does
     * not narrow the polygons again.
     */
    public void resetPolygons() {
        if (!(ListUtils.isEmpty(outOfZoneOverlays) && ListUtils.safeEquals(servicePolygons, allPolygons))) {
            excludedPolygons = null;
            if (outOfZoneOverlays != null) {
                for (Polygon polygon : outOfZoneOverlays) {
                    polygon.remove();
                }
                outOfZoneOverlays = null;
            }
            // Remove existing polylines from the map
            if (polylines != null) {
                for (Polyline polygon : polylines) {
                    polygon.remove();
                }
                polylines = null;
            }

            if (allPolygons != null) {
                setPolygons(allPolygons);
            }
        }
        lastLocation = null;
    }

    /**
     * The flag is set even without a dim overlay so refreshOverlays applies it later; children are
     * toggled only when the dim overlay actually changes, so they follow its visibility.
     */
    void hideOuterArea() {
        outerVisible = false;
        if (dimOverlay != null && dimOverlay.isVisible()) {
            dimOverlay.setVisible(false);
            if (!ListUtils.isEmpty(outOfZoneOverlays)) {
                for (Polygon polygon : outOfZoneOverlays) {
                    polygon.setVisible(false);
                }
            }
            if (!ListUtils.isEmpty(wires)) {
                for (ServicePolyline wire : wires) {
                    wire.setVisible(false);
                }
            }
        }
    }

    /**
     * Mirrors hideOuterArea: the flag is always recorded, and grey overlays and wires follow the
     * dim overlay only when it changes.
     */
    void showOuterArea() {
        outerVisible = true;
        if (dimOverlay != null && !dimOverlay.isVisible()) {
            dimOverlay.setVisible(true);
            if (!ListUtils.isEmpty(outOfZoneOverlays)) {
                for (Polygon polygon : outOfZoneOverlays) {
                    polygon.setVisible(true);
                }
            }
            if (!ListUtils.isEmpty(wires)) {
                for (ServicePolyline wire : wires) {
                    wire.setVisible(true);
                }
            }
        }
    }

    /**
     * The flag is set before the map check, so dimming is suppressed even if no overlay gets
     * drawn; a second call never adds a second polygon.
     */
    public void showProposal() {
        proposalActive = true;
        if (null == map || null != proposalOverlay) {
            return;
        }
        proposalOverlay = map.addPolygon(new PolygonOptions().addAll(worldCorners).geodesic(true).strokeWidth(0).fillColor(proposalFillColor()));
        showProposalOverlay();
    }

    /**
     * Clears the flag as well, so setDimmed works again after this call.
     */
    public void clearProposal() {
        hideProposal();
        proposalActive = false;
        if (null != proposalOverlay) {
            proposalOverlay.remove();
            proposalOverlay = null;
        }
    }


    /**
     * Uses the camera target, so fill and border colours depend on where the map centre sits, not
     * on the marker.
     */
    public boolean isCameraInside() {
        return isAllowedLocation(map.getCameraPosition().target);
    }

    /**
     * Returns the distance from the first centre to the location minus that from the second,
     * truncated toward zero. For 1200.7 and 800.2 it returns 400, so the second sorts first; gaps
     * under one unit count as ties.
     */
    private int compareDistance(LatLng center, LatLng bc, LatLng ac) {
        return Double.valueOf(SphericalUtil.computeDistanceBetween(center, ac) - SphericalUtil.computeDistanceBetween(bc, ac))
                .intValue();
    }

    /**
     * Orders the shown polygons by the distance from their bounding-box centre to the location,
     * nearest first; sorted gathers the whole list before emitting.
     */
    private io.reactivex.Observable<ServicePolygon> findNearestPolygon(LatLng location) {
        return io.reactivex.Observable.fromIterable(servicePolygons)
                .sorted((serviceArea1, serviceArea2) -> {
                    LatLngBounds bounds1 = boundsOf(serviceArea1.getGoogleTypLatLngList());
                    LatLngBounds bounds2 = boundsOf(serviceArea2.getGoogleTypLatLngList());
                    return compareDistance(bounds1.getCenter(), bounds2.getCenter(), location);
                });
    }

    /**
     * Flattens each origin's excluded ids into polygons; unknown ids are dropped, duplicates kept,
     * and a polygon without permissions makes the Single fail.
     */
    private Single<List<ServicePolygon>> findExcludedPolygons(List<ServicePolygon> polygonList) {
        return io.reactivex.Observable.fromIterable(polygonList)
                .flatMapIterable((Function) ((Function<ServicePolygon, Iterable>) poly -> permissionsByPolygonId.get(poly.getId()).getExcludedPolygonIds()))
                .filter((Predicate<Integer>) polygonsById::containsKey)
                .map(polygonsById::get)
                .toList();
    }

    /**
     * Same shape as findExcludedPolygons but over allowed ids; the output order follows the
     * origins and then each permission list.
     */
    private Single<List<ServicePolygon>> findAllowedPolygons(List<ServicePolygon> polygonList) {
        return io.reactivex.Observable.fromIterable(polygonList)
                .flatMapIterable((Function) ((Function<ServicePolygon, Iterable>) poly -> permissionsByPolygonId.get(poly.getId()).getAllowedPolygonIds()))
                .filter((Predicate<Integer>) polygonsById::containsKey)
                .map(polygonsById::get)
                .toList();
    }

    /**
     * Runs after every refresh but builds only once per excluded set; the fill colour is chosen
     * when the overlays are built.
     */
    private void buildOutOfZoneOverlays() {
        if (excludedPolygons != null && outOfZoneOverlays == null) {
            outOfZoneOverlays = new ArrayList<>();
            for (ServicePolygon polygon : excludedPolygons) {
                Polygon outOfZoneOverlay = map.addPolygon(new PolygonOptions().fillColor(currentFillColor()).strokeWidth(AppConfigHolder.LocationConfig.getPolygonBorderWidth2())
                        .strokeColor(ContextCompat.getColor(activity, R.color.colorOutOfZoneBorder))
                        .addAll((polygon).getGoogleTypLatLngList()));
                outOfZoneOverlays.add(outOfZoneOverlay);
            }
        }
    }

    /**
     * Fallback move that pans the camera 150 pixels left and 150 down.
     */
    private CameraUpdate scrollCameraUpdate() {
        float dimension = 150f;
        return CameraUpdateFactory.scrollBy(-dimension, dimension);
    }

    @Nullable
    public ServicePolygon findPolygonAt(LatLng latLng, boolean manualOnly) {
        // With no id map the search returns null, since findPolygonIn checks hasNoPolygonData
        // first.
        return findPolygonIn(latLng, manualOnly, polygonsById == null ? null : polygonsById.values());
    }

    public ServicePolygon findPolygonInServiceArea(LatLng latLng, boolean manualOnly) {
        // The guard inside findPolygonIn checks the id map, not this list.
        return findPolygonIn(latLng, manualOnly, servicePolygons);
    }

    /**
     * True only for points inside some known polygon that are currently not allowed, such as
     * outside the narrowed set or inside an excluded polygon; false before loadSettings and for
     * points outside every polygon.
     */
    public boolean isOutsideAllowedArea(LatLng latLng) {
        if (polygonsById == null) {
            return false;
        }
        boolean notInAllowed = !isAllowedLocation(latLng);
        boolean inZone = MapGeoUtils.isInsideAnyPolygon(polygonsById.values(), latLng);
        if (notInAllowed && inZone) {
            return true;
        }
        return false;
    }

    /**
     * Animates fills between the two fixed colours; when dimming, styled wires take their style
     * colour and the rest take the dim border colour, otherwise all take the out-of-zone border
     * colour.
     */
    public void setDimmed(boolean dim) {
        if (proposalActive) {
            return;
        }
        if (dimOverlay != null) {
            animatePolygonFill(dimOverlay, dim);
        }
        if (outOfZoneOverlays != null) {
            for (Polygon polygon : outOfZoneOverlays) {
                animatePolygonFill(polygon, dim);
            }
        }
        if (!ListUtils.isEmpty(wires)) {
            if (dim) {
                applyBorderColor(R.color.dim_map_border_color, true);
            } else {
                applyBorderColor(R.color.colorOutOfZoneBorder, false);
            }
        }
    }

    /**
     * A manual-whitelist match returns at once when manualOnly is set; otherwise the last matching
     * polygon wins. For a point in A then B, both non-manual, B is returned; with B manual and
     * manualOnly set, B returns as soon as it is reached.
     */
    public ServicePolygon findPolygonIn(LatLng latLng,
                                        boolean manualOnly,
                                        Collection<ServicePolygon> serviceAreaPolygons) {
        ServicePolygon retval = null;
        if (!hasNoPolygonData() && latLng != null) {
            for (ServicePolygon sa : serviceAreaPolygons) {
                if (!ListUtils.isEmpty(sa.getGoogleTypLatLngList()) && PolyUtil.containsLocation(latLng, sa.getGoogleTypLatLngList(), false)) {
                    if (sa.isManualWhitelistSelection() && manualOnly) {
                        logger32.debug("getPolygonByLocation: return polygon polygon.getId(): " + sa.getId());
                        return sa;
                    } else {
                        logger32.debug("getPolygonByLocation: else polygon.getId(): " + sa.getId());
                        retval = sa;
                    }
                }
            }
        }

        logger32.debug("getPolygonByLocation: return polygon retval: " + (retval != null ? retval.getId() : "null"));
        return retval;
    }

    @Nullable
    protected ServicePolygon findManualPolygon(LatLng location) {
        ServicePolygon polygon = this.findPolygonAt(location, true);
        // Discards the non-manual fallback that findPolygonIn may return.
        return polygon == null || !polygon.isManualWhitelistSelection() ? null : polygon;
    }

    /**
     * With styles on, a wire whose key maps to a style gets that style's colour or colorRes if the
     * style has none; a key mapped to null leaves the wire untouched.
     */
    private void applyBorderColor(int colorRes, boolean useStyles) {
        for (ServicePolyline wire : wires) {
            Polyline polyline = wire.getPolyline();
            String styleKey = wire.getStyle();
            if (polyline != null) {
                if (useStyles && !TextUtils.isEmpty(styleKey)) {
                    if (polylineStyles != null && polylineStyles.containsKey(styleKey)) {
                        PolylineStyle polylineStyle = polylineStyles.get(styleKey);
                        if (polylineStyle != null) {
                            applyStyleColor(polyline, polylineStyle, colorRes);
                        }
                        continue;
                    }
                }
                polyline.setColor(ContextCompat.getColor(activity, colorRes));
            }
        }
    }

    /**
     * Tests each polygon's bounding box against the map bounds; a polygon that overlaps gets a
     * border wire, and it also becomes a hole unless it is an overlay. Returns holes first and
     * wires second.
     */
    private Pair<List<List<LatLng>>, List<ServicePolyline>> splitVisibleAreas(Collection<ServicePolygon> sps,
                                                                              LatLngBounds mapBounds) {
        List<List<LatLng>> inZonePoints = new ArrayList<>();
        List<ServicePolyline> polywires = new ArrayList<>();

        if (!ListUtils.isEmpty(sps)) {
            for (ServicePolygon sp : sps) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                List<LatLng> visibleAreaPoints = sp.getGoogleTypLatLngList();
                for (LatLng latLng : visibleAreaPoints) {
                    builder.include(latLng);
                }
                LatLngBounds visibleAreaBounds = builder.build();
                boolean inZone;
                inZone = boundsIntersect(visibleAreaBounds, mapBounds);
                // List equality compares points, so a polygon with the same outline as an earlier
                // hole is skipped entirely.
                inZone = inZone && !inZonePoints.contains(visibleAreaPoints);
                if (inZone) {
                    if (!sp.isOverlay()) {
                        inZonePoints.add(visibleAreaPoints);
                    }
                    polywires.add(new ServicePolyline(sp.getStyle(), visibleAreaPoints));
                }

                logger32.debug(String.format("getVisibleAreasBounds: %1$s with id %2$s is %3$s service zone", sp.getLabel(), sp.getId(), (inZone ? "in" : "not in")));
            }
        }

        Pair<List<List<LatLng>>, List<ServicePolyline>> retval = new Pair<>(inZonePoints, polywires);
        return retval;
    }

    /**
     * Plain numeric overlap of two boxes, counting touching edges as overlap.
     */
    private boolean boundsIntersect(LatLngBounds visibleAreaBounds, LatLngBounds mapBounds) {
        boolean retval = false;
        try {
            if (visibleAreaBounds.northeast.latitude >= mapBounds.southwest.latitude
                    && visibleAreaBounds.southwest.latitude <= mapBounds.northeast.latitude
                    && visibleAreaBounds.northeast.longitude >= mapBounds.southwest.longitude
                    && visibleAreaBounds.southwest.longitude <= mapBounds.northeast.longitude) {
                retval = true;
            }
        } catch (IllegalArgumentException e) {
            logger32.error("Error: ", e);
        }
        return retval;
    }

    @SuppressLint("CheckResult")
    private void refreshAsync(final GoogleMap map,
                              final List<ServicePolygon> serviceAreas,
                              final List<LatLng> polyPoints,
                              final LatLngBounds mapBounds) {

        // The returned subscription is not kept, so a refresh cannot be cancelled and each call
        // delivers its own result.
        io.reactivex.Observable.create((ObservableOnSubscribe<RouteData>) emitter -> emitter.onNext(computeResult(mapBounds, serviceAreas, polyPoints)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(routeData -> {
                            ServiceAreaState option = routeData.getOption();
                            // A result is applied when the state differs, for example UNKNOWN set
                            // by computeResult against a new FAR_AREA, or when it differs from the
                            // stored result.
                            if (state != option || !Objects.equals(lastResult, routeData)) {
                                applyResult(routeData, map);
                            }
                            // Runs on success and on error alike, so visibility, grey overlays and
                            // the unreliable flag are always brought up to date.
                            refreshOverlays();
                            buildOutOfZoneOverlays();
                            positionUnreliable = false;
                        },
                        e -> {
                            logger32.error("Something went wrong dimming service area", e);
                            refreshOverlays();
                            buildOutOfZoneOverlays();
                            positionUnreliable = false;
                        }
                );
    }

    /**
     * Old polylines are collected before createPolywires replaces the wires list, since their
     * references would otherwise be lost; they are removed only after the new ones are drawn.
     */
    private void applyResult(RouteData routeData, GoogleMap map) {
        final List<List<LatLng>> holesList = routeData.getPaths();
        List<Polyline> polylinesToDrop = new ArrayList<>();
        if (!ListUtils.isEmpty(wires)) {
            polylinesToDrop = io.reactivex.Observable.fromIterable(wires)
                    .filter((Predicate<ServicePolyline>) wire -> wire.getPolyline() != null)
                    .map(ServicePolyline::getPolyline)
                    .toList()
                    .blockingGet();
        }

        if (dimOverlay == null) {
            // world-covering dim polygon; visible service areas are cut out as holes
            dimOverlay = map.addPolygon(new PolygonOptions()
                    .addAll(worldCorners)
                    .geodesic(true)
                    .strokeWidth(0)
                    .fillColor(currentFillColor()));
        } else {
            dimOverlay.setFillColor(currentFillColor());
        }
        // setHoles is skipped when the holes are unchanged.
        if (!dimOverlay.getHoles().equals(holesList)) {
            logger32.debug("setHoles");
            dimOverlay.setHoles(holesList);
        }
        List<ServicePolyline> polyWires = routeData.getStops();
        if (!ListUtils.isEmpty(polyWires)) {
            createPolywires(polyWires);
        }

        removePolylines(polylinesToDrop);

        storeResult(routeData);
    }

    /**
     * Saves the holes, state and result that the next refresh compares against.
     */
    private void storeResult(RouteData routeData) {
        if (routeData.getPaths() != null) {
            routeData.getPaths().size();
            lastHoles = routeData.getPaths();
        } else {
            lastHoles = null;
        }
        state = routeData.getOption();
        lastResult = routeData;
    }

    /**
     * Runs on an io thread; holes come from a copy of the shown-polygon field, while the passed
     * areas and points only choose the state.
     */
    private RouteData computeResult(LatLngBounds mapBounds, List<ServicePolygon> serviceAreas, List<LatLng> polyPoints) {
        List<ServicePolygon> searchableAreas;
        searchableAreas = new ArrayList<>(servicePolygons);

        Pair<List<List<LatLng>>, List<ServicePolyline>> pair = splitVisibleAreas(searchableAreas, mapBounds);
        final List<List<LatLng>> holesList = pair.first;
        List<ServicePolyline> polywires = pair.second;

        if (holesList != null) {
            // Changed holes or an unreliable position set the shared state to UNKNOWN so
            // refreshAsync will apply the new result.
            if (!ListUtils.safeEquals(lastHoles, holesList) || positionUnreliable) {
                state = ServiceAreaState.UNKNOWN;
                logger32.debug("getShownAreaBounds: holesBounds has changed or camera position unreliable");
            }
        } else {
            lastHoles = null;
        }
        return new RouteData(holesList, polywires, resolveState(serviceAreas, polyPoints));
    }

    /**
     * Areas and points present give VISIBLE_AREA, areas alone give FAR_AREA, and no areas give
     * WHOLE_WORLD.
     */
    private ServiceAreaState resolveState(List<ServicePolygon> serviceAreas, List<LatLng> polyPoints) {
        if (!ListUtils.isEmpty(serviceAreas) && !ListUtils.isEmpty(polyPoints)) {
            return ServiceAreaState.VISIBLE_AREA;
        } else if (!ListUtils.isEmpty(serviceAreas)
                && ListUtils.isEmpty(polyPoints)) {
            return ServiceAreaState.FAR_AREA;
        } else {
            return ServiceAreaState.WHOLE_WORLD;
        }
    }

    private void createPolywires(List<ServicePolyline> polyWires) {
        // Replaces the wire list with freshly drawn lines; removing the old ones is left to
        // applyResult.
        wires = new ArrayList<>();
        for (ServicePolyline psw : polyWires) {
            wires.add(stylePolywire(psw));
        }
    }

    /**
     * Reads the dim overlay's visibility, so it may only run after applyResult has created that
     * overlay.
     */
    private ServicePolyline stylePolywire(ServicePolyline psw) {
        String styleKey = psw.getStyle();
        PolylineOptions polylineOptions = new PolylineOptions()
                .color(currentBorderColor())
                .width(AppConfigHolder.LocationConfig.getPolygonBorderWidth2())
                .visible(dimOverlay.isVisible());
        if (!TextUtils.isEmpty(styleKey)) {
            if (polylineStyles != null && polylineStyles.containsKey(styleKey)
            ) {
                PolylineStyle polylineStyle = polylineStyles.get(styleKey);
                if (polylineStyle != null) {
                    applyColor(polylineOptions, polylineStyle);
                    applyThickness(polylineOptions, polylineStyle);
                    applyDotPattern(polylineOptions, polylineStyle);
                    // Styled lines draw above the default z-index of 0.
                    polylineOptions.zIndex(1);
                }
            }
        }
        List<LatLng> latLngList = psw.getPolylineBounds();
        polylineOptions.addAll(latLngList);
        // Repeats the first point to close the outline, so the point list must not be empty.
        polylineOptions.add(latLngList.get(0));

        Polyline polyline = map.addPolyline(polylineOptions);
        psw.setPolyline(polyline);
        return psw;
    }

    /**
     * A colour that fails to parse is logged and the base colour stays.
     */
    private void applyColor(PolylineOptions options, PolylineStyle style) {
        // color only when camera is inside the service zone.
        String color = style.getColor();
        if (!TextUtils.isEmpty(color) && isCameraInside()) {
            try {
                int parsedColor = Color.parseColor(color);
                options.color(parsedColor);
            } catch (Exception e) {
                logger32.error("Failed to parse polyline color: " + color);
            }
        }
    }

    /**
     * A parse failure leaves the line's existing colour.
     */
    private void applyStyleColor(Polyline polyline, PolylineStyle style, int colorRes) {
        String color = style.getColor();
        if (!TextUtils.isEmpty(color)) {
            try {
                polyline.setColor(Color.parseColor(color));
            } catch (Exception e) {
                logger32.error("Failed to parse polyline color: " + color);
            }
        } else {
            polyline.setColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * If the thickness cannot be resolved, the configured width stays.
     */
    private void applyThickness(PolylineOptions options, PolylineStyle style) {
        Integer thickness =
                ObjectUtils.resolveOrNull(() -> style.getThickness().getGoogleMaps());
        if (thickness != null) {
            options.width(thickness);
        }
    }

    private void applyDotPattern(PolylineOptions options, PolylineStyle style) {
        String pattern = style.getPattern();
        List<PatternItem> patternItems = null;

        // Only the DOT pattern name is recognised; any other value leaves the line solid.
        if (PolylineStyle.PatternType.DOT.name().equals(pattern)) {
            patternItems = Collections.singletonList(new Dot());
        }

        if (!ListUtils.isEmpty(patternItems)) {
            options.pattern(patternItems);
        }
    }

    /**
     * Converts synchronously and keeps the point order.
     */
    private List<LatLng> toGoogleLatLngs(List<GeoPoint> startomLatLngList) {
        return io.reactivex.Observable.fromIterable(startomLatLngList)
                .map(GeoPoint::getGoogleStyleLatLng)
                .toList()
                .blockingGet();
    }

    @SuppressLint("UseSparseArrays")
    public void loadSettings(PolygonsResponse response) {
        // Without global settings, the previous permissions, message and origin mode stay in
        // place.
        DestinationPolygonSettings globalSettings = response.getPolygonGlobalSettings();
        if (globalSettings != null) {
            permissionsByPolygonId = globalSettings.getPolygonPermissionsMap();
            blockedErrorMessage = globalSettings.getDestinationBlockedErrorMessage();
            multipleOriginPolygons = globalSettings.isUseMultipleOriginPolygons();
        }

        this.polylineStyles = response.getStyleInfo();

        List<ServicePolygon> polygons = response.getMergedPolygons();
        final List<ServicePolygon> servicePolygons = new ArrayList<>();
        this.servicePolygons = servicePolygons;
        for (ServicePolygon polygon : polygons) {
            if (polygon != null) {
                List<LatLng> latLngList = toGoogleLatLngs(polygon.getLatLngList());
                polygon.setGoogleTypLatLng(new ArrayList<>(latLngList));
                servicePolygons.add(polygon);
            }
        }

        // The merged list is shared with servicePolygons until setPolygons swaps in a new one.
        this.allPolygons = servicePolygons;
        // byId
        polygonsById = new HashMap<>();
        // Every polygon is stored by its id, so a repeated id keeps the later entry.
        io.reactivex.Observable.fromIterable(response.getPolygonList())
                .map(polygon -> {
                    List<LatLng> latLngList = toGoogleLatLngs(polygon.getLatLngList());
                    polygon.setGoogleTypLatLng(new ArrayList<>(latLngList));
                    return polygon;
                })
                .subscribe((Consumer<ServicePolygon>) polygon -> polygonsById.put(polygon.getId(), polygon));
        PaymentMethodFilter.getInstance().echoMap(polygonsById);

        // Must follow the permission and id-map setup, which updateForLocation depends on; if it
        // fails, all merged polygons are shown.
        if (lastLocation != null && updateForLocation(lastLocation)) {
            // here we have called update for location;
        } else {
            setPolygons(polygons);
        }
    }

    /**
     * Dim border colour when the camera target is allowed, out-of-zone colour otherwise.
     */
    private int currentBorderColor() {
        return isCameraInside() ? ContextCompat.getColor(activity, R.color.dim_map_border_color) :
                ContextCompat.getColor(activity, R.color.colorOutOfZoneBorder);
    }

    /**
     * Dim fill when the camera target is allowed, out-of-zone fill otherwise.
     */
    private int currentFillColor() {
        return isCameraInside() ? ContextCompat.getColor(activity, R.color.colorDimMap) :
                ContextCompat.getColor(activity, R.color.colorOutZoneMap);
    }

    private int proposalFillColor() {
        return ContextCompat.getColor(activity, R.color.proposal_map_opacity);
    }

    private void animateFillColor(int colorFrom, int colorTo, Polygon overlay) {
        // Interpolates ARGB over 400 ms, setting the fill on each frame.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(400); // milliseconds
        colorAnimation.addUpdateListener(animator -> overlay.setFillColor((int) animator.getAnimatedValue()));
        colorAnimation.start();
    }

    /**
     * Always animates from the opposite fixed colour, not the current one; a polygon already at
     * the target colour is left alone. For dim set with the fill at outZoneColor, it fades to
     * dimColor.
     */
    private void animatePolygonFill(Polygon overlay, boolean dim) {
        int colorFrom = dim ? outZoneColor : dimColor;
        int colorTo = dim ? dimColor : outZoneColor;
        if (overlay.getFillColor() != colorTo) {
            animateFillColor(colorFrom, colorTo, overlay);
        }
    }

    /**
     * Recreates the executor when it is missing or shut down, so submits keep working.
     */
    private ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * True only with polygon data, inside an area of ssn and outside every area of the denied
     * suppliers.
     */
    public boolean isLocationAllowed(LatLng latLng, RideSupplier ssn, RideSupplier... denies) {
        return !hasNoPolygonData()
                && MapGeoUtils.isInsideSupplierArea(latLng, polygonsById.values(), ssn)
                && !MapGeoUtils.isInsideSupplierArea(latLng, polygonsById.values(), denies);
    }

    public void checkLocationAsync(LatLng latLng, BooleanResultListener listener, RideSupplier ssn, RideSupplier... denies) {
        // cancel(true) stops a queued task from starting, so only the latest request normally
        // reports.
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        pendingTask = getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final boolean allowed = isLocationAllowed(latLng, ssn, denies);
                // The result is delivered on the main thread; a null listener is ignored.
                ActivityUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(allowed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a camera update that moves towards the service area around the given marker.
     *
     * @param associatedMarker marker to move the camera for
     * @param needZoom         if true and a camera position is given, the camera returns to its target
     * @param cameraPosition   camera position to return to
     * @param polygonSize      polygon size; above 300000 a fixed zoom level is used
     * @return the camera update to apply
     */
    public CameraUpdate buildZoomUpdate(Marker associatedMarker, boolean needZoom, @Nullable CameraPosition cameraPosition, double polygonSize) {
        CameraPosition mapCameraPosition = getMap().getCameraPosition();
        float zoomTarget;
        // Exactly 300000 keeps the current zoom and also fails the later below-300000 test, so it
        // takes the offset path; 500000 gives 15.35.
        if (polygonSize > 300000) {
            zoomTarget = 15.35f;
        } else {
            zoomTarget = mapCameraPosition.zoom;
        }
        logger32.debug("zoomTarget: " + zoomTarget + " polygonSize: " + polygonSize);

        LatLng targetPoint = null;
        LatLngBounds bounds = null;
        if (associatedMarker != null && !hasNoPolygons()) {
            LatLng location = associatedMarker.getPosition();
            if (!isAllowedLocation(location)) {
                // Safe to take the first element because hasNoPolygons was checked; the target is
                // the nearest polygon's bounding-box centre.
                LatLng polygonPoint = boundsOf(findNearestPolygon(location).blockingFirst().getGoogleTypLatLngList()).getCenter();

                // Aims halfway between the marker and that centre; if the midpoint is not allowed,
                // the rings around the centre are searched, and a null result falls back to
                // scrolling.
                LatLng middlePoint = MapGeoUtils.midpointOf(location, polygonPoint);
                if (!isAllowedLocation(middlePoint)) {
                    middlePoint = findNearestValidLocation(polygonPoint);
                }
                targetPoint = middlePoint;
                // Bounds span the first vertex of each shown polygon and, when set, win over the
                // target point in buildCameraUpdate.
                if (AppConfigHolder.LocationConfig.isPolygonBlockerBoundsZoom2()) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (ServicePolygon polygonPoint1 : servicePolygons) {
                        builder.include(polygonPoint1.getGoogleTypLatLngList().get(0));
                    }
                    bounds = builder.build();
                }
            } else {
                if (needZoom && cameraPosition != null) {
                    // back to point
                    targetPoint = cameraPosition.target;
                } else {
                    // centralize marker
                    if (polygonSize < 300000) {
                        targetPoint = (associatedMarker.getPosition());
                    } else {
                        // The manual lookup may still return the last non-manual match, which is
                        // then used for the offset search.
                        ServicePolygon associatedPolygon = findPolygonAt(location, true);
                        LatLng offsetPoint = findOffsetPointInside(location, associatedPolygon);
                        if (offsetPoint != null) {
                            targetPoint = offsetPoint;
                        }

                    }
                }
            }

            CameraUpdate cameraUpdate;
            if (targetPoint != null) {
                cameraUpdate = buildCameraUpdate(zoomTarget, targetPoint, bounds);
            } else {
                cameraUpdate = scrollCameraUpdate();
            }
            return cameraUpdate;
        }
        return scrollCameraUpdate();
    }

    private CameraUpdate buildCameraUpdate(float zoomTarget, LatLng targetPoint, LatLngBounds bounds) {
        if (bounds != null) {
            // Newly built bounds updates with padding need the map to have been laid out; the
            // padding here is 100 pixels.
            return CameraUpdateFactory.newLatLngBounds(bounds, 100);
        } else {
            return CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(targetPoint)
                    .zoom(zoomTarget)
                    .build());
        }
    }

    /**
     * Tries headings 240, 300, 360, 60, 120 and 180 at 600 metres from the location and returns
     * the first point inside the polygon; null when none fits or no polygon is given.
     */
    @Nullable
    private LatLng findOffsetPointInside(LatLng location, ServicePolygon associatedPolygon) {
        LatLng targetPoint;
        int radius1 = 600; // start circle radius from center
        for (int i = 240; i < 600; i += 60) {
            targetPoint = SphericalUtil.computeOffset(location, radius1, (i > 360 ? i - 360 : i));
            if (associatedPolygon != null && PolyUtil.containsLocation(targetPoint, associatedPolygon.getGoogleTypLatLngList(), false)) {
                return targetPoint;
            }

        }
        return null;
    }

    @Nullable
    public CameraPosition getCameraForCity(Context ctx) {
        CityRepository repository = new CityRepository(ctx);
        City city = repository.getCity();
        CameraPosition retval = null;
        // Needs a stored city with a real id; the city camera at zoom 13.35 is returned only when
        // the polygon under the camera target belongs to that city.
        if (!CityRepository.EMPTY_CITY_ID.equals(city.getCityId()) && city.getCityId().longValue() != -1L) {
            ServicePolygon polygon = this.findPolygonAt(getCameraTarget(), true);
            if (polygon != null && city.getCityId().longValue() == polygon.getCityId()) {
                retval = new CameraPosition.Builder().target(city.getCityCenter().getGoogleStyleLatLng()).zoom(13.35f).build();
            }
        }

        return retval;
    }
}
