/*
 * Draws dashed walking paths to the pickup and from the dropoff, keeping at most one polyline of
 * each kind. showPickupPath and showDropoffPath each build a renderer with a policy. render
 * decodes the route, clears the previous path through the listener callbacks, and adds a new
 * polyline only if the policy accepts its length and the current ride status; the listeners then
 * store that polyline here. setListeners must run before either show method, since render and
 * clearDropoffPath use what it sets up. WalkingLocationListener separately filters location
 * updates down to moves of at least 50 meters beyond the reported accuracy.
 */
package via.rider.controllers.camera;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pickup.carts.R;

import via.rider.callbacks.RouteMapListener;
import via.rider.callbacks.ToggleListener;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.callToAction.RouteStep;
import via.rider.frontend.response.RoutesResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.model.RouteState;
import via.rider.environment.HeartBeatManager;

public class WalkingMapController extends BaseMapController {

    private Polyline pickupPolyline;
    private Polyline dropoffPolyline;
    private RouteState pickupRoute;
    private RouteState dropoffRoute;
    private ToggleListener toggleListener;

    private RouteMapListener pickupListener;
    private RouteMapListener dropoffListener;

    WalkingMapController(Activity activity, GoogleMap map) {
        super(activity, map);
    }

    /**
     * Clearing the dropoff path turns the toggle back on, so the toggle is on whenever no dropoff
     * path is shown.
     */
    private void clearDropoffPath() {
        if (dropoffPolyline != null) {
            logger.debug("Dropoff Walking Route Cleared");
            dropoffPolyline.remove();
        }
        dropoffPolyline = null;
        dropoffRoute = null;
        toggleListener.onOn();
    }

    /**
     * Unlike the dropoff side, pickupRoute is kept when the pickup polyline is cleared.
     */
    private void clearPickupPath() {
        if (pickupPolyline != null) {
            logger.debug("Pickup Walking Route Cleared");
            pickupPolyline.remove();
        }

        pickupPolyline = null;
    }

    /**
     * Wires the callbacks render invokes. onReset reports to done, onEnd clears the old path of
     * that kind, and onStopSelected and onPolylineSelected store the new route and polyline. Only
     * the dropoff listener acts on onStart, where it turns the toggle off.
     */
    void setListeners (WalkingPathRenderer.PathDoneCallback done, ToggleListener toggleListener){
        this.toggleListener = toggleListener;
        pickupListener = new RouteMapListener() {
            @Override
            public void onReset() {
                done.onDone();
            }

            @Override
            public void onStart() {}

            @Override
            public void onEnd() {
                clearPickupPath();
            }

            @Override
            public void onStopSelected(RouteState selected) {
                pickupRoute = selected;
            }

            @Override
            public void onPolylineSelected(Polyline polyline) {
                pickupPolyline = polyline;
            }
        };
        dropoffListener = new RouteMapListener() {
            @Override
            public void onReset() {
                done.onDone();
            }

            @Override
            public void onStart() {
                WalkingMapController.this.toggleListener.onOff();
            }

            @Override
            public void onEnd() {
                clearDropoffPath();
            }
            @Override
            public void onStopSelected(RouteState selected) {
                dropoffRoute = selected;
            }
            @Override
            public void onPolylineSelected(Polyline polyline) {
                dropoffPolyline = polyline;
            }
        };
    }

    /**
     * A null route only removes the pickup path; otherwise render clears the old path and draws a
     * new one only if it passes AcceptedPathPolicy.
     */
    void showPickupPath(RouteState route) {
        if (route == null) {
            clearPickupPath();
        } else {
            new PickupWalkingPath(this, activity, map, new AcceptedPathPolicy()).render(route, pickupListener);
        }
    }

    /**
     * The experiment flag becomes BoardedPathPolicy's enabled state, so with the flag off each
     * render just clears the dropoff path.
     */
    void showDropoffPath(RouteState route, boolean isWalkingDropoffExperimentEnabled) {
        if (route == null) {
            clearDropoffPath();
        } else {
            new DropoffWalkingPath(this, activity, map, new BoardedPathPolicy(isWalkingDropoffExperimentEnabled)).render(route, dropoffListener);
        }
    }


    /**
     * True when no dropoff path is drawn or the drawn route's origin differs from the given stop
     * point.
     */
    public boolean isDropoffChanged(LatLng selectedStopPoint) {
        return null == dropoffPolyline || null == dropoffRoute || !dropoffRoute.getOrigin().equals(selectedStopPoint);
    }

    /**
     * Calls onLocationUpdated only for significant moves; the first location becomes the baseline
     * without being reported, and null locations are ignored.
     */
    public static abstract class WalkingLocationListener implements LocationListener {
        private static final ViaLogger logger = ViaLogger.getLogger(WalkingLocationListener.class);
        private Location lastLocation;

        @Override public void onLocationChanged(Location location) {
            logger.debug("Walking map: location updates: onLocationChanged(" + location + ")");
            if (location == null) return;

            if (lastLocation == null) {
                lastLocation = location;
                return;
            }

            if (isMovedEnough(location)) {
                logger.debug("Walking map: update new location = " + location);
                onLocationUpdated(location);
                // The baseline advances only on reported moves, so many small steps add up until
                // together they pass the threshold.
                lastLocation = location;
            }
        }

        protected LatLng toLatLng(@NonNull Location location) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }

