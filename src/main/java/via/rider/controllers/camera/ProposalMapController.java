/*
 * Moves the Google Map camera and draws route overlays for a ride proposal screen, in one of two
 * modes. In origin-to-pickup mode it places markers, pads the map, frames both points and draws a
 * route with an arrow marker from the rider's point to the pickup. In pickup-to-dropoff mode it
 * frames the two trip ends and draws the trip route coloured by segment, with a colour blend
 * partway along. The proposalMode field and the marker positions from the MarkerController let a
 * repeat call skip re-requesting a route when nothing moved. Route lines arrive asynchronously
 * from RouteLineBuilder, and every callback clears and refills the shared polylines list.
 */
package via.rider.controllers.camera;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.map.MapMarkers.MarkerType;
import via.rider.controllers.ExpenseCodePresenter;
import via.rider.controllers.ProposalPresenter;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ActivityUtil;
import via.rider.model.OriginType;
import via.rider.model.PolylineRoute;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.RouteLineBuilder;

/**
 * Keeps its overlays in fields so that clearOverlays can remove whatever the last route callback
 * drew.
 */
public class ProposalMapController extends BaseMapController {

    protected static final ViaLogger logger = ViaLogger.getLogger(ProposalMapController.class);
    private GroundOverlay groundOverlay;
    /**
     * Created lazily by the first route callback and emptied, not nulled, by clearOverlays, so one
     * list is reused across redraws.
     */
    private List<Polyline> polylines;
    /**
     * Holds the arrow marker drawn at the origin-to-pickup route's centre, not the pickup pin,
     * which the MarkerController owns.
     */
    private Marker pickupMarker;

    /**
     * Records the mode applied last; each setProposalMode call compares against it before
     * overwriting it, to decide whether the route must be redrawn.
     */
    private OriginType proposalMode = OriginType.ORIGIN_DESTINATION;

    /**
     * Read once in the field initialisers, which run after the super constructor, so later display
     * size changes are not picked up.
     */
    protected int screenWidth = getResources().getDisplayMetrics().widthPixels;
    protected int screenHeight = getResources().getDisplayMetrics().heightPixels;

    public ProposalMapController(Activity act, GoogleMap map) {
        super(act, map);
    }