        /**
         * The move, less the new fix's accuracy radius, must reach 50 meters: 70 meters with 15
         * meters accuracy gives 55 and passes, while 60 meters gives 45 and does not.
         */
        private boolean isMovedEnough(@NonNull Location location) {
            double meters = SphericalUtil.computeDistanceBetween(toLatLng(location),
                    toLatLng(lastLocation));
            logger.debug("Walking map: location updates: distance = " + meters +
                    "; accuracy = " + location.getAccuracy());
            return (meters - location.getAccuracy() >= 50.0);
        }

        public abstract void onLocationUpdated(Location location);
    }

    public static abstract class WalkingPathRenderer {
        protected final static ViaLogger logger = ViaLogger.getLogger(WalkingPathRenderer.class);

        /**
         * Length in meters of the last decoded path; render sets it before any callback, so
         * onPathReady in subclasses can read it.
         */
        protected double pathLength;

        @NonNull
        private final GoogleMap map;

        @NonNull
        protected final Context context;

        private static final List<PatternItem> dashPattern = Arrays.asList(new Dot(), new Gap(16));

        @NonNull
        private final WalkingPathPolicy policy;

        WalkingPathRenderer(@NonNull Context context, @NonNull GoogleMap map,
                            @NonNull WalkingPathPolicy policy) {
            this.context = context;
            this.map = map;
            this.policy = policy;
        }

        /**
         * onReset and onEnd come first, so the previous path is cleared even when the new one is
         * rejected. A valid path then gets onStopSelected, onPolylineSelected, onStart and
         * onPathReady, in that order.
         */
        void render(@NonNull RouteState route, @NonNull RouteMapListener listener) {
            List<LatLng> path = decodeStepPoints(route.getListener());
            pathLength = SphericalUtil.computeLength(path);
            logger.debug("Walking path: length = " + pathLength);
            listener.onReset();
            listener.onEnd();
            // An empty path has length 0 and both policies here reject that; the isEmpty test also
            // guards any policy that would accept 0.
            if (isPathValid(pathLength) && !path.isEmpty()) {
                listener.onStopSelected(route);
                listener.onPolylineSelected(addDashedPolyline(context, map, path));
                listener.onStart();
                onPathReady(route, path);
            } else {
                logger.debug("Clear walking path polyline");
            }

        }

        /**
         * The policy must be enabled, its distance rule met, and HeartBeatManager's current ride
         * status equal to the policy's status. As a result a pickup path is drawn only while
         * ACCEPTED and a dropoff path only while BOARDED.
         */
        private boolean isPathValid(double pathLength) {
            return policy.isEnabled() && policy.isDistanceValid(pathLength) &&
                    HeartBeatManager.getInstance().getRideStatus2() == policy.getRideStatus();
        }

        public abstract void onPathReady(RouteState route, List<LatLng> points);

        /**
         * Decodes only the first route's first leg, joining the encoded polylines of its steps in
         * order and skipping steps without points; a missing level at any depth gives an empty
         * list.
         */
        private static List<LatLng> decodeStepPoints(@NonNull RoutesResponse getListener) {
            List<LatLng> stepPoints = new ArrayList<>();

            if (ListUtils.isEmpty(getListener.getRoutes()) ||
                    getListener.getRoutes().get(0) == null ||
                    ListUtils.isEmpty(getListener.getRoutes().get(0).getLegs()) ||
                    getListener.getRoutes().get(0).getLegs().get(0) == null ||
                    ListUtils.isEmpty(getListener.getRoutes().get(0).getLegs().get(0).getSteps())) {
                return stepPoints;
            }

            for (RouteStep step : getListener.getRoutes().get(0).getLegs().get(0).getSteps()) {
                if (step != null && step.getEncodedPolyline() != null && !TextUtils.isEmpty(step.getEncodedPolyline().getPoints())) {
                    stepPoints.addAll(PolyUtil.decode(step.getEncodedPolyline().getPoints()));
                }
            }

            return stepPoints;
        }

        private static Polyline addDashedPolyline(Context context, GoogleMap map, List<LatLng> path) {
            return map.addPolyline(new PolylineOptions()
                    .pattern(dashPattern)
                    .addAll(path)
                    .visible(true)
                    .color(ContextCompat.getColor(context, R.color.proposal_main_text_color))
                    .width(context.getResources().getDimension(R.dimen.dotted_polyline_width)));
        }

        public interface PathDoneCallback {
            void onDone();
        }
    }

    /**
     * Pickup paths qualify from 10 to 1000 meters inclusive, so a 5-meter or a 1200-meter path is
     * not drawn.
     */
    public static final class AcceptedPathPolicy implements WalkingPathPolicy {

        @Override
        public RideStatus getRideStatus() {
            return RideStatus.ACCEPTED;
        }

        @Override
        public boolean isEnabled() {
            // pickup walking path is allowed for all users
            return true;
        }

        @Override
        public boolean isDistanceValid(double pathLength) {
            return pathLength <= 1000.0 &&
                    pathLength >= 10.0;
        }
    }

    /**
     * Dropoff paths must be longer than 30 meters, so exactly 30 is rejected, and are drawn only
     * when the flag passed in is true.
     */
    public static final class BoardedPathPolicy implements WalkingPathPolicy {

        private final boolean enabled;

        public BoardedPathPolicy(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public RideStatus getRideStatus() {
            return RideStatus.BOARDED;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean isDistanceValid(double pathLength) {
            return pathLength > 30.0;
        }
    }

    /**
     * Decides whether a walking path is drawn: the ride status it applies to, whether it is on,
     * and which lengths in meters it accepts.
     */
    public interface WalkingPathPolicy {
        RideStatus getRideStatus();
        boolean isEnabled();
        boolean isDistanceValid(double pathLength);
    }
}