    /**
     * This method places origin and pickup markers on a map. The method also checks if lines should be updated.
     *
     * @param originLatLng         the location the rider has selected
     * @param appwiseRideSupplier  the supplier of the proposed ride
     * @param paddingTop           the top padding of the map
     * @param presenter            the proposal presenter
     * @param markerController     the controller of all map markers
     */
    public void setProposalModeOriginPickup(LatLng originLatLng, RideSupplier appwiseRideSupplier, int paddingTop,
                                            ProposalPresenter presenter, MarkerController markerController) {
        // Both are dereferenced throughout, so a null leaves the map untouched, including
        // proposalMode.
        if (presenter == null || markerController == null) {
            return;
        }

        // The flag is taken straight from presenter.isSharedTaxi(); when true, the rider's origin
        // doubles as the pickup point on the next line.
        final boolean isOriginDestinationMode = presenter.isSharedTaxi();
        final LatLng selectedPickupLatLng = !isOriginDestinationMode ? presenter.getPickupLatLng() : presenter.getOriginLatLng();
        final LatLng pickupLocation = selectedPickupLatLng;

        logger.debug("CHECK_PADDINGS_MAP, setProposalModeOriginPickup, mOriginLatLng = " + originLatLng + ", pickupLocation = " + pickupLocation);

        // The route is skipped only when this controller is already in ORIGIN_PICKUP mode and both
        // pins sit at exactly equal LatLng values; any coordinate change, even a tiny one, forces
        // a new route request.
        boolean needToRedrawGeodesicLine = true;
        if (OriginType.ORIGIN_PICKUP.equals(proposalMode)) { // to avoid repeated execution
            if (markerController.getPickupMarker() != null && markerController.getPickupMarker().getPosition().equals(pickupLocation)) {
                if (markerController.getOriginMarker() != null && markerController.getOriginMarker().getPosition().equals(originLatLng)) {
                    needToRedrawGeodesicLine = false;
                }
            }
        }

        // Set before markers move, so a following call compares against the positions placed
        // below.
        proposalMode = OriginType.ORIGIN_PICKUP;

        final boolean isPickupKnown = !isOriginDestinationMode;
        final boolean isSharedTaxi = RideSupplier.SHARED_TAXI == appwiseRideSupplier;
        // The variable named origin holds the PICKUP-family marker type and pickup holds the
        // ORIGIN-family type; the ternary on the next call picks the first when the pickup is
        // known and the second otherwise.
        final MarkerType origin = RideSupplier.PUBLIC_TRANSPORT.equals(appwiseRideSupplier) ? MarkerType.PICKUP_PUBLIC_TRANSPORT :
                (isSharedTaxi ? MarkerType.PICKUP_ST : MarkerType.PICKUP);
        final MarkerType pickup = isSharedTaxi ? MarkerType.ORIGIN_ST : MarkerType.ORIGIN;

        markerController.setProposalPickupMarker(pickupLocation, presenter.getDisplayPickupLabel(), null,
                isPickupKnown ? origin : pickup, appwiseRideSupplier);
        markerController.setOriginMarker(originLatLng);
        // Only pickup and origin pins belong in this mode, so a destination pin left from
        // pickup-to-dropoff mode is removed.
        markerController.removeDestinationMarker();

        // Used as the map's bottom padding and subtracted from screen height when sizing the
        // framing box below.
        int scheduledViewHeight = presenter.getTimeslotMethodVisibility();

        // Result is in metres; the next check treats under 20 m as standing at the pickup.
        double distanceBetweenOriginAndPU = SphericalUtil.computeDistanceBetween(pickupLocation, originLatLng);

        logger.debug("CHECK_PADDINGS_MAP, distanceBetweenOriginAndPU = " + distanceBetweenOriginAndPU + ", " +
                "isOriginDestinationMode = " + isOriginDestinationMode + ", needToRedrawGeodesicLine = " + needToRedrawGeodesicLine);

        // rider is in PU->DO mode or near the pickup location
        if (isOriginDestinationMode || distanceBetweenOriginAndPU < 20) {
            // With no separate walk to show, the origin pin and any arrow are removed and the
            // camera centres on the pickup at zoom 17; the return skips the route request.
            setPadding(0, paddingTop, 0, scheduledViewHeight);
            markerController.removeOriginMarker();
            showOnePoint(pickupLocation);
            clearOverlays();
            return;
        }
        // When the arrow is not redrawn, the overlays from the previous call stay on the map.
        if (needToRedrawGeodesicLine) {
            showArrowFromOriginToPickup(originLatLng, pickupLocation);
        }
        // there are both origin and pickup
        double heading = SphericalUtil.computeHeading(originLatLng, pickupLocation);

        // The destination icon's size stands in for the origin pin's size in the padding maths.
        int originIconHeight = markerController.getDestinationIconHeight();

        int originIconWidth = markerController.getDestinationIconWidth();

        // Heading is in degrees from north, -180 to 180; within 90 of north the pickup lies above
        // the origin, so one icon height is added on top. Example: paddingTop 100, icon 60,
        // heading 45 gives 160; heading 135 gives 100.
        int paddingTopMap = paddingTop + (Math.abs(heading) <= 90 ? originIconHeight : 0);
        setPadding(0, paddingTopMap, 0, scheduledViewHeight);
        int availableHeight = screenHeight - scheduledViewHeight - paddingTopMap;
        // True when the walk runs mostly east-west (absolute heading strictly between 60 and 120);
        // computeVerticalPadding then projects only half the available height.
        boolean wholeRide = Math.abs(SphericalUtil.computeHeading(originLatLng, pickupLocation)) < 120 &&
                Math.abs(SphericalUtil.computeHeading(originLatLng, pickupLocation)) > 60;
        int boundsSize = computeVerticalPadding(heading, availableHeight, originIconWidth, wholeRide);
        int paddingBottomMap = 0;
        boolean approximately120 = Math.abs(heading) < 120 && Math.abs(heading) > 60;
        // For north-south-ish walks, the extra margin is passed when no box was computed or the
        // box is at least half the free height. Example: availableHeight 1000 and boundsSize 600
        // gives 1200 >= 1000, so the margin applies.
        if ((!approximately120) && (boundsSize == 0 || (boundsSize * 2) >= availableHeight)) {
            paddingBottomMap = getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin);
        }
        // The origin goes in as topPoint and the pickup as leftPoint, and the margin becomes the
        // camera padding in newLatLngBounds.
        showOriginAndPickupLocation(originLatLng, pickupLocation, boundsSize, paddingBottomMap);
    }

    /**
     * With a non-zero boundsSize the camera fits the two points into a boundsSize-by-boundsSize
     * pixel box with marginTop as padding; with zero it uses the map's own size and marginTop as
     * padding.
     */
    public void zoomToBounds(@NonNull LatLng topPoint, @NonNull LatLng leftPoint, int boundsSize, int marginTop) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(topPoint);
        boundsBuilder.include(leftPoint);
        LatLngBounds bounds = boundsBuilder.build();
        CameraUpdate cameraUpdate = boundsSize != 0 ?
                CameraUpdateFactory.newLatLngBounds(bounds, boundsSize, boundsSize, marginTop) :
                CameraUpdateFactory.newLatLngBounds(bounds, marginTop);
        // Any exception from animateCamera is logged as a warning instead of reaching the caller,
        // so the camera simply does not move.
        try {
            map.animateCamera(cameraUpdate);
        } catch (Exception e) {
            logger.warning(e.getMessage());
        }
    }

    /**
     * Each overlay is checked before removal, so calling this with nothing drawn does nothing;
     * both route callbacks call it first so old lines never stack up.
     */
    public void clearOverlays() {
        if (groundOverlay != null) {
            groundOverlay.remove();
            groundOverlay = null;
        }
        if (polylines != null && !polylines.isEmpty()) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
            polylines.clear();
        }
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
    }

    /**
     * This method places origin and destination markers on a map. The method also checks if lines should be updated.
     *
     * @param rideSupplier     the mode of the proposal
     * @param topPadding       the top padding of the map
     * @param markerController the controller of all map markers
     */
    public void setProposalModePickupDropoff(boolean shouldAlwaysUpdateMarkers, RideSupplier rideSupplier, int topPadding,
                                             ProposalPresenter presenter,
                                             MarkerController markerController, ExpenseCodePresenter expenseCodePresenter, int outerBottomPadding) {
        // Unlike the origin-to-pickup method, the location nulls are tolerated further down:
        // markers are still placed, but framing and the route need both points.
        if(presenter == null || markerController == null){
            return;
        }

        MarkerType pickup = RideSupplier.SHARED_TAXI.equals(rideSupplier) ? MarkerType.ORIGIN_ST : MarkerType.ORIGIN;
        MarkerType dropoff = MarkerType.DESTINATION;

        final LatLng pickupLocation = presenter.getOriginLatLng();
        LatLng dropoffLocation;
        dropoffLocation = presenter.getDestinationLatLng();

        // Only logged; the marker types here depend on rideSupplier, not on this flag.
        final boolean isPickupKnown = !presenter.isSharedTaxi();
        logger.debug("CHECK_PADDINGS_MAP, setProposalModeOriginPickup, " +
                "isPickupKnown = " + isPickupKnown + " " + "pickupLocation = " + pickupLocation + ", dropoffLocation = " + dropoffLocation);

        // Mirrors the origin-to-pickup check, using the proposal pickup and dropoff pins and the
        // ORIGIN_DESTINATION mode.
        boolean needToRedrawGeodesicLine = true;
        if (OriginType.ORIGIN_DESTINATION.equals(proposalMode)) { // to avoid repeated execution
            if (markerController.getProposalDropoffMarker() != null && markerController.getProposalDropoffMarker().getPosition().equals(dropoffLocation)) {
                if (markerController.getProposalPickupMarker() != null && markerController.getProposalPickupMarker().getPosition().equals(pickupLocation)) {
                    needToRedrawGeodesicLine = false;
                }
            }
        }

        proposalMode = OriginType.ORIGIN_DESTINATION;

        // The plain origin and destination pins are removed because the proposal pickup and
        // dropoff pins with labels replace them.
        markerController.removeDestinationMarker();
        markerController.removeOriginMarker();

        markerController.setProposalPickupMarker(pickupLocation, presenter.getPickupLabelText(), presenter.getNearStartText(),
                pickup, rideSupplier);

        markerController.setProposalDropoffMarker(dropoffLocation, presenter.getDropoffLabel(), presenter.getNearEndText(),
                dropoff, rideSupplier);

        final int originIconHeight = markerController.getDestinationIconHeight();

        final int originIconWidth = markerController.getDestinationIconWidth();

        final int dropoffIconHeight = markerController.getProposalDropoffIconHeight();

        // Padding uses the larger of the two pins, so whichever one ends up at the top edge still
        // fits.
        int markerIconHeight = Math.max(originIconHeight, dropoffIconHeight);
        final int markerIconWidth = Math.max(originIconWidth, markerController.getProposalDropoffIconWidth());

        ViaRiderApplication.getInstance().getExceptionHandler().logMessage(String.format("setProposalModePickupDropoff: " +
                "pickupPosition = %1$S, dropoffPosition = %2$s", pickupLocation, dropoffLocation));

        // Stays 0 when either end is null; 0 matches none of the bands below, so addPadding is
        // false and the status bar height is used.
        double heading = 0;
        if(pickupLocation != null && dropoffLocation != null){
            heading = SphericalUtil.computeHeading(pickupLocation, dropoffLocation);
        }
        // With more than one persona, a diagonal heading in either band (25 to 60 or 120 to 155
        // absolute) adds the caller's top padding. Otherwise only -60 to -25 (north-west) or 120
        // to 155 (south-east) does. Example: one persona, heading 40 gives false; heading -40
        // gives true.
        boolean addPadding = (ProfilePaymentUtils.getPersonaCount() > 1
                && ((Math.abs(heading) <= 60 && Math.abs(heading) >= 25)
                ||
                (Math.abs(heading) >= 120 && Math.abs(heading) <= 155))
        )
                ||
                (Math.abs(heading) <= 60 && Math.abs(heading) >= 25 && heading < 0)
                || (Math.abs(heading) >= 120 && Math.abs(heading) <= 155 && heading > 0)
        ;

        // A positive outerBottomPadding wins; otherwise the timeslot value is used, replaced by
        // the expense code view height when that view is visible.
        int scheduledViewHeight = outerBottomPadding;
        if (scheduledViewHeight <= 0) {
            scheduledViewHeight = presenter.getTimeslotMethodVisibility();
            if (expenseCodePresenter != null && expenseCodePresenter.isViewVisible()) {
                scheduledViewHeight = expenseCodePresenter.getCodeViewHeight();
            }
        }

        // When addPadding is false, the caller's topPadding is ignored and only the status bar
        // height sits above the taller pin.
        int paddingTopMap = markerIconHeight + (addPadding ? topPadding : ActivityUtil.getStatusBarHeight(activity));

        setPadding(0, paddingTopMap, 0, scheduledViewHeight);
        int availableHeight = screenHeight - scheduledViewHeight - paddingTopMap;
        int paddingBottomMap = 0;
        // The extra camera margin is added only for mostly north-south trips (absolute heading at
        // most 60 or at least 120) while the scheduler is shown.
        if ((Math.abs(heading) <= 60 || Math.abs(heading) >= 120) && presenter.isSchedulerDisplayed()) {
            paddingBottomMap = getResources().getDimensionPixelOffset(R.dimen.proposal_rv_top_view_margin);
        }

        if(pickupLocation != null && dropoffLocation != null) {
            // wholeRide is always true here, so the projection uses half the free height whatever
            // the heading.
            int boundsSize = computeVerticalPadding(heading, availableHeight, markerIconWidth, true);
            zoomToBounds(dropoffLocation, pickupLocation, boundsSize, paddingBottomMap);
        }
        if(pickupLocation != null && dropoffLocation != null){
            // shouldAlwaysUpdateMarkers forces a new route request even when both pins are
            // unchanged.
            if ((needToRedrawGeodesicLine || shouldAlwaysUpdateMarkers)) {
                showArcBetweenPickupAndDropoff(pickupLocation, dropoffLocation, rideSupplier);
            }
        }

        if(pickupLocation != null && dropoffLocation != null) {
            // Only feeds the debug log; nothing else reads this distance.
            double distanceBetweenOriginAndPU = SphericalUtil.computeDistanceBetween(pickupLocation, dropoffLocation);
            logger.debug("CHECK_PADDINGS_MAP, distanceBetweenOriginAndPU = " + distanceBetweenOriginAndPU +
                   ", needToRedrawArc = " + needToRedrawGeodesicLine);
        }
    }

    /**
     * Places the same two proposal pins as pickup-to-dropoff mode, but leaves the camera, padding,
     * route lines and proposalMode unchanged.
     */
    public void placeOriginAndDropoffMarkers(ProposalPresenter presenter, MarkerController markerController,
                                             RideSupplier appwiseRideSupplier) {
        if (presenter == null || markerController == null) {
            return;
        }

        final MarkerType pickup = RideSupplier.SHARED_TAXI.equals(appwiseRideSupplier) ? MarkerType.ORIGIN_ST : MarkerType.ORIGIN;
        final MarkerType dropoff = MarkerType.DESTINATION;
        markerController.setProposalPickupMarker(presenter.getOriginLatLng(), presenter.getPickupLabelText(),
                presenter.getNearStartText(),
                pickup, appwiseRideSupplier);

        markerController.setProposalDropoffMarker(presenter.getDestinationLatLng(), presenter.getDropoffLabel(),
                presenter.getNearEndText(),
                dropoff, appwiseRideSupplier);
    }

    //zoom parameters methods

    private int computeVerticalPadding(double heading, int availableHeight, int originHeight, boolean wholeRide) {
        // Folds the heading into 0 to 90 degrees from the north-south axis, so 135 and 45 both
        // give tan 1.
        double tan;
        if (Math.abs(heading) > 90) {
            tan = Math.tan(Math.toRadians(180 - Math.abs(heading)));
        } else {
            tan = Math.tan(Math.toRadians(Math.abs(heading)));
        }

        // Horizontal pixel offset of the far point if the free height (or half of it for
        // wholeRide) were spent vertically, cast down to an int.
        int pinProjection = (int) (wholeRide ? (availableHeight / 2.0) * tan : availableHeight * tan);
        final int available_width = screenWidth / 2;
        int boundsSize = 0;
        final int width_to_show = originHeight / 2;

        logger.debug("CHECK_NEW_PROPOSAL, heading = " + heading + ", pinProjection = "
                + pinProjection + ", available_width = " + available_width +
                ", width_to_show = " + width_to_show);

        // A box is computed only when the offset leaves less than half the icon size inside half
        // the screen width; otherwise 0 means no box. Example: width 1080, height 1500, icon 80,
        // heading 0 gives tan 0, and 540 - 0 >= 40, so 0 is returned.
        if (available_width - pinProjection < width_to_show) {
            boundsSize = Math.min(screenWidth - originHeight, availableHeight);

            // The box shrinks by tan only when tan is below 1, meaning within 45 degrees of
            // north-south. Example: width 1080, height 1500, icon 80, heading 30, wholeRide false
            // gives 1000, then 577; heading 45 keeps 1000.
            if (((int) (boundsSize / tan)) > boundsSize) {
                boundsSize = (int) (boundsSize * tan);
            }
        } else {
            logger.debug("CHECK_NEW_PROPOSAL, No paddings needed");
        }
        logger.debug("CHECK_NEW_PROPOSAL, boundsSize = " + boundsSize + ", availableHeight = " + availableHeight);
        return boundsSize;
    }

    /**
     * Changes the map's camera bounds.
     *
     * @param topPoint  one point for map center
     * @param leftPoint the other point for map center
     */
    public void showOriginAndPickupLocation(@NonNull LatLng topPoint, @NonNull LatLng leftPoint, int boundsSize, int marginTop) {
        logger.debug("showOriginAndPickupLocation");
        // This is the heading from leftPoint to topPoint, so stepping that far on from topPoint
        // gives the mirror image of leftPoint through topPoint.
        double headingFromPickupToOrigin = SphericalUtil.computeHeading(leftPoint, topPoint);

        double distanceBetween = SphericalUtil.computeDistanceBetween(leftPoint, topPoint);
        final LatLng pointOnTheLine = SphericalUtil.computeOffset(topPoint, distanceBetween, headingFromPickupToOrigin);
        // Takes the latitude of leftPoint and the longitude of the mirrored point, so it widens
        // the box sideways without extending it north or south.
        final LatLng pointOffSet = new LatLng(leftPoint.latitude, pointOnTheLine.longitude);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(topPoint);
        boundsBuilder.include(leftPoint);
        // For mostly north-south pairs only the sideways point is added; for east-west pairs the
        // full mirror is added, putting topPoint in the box centre. Example: pickup 100 m due east
        // gives heading 90, so a point 100 m west is included.
        if (Math.abs(SphericalUtil.computeHeading(topPoint, leftPoint)) >= 120 || Math.abs(SphericalUtil.computeHeading(topPoint, leftPoint)) <= 60) {
            boundsBuilder.include(pointOffSet);
        } else {
            boundsBuilder.include(pointOnTheLine);
        }

        logger.debug("BOARDING_CHECK, showOriginAndPickupLocation");

        LatLngBounds bounds = boundsBuilder.build();
        CameraUpdate cameraUpdate = boundsSize != 0 ?
                CameraUpdateFactory.newLatLngBounds(bounds, boundsSize, boundsSize, marginTop) :
                CameraUpdateFactory.newLatLngBounds(bounds, marginTop);
        // Both callbacks only log; nothing here waits on the animation.
        map.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                logger.debug("CHECK_NEW_PROPOSAL, onCancel");
            }

            @Override
            public void onFinish() {
                logger.debug("CHECK_NEW_PROPOSAL, onFinish");
            }
        });
    }

    /**
     * Sets only zoom and target, so the builder's defaults of 0 apply to bearing and tilt.
     */
    public void showOnePoint(@NonNull LatLng onlyPoint) {
        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.zoom(17);
        cameraPositionBuilder.target(onlyPoint);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()));
    }

    private void showArcBetweenPickupAndDropoff(LatLng origin, LatLng end, RideSupplier rideSupplier) {
        // Clearing before the request removes stale lines at once; the callback clears again
        // because another callback may have drawn in the meantime.
        clearOverlays();
        boolean heightCheckNeeded = false;

        RouteLineBuilder.requestRouteAsync(origin, end, heightCheckNeeded, polyline1 -> {
            clearOverlays();
            PolylineRoute polyline = polyline1;
            if (polylines == null) {
                polylines = new ArrayList<>();
            }

            if (polyline == null || polyline.getPolylines() == null) {
                return;
            }

            logger.debug("CHECK_NEW_PROPOSAL, showArcBetweenPickupAndDropoff: puLocation = " + origin + ", end = " + end);

            // Segment indexes use integer division. Example: 20 segments gives from 6 and to 8: 0
            // to 5 drawn in the supplier colour, 6 and 7 blended, 8 to 19 in the accent colour.
            // With fewer than 10 segments the blend is empty.
            int gradient_from_index = polyline.getPolylines().size() * 30 / 100; // the first 30% of the polyline is drawn in the supplier color
            int gradient_to_index = polyline.getPolylines().size() * 10 / 100; // the next 10% of the polyline is drawn as a gradient
            gradient_to_index = gradient_from_index + gradient_to_index;
            ArrayList<LatLng> gradientLines = new ArrayList<>();

            int count = 0;
            for (List<LatLng> line : polyline.getPolylines()) {
                if (count >= gradient_from_index && count < gradient_to_index) {
                    logger.debug("CHECK_NEW_PROPOSAL, gradient_from_index = " + gradient_from_index + ", gradient_to_index = " + gradient_to_index);
                    gradientLines.addAll(line);
                } else {

                    int polylineColor = rideSupplier == RideSupplier.SHARED_TAXI ?
                            R.color.shared_taxi_yellow :
                            R.color.colorPrimary;

                    polylines.add(map.addPolyline(new PolylineOptions()
                            .addAll(line)
                            .geodesic(true)
                            .jointType(JointType.ROUND)
                            .color(ContextCompat.getColor(activity, count <= gradient_from_index ? polylineColor : R.color.colorAccent))
                            .width(8)));

                }
                count++;
            }

            if (!gradientLines.isEmpty()) {
                // Finds the smallest non-zero gap between neighbouring points; one tenth of it
                // becomes the resampling step so the blend has many short pieces.
                double min_distance = Double.MAX_VALUE;
                for (int i = 0; i < gradientLines.size() - 1; i++) {
                    final double distance = SphericalUtil.computeDistanceBetween(
                            gradientLines.get(i),
                            gradientLines.get(i + 1)
                    );
                    if (distance > 0 && distance < min_distance) {
                        min_distance = distance;
                    }
                }

                double average_distance = min_distance / 10;
                ArrayList<LatLng> gradientList = new ArrayList<>();
                LatLng nextPoint = gradientLines.get(0);
                gradientList.add(nextPoint);
                // Walks from the first point toward each point in turn in fixed steps; nextPoint
                // is not snapped to a point, so a leftover carries on. Example: step 5 m and a 23
                // m gap add 4 points, with 3 m carried over.
                for (int i = 0; i < gradientLines.size(); i++) {
                    double distance = SphericalUtil.computeDistanceBetween(nextPoint, gradientLines.get(i));
                    double heading = SphericalUtil.computeHeading(nextPoint, gradientLines.get(i));
                    int multiplier = (int) (distance / average_distance);
                    for (int j = 0; j < multiplier; j++) {
                        nextPoint = SphericalUtil.computeOffset(nextPoint, average_distance, heading);
                        gradientList.add(nextPoint);
                    }
                }
                // The exact last point is added so the blend ends where the next segment begins.
                gradientList.add(gradientLines.get(gradientLines.size() - 1));
                int j = 0;
                // With one source point, or only zero gaps, the step stays at Double.MAX_VALUE, no
                // points are added, and the list holds two points and draws one piece.
                float step = 1f / (gradientList.size() - 1);
                float fraction = 0;
                logger.debug("CHECK_NEW_PROPOSAL, gradientLines.size = " + gradientLines.size() + ", gradientList.size = " + gradientList.size());
                while (j < gradientList.size() - 1) {
                    List<LatLng> nextLine = new ArrayList<>();

                    nextLine.add(gradientList.get(j));
                    j++;
                    nextLine.add(gradientList.get(j));
                    int polylineColor = rideSupplier == RideSupplier.SHARED_TAXI ?
                            ContextCompat.getColor(activity, R.color.shared_taxi_yellow) :
                            ContextCompat.getColor(activity, R.color.colorPrimary);

                    // Each two-point piece gets a colour between the supplier colour and the
                    // accent colour; fraction starts at 0 and rises by step per piece.
                    int color = (int) new ArgbEvaluator().
                            evaluate(
                                    fraction,
                                    polylineColor, //taken from polyline color
                                    ContextCompat.getColor(activity, R.color.colorAccent)
                            );
                    fraction += step;
                    polylines.add(map.addPolyline(
                            new PolylineOptions().addAll(nextLine)
                                .geodesic(true)
                                .jointType(JointType.ROUND)
                                .color(color)
                                .width(8)));
                }
            }
        });
    }

    private void showArrowFromOriginToPickup(LatLng origin, LatLng pickupLocation) {
        clearOverlays();
        // Passed to RouteLineBuilder as true here, while the pickup-to-dropoff route passes false.
        boolean heightCheckNeeded = true;
        RouteLineBuilder.requestRouteAsync(origin, pickupLocation, heightCheckNeeded, polyline1 -> {
            clearOverlays();
            PolylineRoute polyline = polyline1;
            if (polylines == null) {
                polylines = new ArrayList<>();
            }

            if (polyline == null || polyline.getPolylines() == null) {
                return;
            }
            logger.debug("CHECK_PADDINGS_MAP, showArrowFromOriginToPickup: origin = " + origin + ", pickupLocation = " + pickupLocation);
            for (List<LatLng> line : polyline.getPolylines()) {
                // Unlike the pickup-to-dropoff route, these lines are not geodesic and use a
                // single colour.
                polylines.add(map.addPolyline(new PolylineOptions()
                        .addAll(line)
                        .color(ContextCompat.getColor(activity, R.color.proposal_main_text_color))
                        .width(8)));
            }

            // The cast assumes geodesic_line_end loads as a BitmapDrawable; its bitmap becomes the
            // marker icon after tinting.
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.geodesic_line_end);
            drawable.setTint(ContextCompat.getColor(activity, R.color.proposal_main_text_color)); //change the color of the arrow to match color proposal_main_text_color
            // Centred on the route's getCenter() point, with rotation taken from getDistance(),
            // and stored in pickupMarker so clearOverlays can remove it.
            pickupMarker = map.addMarker(new MarkerOptions()
                    .position(polyline.getCenter())
                    .rotation((float) polyline.getDistance())
                    .draggable(false)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(drawable.getBitmap())));
        });
    }

}
