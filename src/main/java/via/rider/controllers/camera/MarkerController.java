/*
 * Keeps the rider map's markers in step with booking and ride state: origin, destination, pickup,
 * dropoff, proposal pins, favorite places and the moving van. Callers place or clear each pin
 * through set and remove methods, which either reuse or replace the single Marker held in that
 * role's field, and record icon sizes for layout. Ride heartbeats enter through onRideUpdated,
 * which picks an action per ride status and passes the van position to updateVanMarker, which may
 * snap it to a road, and then to placeVanMarker. placeVanMarker creates the van, slides it with
 * frames posted on the shared Handler, or jumps it into place. rideStateSource decides which
 * favorite set refreshMarkers shows, and onRouteError turns off sliding for the next heartbeat
 * only.
 */
package via.rider.controllers.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.map.MapMarkers;
import via.rider.config.SeasonalIcon;
import via.rider.environment.HeartBeatManager;
import via.rider.eventbus.event.BooleanPairEvent;
import via.rider.eventbus.event.BottomSheetEvent;
import via.rider.eventbus.event.VanMarkerAddedEvent;
import via.rider.frontend.assignment.DriverStateType;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.request.ViaApiRequest;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.MapPointFilter;
import via.rider.callbacks.LocationChangeListener;
import via.rider.model.BearingMarker;
import via.rider.model.ExtendedPlace;
import via.rider.model.LocationType;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.util.MapGeoUtils;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.SnapToRoadHelper;

public class MarkerController extends BaseMapController {

    protected static final ViaLogger logger30 = ViaLogger.getLogger(MarkerController.class);

    /**
     * Snap-to-road request still in flight, kept so clearVanMarkers can cancel it; replaced by
     * each snapping heartbeat.
     */
    private ViaApiRequest snapRequest;
    /**
     * Set by onRouteError and cleared at the end of every onRideUpdated, so it affects only the
     * van update made by the next heartbeat, which then jumps instead of sliding.
     */
    private boolean routeError;
    /**
     * Its first flag means pickup selection is active and its second means dropoff selection;
     * while it is null, both count as inactive and refreshMarkers clears the favorites.
     */
    private BooleanPairEvent rideStateSource;

    protected Marker pickupMarker;
    protected Marker dropoffMarker;
    protected Marker proposalDropoffMarker;
    protected Marker vanMarker;
    /**
     * Every van marker added by placeVanMarker, so that clearVanMarkers can remove them all;
     * created lazily on the first van placement.
     */
    protected List<Marker> vanMarkers;
    protected Marker originMarker;
    protected Marker destinationMarker;
    protected Marker proposalPickupMarker;
    private LocationChangeListener movementListener;
    /**
     * Wall-clock time of the last van placement. Its gap to now becomes the slide duration, and a
     * gap over 30 seconds forces a jump. It starts at 0, so the first gap is always huge.
     */
    protected long lastVanMoveTime = 0;
    /**
     * Cached icon sizes in pixels, where 0 means not yet measured; the getters load them from
     * drawables on demand, and the setters overwrite them with the icon actually shown.
     */
    private int pickupIconHeight = 0;
    private int dropoffIconHeight = 0;
    private int vanIconHeight = 0;
    private int proposalDropoffIconHeight = 0;
    private int destinationIconHeight = 0;
    private int dropoffIconWidth = 0;
    private int vanIconWidth = 0;
    private int proposalDropoffIconWidth = 0;
    private int destinationIconWidth = 0;

    private List<Marker> favoriteMarkers = new ArrayList<>();
    /**
     * Maps each favorite marker's id to the favorite's priority, so getFavoriteType can tell work,
     * home and custom places apart from a clicked marker.
     */
    private HashMap<String, Integer> favoriteTypes = new HashMap<>();
    private FavoritesAddressRepository favoritesRepository = FavoritesAddressRepository.getInstance();

    /**
     * routeListener and listener receive the same object from the constructor; animation frames
     * report to listener, while notifyRouteUpdate uses routeListener.
     */
    private LocationChangeListener routeListener;

    private Handler handler;
    private LocationChangeListener listener;

    public MarkerController(Activity activity, GoogleMap map, LocationChangeListener routeListener) {
        super(activity, map);
        this.routeListener = routeListener;
        // The no-argument Handler binds to the looper of the constructing thread, so the van
        // animation frames and their cancellation all run on that thread.
        this.handler = new Handler();
        this.listener = routeListener;
    }

    /**
     * Reads the favorites afresh from the repository singleton each time, rather than from the
     * favoritesRepository field.
     */
    private List<ExtendedPlace> loadFavorites() {
        return FavoritesAddressRepository.getInstance().getFavoritesList();
    }

    private boolean isDropoffActive() {
        return rideStateSource != null && rideStateSource.isSecondFlag();
    }

    private boolean isPickupActive() {
        return rideStateSource != null && rideStateSource.isFirstFlag();
    }

    private double distanceBetween(@NonNull LatLng location1, @NonNull LatLng location2) {
        return SphericalUtil.computeDistanceBetween(location1, location2);
    }

    /**
     * Loads the destination pin drawable only while the cached width is 0; a drawable whose
     * intrinsic width is itself 0 would be reloaded on every call.
     */
    public int getDestinationIconWidth() {
        if (destinationIconWidth == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.marker_destination, null);
            destinationIconWidth = drawable.getIntrinsicWidth();
        }

        return destinationIconWidth;
    }

    public Marker getVanMarker() {
        return vanMarker;
    }

    public int getVanIconHeight() {
        if (vanIconHeight == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.van_marker, null);
            vanIconHeight = drawable.getIntrinsicHeight();
        }

        return vanIconHeight;
    }

    public int getVanIconWidth() {
        if (vanIconWidth == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.van_marker, null);
            vanIconWidth = drawable.getIntrinsicWidth();
        }

        return vanIconWidth;
    }

    public void hideDestinationInfoWindow() {
        if (destinationMarker != null) {
            destinationMarker.hideInfoWindow();
        }
    }

    public void hideDropoffInfoWindow() {
        if (dropoffMarker != null) {
            dropoffMarker.hideInfoWindow();
        }
    }

    public void hideOriginInfoWindow() {
        if (originMarker != null) {
            originMarker.hideInfoWindow();
        }
    }

    public void hidePickupInfoWindow() {
        if (pickupMarker != null) {
            pickupMarker.hideInfoWindow();
        }
    }

    public void removeDestinationMarker() {
        // removeMarker always returns null, so this one assignment takes the marker off the map
        // and drops the field's reference together.
        destinationMarker = removeMarker(destinationMarker);
    }

    public void removeDropoffMarker() {
        dropoffMarker = removeMarker(dropoffMarker);
    }

    /**
     * Removes every favorite from the map and forgets their priorities; both collections stay
     * allocated and empty for the next refresh.
     */
    public void clearFavoriteMarkers() {
        if (favoriteMarkers != null) {
            for (Marker m : favoriteMarkers) {
                m.remove();
            }

            favoriteMarkers.clear();
        }

        if (favoriteTypes != null) {
            favoriteTypes.clear();
        }
    }

    public void removeOriginMarker() {
        if (originMarker != null) {
            logger30.debug("Remove origin marker: " + originMarker.getPosition());
        }

        originMarker = removeMarker(originMarker);
    }

    public void removePickupMarker() {
        if (pickupMarker != null) {
            logger30.debug("Remove pickup marker: " + pickupMarker.getPosition());
        }

        pickupMarker = removeMarker(pickupMarker);
    }

    public void removeProposalDropoffMarker() {
        proposalDropoffMarker = removeMarker(proposalDropoffMarker);
    }

    public void removeProposalPickupMarker() {
        if (proposalPickupMarker != null) {
            logger30.debug("Remove proposal pickup marker: " + proposalPickupMarker.getPosition());
        }

        proposalPickupMarker = removeMarker(proposalPickupMarker);
    }

    /**
     * Places or moves the origin pin to the point at the centre of the current camera view.
     */
    public void setOriginAtCameraTarget() {
        setOriginMarker(map.getCameraPosition().target);
    }

    public void showDestinationInfoWindow() {
        if (destinationMarker != null) {
            destinationMarker.showInfoWindow();
        }
    }

    public void showDropoffInfoWindow() {
        if (dropoffMarker != null) {
            dropoffMarker.showInfoWindow();
        }
    }

    public void showOriginInfoWindow() {
        if (originMarker != null) {
            originMarker.showInfoWindow();
        }
    }

    /**
     * Shows only favorites whose position the filter accepts; a null filter leaves every
     * visibility as it was.
     */
    public void filterFavoriteMarkers(@Nullable MapPointFilter filter) {
        if (filter != null && favoriteMarkers != null) {
            for (Marker m : favoriteMarkers) {
                m.setVisible(filter.accepts(m.getPosition()));
            }
        }
    }

    /**
     * Creates the origin pin once with the seasonal icon and afterwards only moves it, so its icon
     * persists across calls; a null map or point only logs a warning.
     */
    public void setOriginMarker(LatLng origin) {
        logger30.debug("Set origin marker: " + origin);

        if (map != null && origin != null) {
            if (originMarker == null) {
                originMarker = map.addMarker(new MarkerOptions()
                        .position(origin)
                        .icon(toBitmapDescriptor(SeasonalConfigRepository
                                .getInstance()
                                .getIcon(SeasonalIcon.ORIGIN_PIN))));
            } else {
                originMarker.setPosition(origin);
            }
        } else {
            logger30.warning("Set origin marker: CANCELLED");
        }
    }

    public void onRouteError(APIError e) {
        routeError = true;
    }

    /**
     * Tears down everything tied to the van: the pending snap request, the main van marker, every
     * tracked van marker, and any queued animation frame. Clearing the Handler matters because the
     * animation runnable keeps reposting itself every 25 ms while the van sits at its target.
     */
    public void clearVanMarkers() {
        logger30.debug("MarkerController: clearAllVanMarkers()");
        if (snapRequest != null) {
            logger30.debug("MarkerController: canceling snap to road api");
            snapRequest.cancel();
            snapRequest = null;
        }

        vanMarker = removeVanMarker(vanMarker);

        if (vanMarkers != null && !vanMarkers.isEmpty()) {
            for (Marker m : vanMarkers) {
                m.remove();
            }

            vanMarkers.clear();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removes each role's marker and then the van state; favorite markers are not touched here.
     */
    public void removeAllMarkers(){
        removePickupMarker();
        removeDropoffMarker();
        removeOriginMarker();
        removeDestinationMarker();
        removeProposalDropoffMarker();
        removeProposalPickupMarker();
        clearVanMarkers();
    }

    public Marker getDestinationMarker() {
        return destinationMarker;
    }

    public Marker getDropoffMarker() {
        return dropoffMarker;
    }

    public int getDropoffIconHeight() {
        if (dropoffIconHeight == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.dropoff_marker, null);
            dropoffIconHeight = drawable.getIntrinsicHeight();
        }

        return dropoffIconHeight;
    }

    public int getDropoffIconWidth() {
        if (dropoffIconWidth == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.dropoff_marker, null);
            dropoffIconWidth = drawable.getIntrinsicWidth();
        }

        return dropoffIconWidth;
    }

    public Marker getOriginMarker() {
        return originMarker;
    }

    public Marker getPickupMarker() {
        return pickupMarker;
    }

    public int getPickupIconHeight() {
        if (pickupIconHeight == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.pickup_marker, null);
            pickupIconHeight = drawable.getIntrinsicHeight();
        }

        return pickupIconHeight;
    }

    public Marker getProposalDropoffMarker() {
        return proposalDropoffMarker;
    }

    public int getProposalDropoffIconHeight() {
        if (proposalDropoffIconHeight == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.dropoff_marker, null);
            proposalDropoffIconHeight = drawable.getIntrinsicHeight();
        }

        return proposalDropoffIconHeight;
    }

    public int getProposalDropoffIconWidth() {
        if (proposalDropoffIconWidth == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.dropoff_marker, null);
            proposalDropoffIconWidth = drawable.getIntrinsicWidth();
        }

        return proposalDropoffIconWidth;
    }

    public Marker getProposalPickupMarker() {
        return proposalPickupMarker;
    }

    public int getDestinationIconHeight() {
        if (destinationIconHeight == 0) {
            Drawable drawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.marker_destination, null);
            destinationIconHeight = drawable.getIntrinsicHeight();
        }

        return destinationIconHeight;
    }

    /**
     * Swaps the pickup icon in place and records its height; with no pickup marker the drawable is
     * ignored and the cached height is kept.
     */
    public void setPickupIcon(Drawable drawable) {
        if (pickupMarker != null) {
            pickupIconHeight = drawable.getIntrinsicHeight();
            drawable.getIntrinsicWidth();
            pickupMarker.setIcon(toBitmapDescriptor(drawable));
        }
    }

    /**
     * Same create-once-then-move pattern as the origin pin, using the seasonal dropoff icon.
     */
    public void setDropoffMarker(LatLng dropoff) {
        logger30.debug("Set dropoff marker: " + dropoff);

        if (map != null && dropoff != null) {
            if (dropoffMarker == null) {
                dropoffMarker = map.addMarker(new MarkerOptions()
                        .position(dropoff)
                        .icon(toBitmapDescriptor(SeasonalConfigRepository
                                .getInstance()
                                .getIcon(SeasonalIcon.DROPOFF_MARKER))));

            } else {
                dropoffMarker.setPosition(dropoff);
            }
        } else {
            logger30.warning("Set dropoff marker: CANCELLED");
        }
    }

    /**
     * Only replaces the map reference; markers already held in fields are not recreated on the new
     * map.
     */
    @Override
    public void setMap(GoogleMap map) {
        this.map = map;
    }

    /**
     * Always replaces any earlier proposal pickup pin with a new one whose bitmap MapMarkers
     * renders from the address, time, marker type and supplier. It then removes the origin pin so
     * it no longer shows alongside the proposal.
     */
    public void setProposalPickupMarker(
            @Nullable LatLng latLng,
            @Nullable String proposalPickupAddress,
            @Nullable String proposalPickupTime,
            @NonNull MapMarkers.MarkerType markerType,
            @NonNull RideSupplier rideSupplierType) {
        logger30.debug("Set proposal pickup marker: " + latLng + " (" + proposalPickupAddress + ")");

        if (map != null && latLng != null) {
            if (proposalPickupMarker != null) {
                logger30.debug("Set proposal pickup marker: Removing previous proposal pickup marker");

                proposalPickupMarker.remove();
                proposalPickupMarker = null;
            }

            MapMarkers markers = new MapMarkers(activity, proposalPickupAddress, proposalPickupTime, markerType, rideSupplierType);
            Bitmap bm = markers.getBitmap();

            destinationIconHeight = bm.getHeight();
            destinationIconWidth = bm.getWidth();

            proposalPickupMarker = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bm)));

            removeOriginMarker();
        } else {
            logger30.warning("Set proposal pickup marker: CANCELLED");
        }
    }

    public void setRideStateSource(BooleanPairEvent source) {
        this.rideStateSource = source;
    }

    /**
     * Rebuilds all favorite markers for the given mode from the repository. Pickup mode shows
     * every favorite. Dropoff mode shows a favorite only if the filter accepts it and it lies more
     * than 300 m from the visible origin pin, or from the camera target when there is none. For
     * example, a favorite 250 m from the origin stays hidden.
     */
    public void refreshFavoriteMarkers(@NonNull LocationType markersType, @Nullable MapPointFilter filter) {
        if (map == null) {
            return;
        }

        clearFavoriteMarkers();

        if (favoriteMarkers == null) {
            favoriteMarkers = new ArrayList<>();
        }

        if (favoriteTypes == null) {
            favoriteTypes = new HashMap<>();
        }

        for (ExtendedPlace p : loadFavorites()) {
            LatLng position = new LatLng(p.getLatitude(), p.getLongitude());
            Marker marker = map.addMarker(new MarkerOptions()
                    .icon(getFavoriteIcon(p.getPriority(), markersType))
                    .anchor(.5f, .5f)
                    .title(p.getAddress())
                    .position(position));

            // Markers are added first and hidden afterwards, so hidden favorites still count for
            // getFavoriteType and hasFavoriteAt.
            if (markersType == LocationType.DROPOFF) {
                marker.setVisible((filter == null || filter.accepts(position)) && (distanceBetween(getOriginOrCameraPosition(map.getCameraPosition()), position) > 300.0));
            } else {
                marker.setVisible(true);
            }

            favoriteMarkers.add(marker);
            favoriteTypes.put(marker.getId(), p.getPriority());
        }
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap that the map can use as
     * an icon. A drawable reporting no intrinsic size (-1 or 0) makes Bitmap.createBitmap throw.
     */
    private BitmapDescriptor toBitmapDescriptor(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        canvas.setBitmap(bm);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Initial great-circle bearing from start to end, in degrees clockwise from north. atan2 gives
     * a value in (-180, 180], which adding 360 and taking modulo 360 moves into [0, 360). From
     * (0,0): to (0,1), y = sin(1°) and x = 0, so 90 (east); to (1,0), y = 0 and x > 0, so 0; to
     * (0,-1), -90 becomes 270.
     */
    private double computeBearing(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);

        double dLon = Math.toRadians(end.longitude - start.longitude);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2)
                * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return brng;
    }

    private Marker removeVanMarker(Marker marker) {
        logger30.debug("VanMarker: removeVanMarker");

        if (marker != null) {
            marker.remove();
        }

        return null;
    }

    /**
     * Distance reference for hiding dropoff favorites: the origin pin while it is shown, otherwise
     * the camera centre.
     */
    private LatLng getOriginOrCameraPosition(@NonNull CameraPosition cam) {
        if (originMarker != null && originMarker.isVisible()) {
            return originMarker.getPosition();
        } else {
            return cam.target;
        }
    }

    /**
     * Hiding and then reshowing forces the map to redraw the info window, which is otherwise a
     * static snapshot; with hide false it is only shown.
     */
    public void refreshPickupInfoWindow(boolean hide) {
        if (pickupMarker != null) {
            if (hide) {
                pickupMarker.hideInfoWindow();
            }

            pickupMarker.showInfoWindow();
        }
    }

    /**
     * Returns 0 for an unknown marker id, a value getFavoriteIcon treats as a custom favorite.
     */
    public int getFavoriteType(@NonNull String markerId) {
        return favoriteTypes != null && favoriteTypes.containsKey(markerId) ? favoriteTypes.get(markerId) : 0;
    }

    /**
     * Tells the movement listener where the van now is, with no bearing, plus the current pickup
     * and dropoff positions, or null where a pin is absent.
     */
    protected void notifyMarkersMoved(@NonNull LatLng vanPos) {
        if (movementListener != null) {
            BearingMarker vanMarker = new BearingMarker(vanPos);
            LatLng pickupPos = pickupMarker != null ? pickupMarker.getPosition() : null;
            LatLng dropoffPos = dropoffMarker != null ? dropoffMarker.getPosition() : null;

            movementListener.onLocationChanged2(vanMarker, pickupPos, dropoffPos);
        }
    }

    /**
     * Pickup active alone shows pickup favorites, dropoff active alone shows dropoff favorites,
     * and neither clears them. When both flags are set, the existing favorites are left unchanged.
     */
    public void refreshMarkers(@Nullable MapPointFilter filter) {
        if (isDropoffActive() || isPickupActive()) {
            if (isPickupActive() && !isDropoffActive()) {
                refreshFavoriteMarkers(LocationType.PICKUP, filter);
            } else if (isDropoffActive() && !isPickupActive()) {
                refreshFavoriteMarkers(LocationType.DROPOFF, filter);
            }
        } else {
            clearFavoriteMarkers();
        }
    }

    /**
     * SHARED_TAXI and PUBLIC_TRANSPORT get their own seasonal van icons; every other supplier uses
     * the default van icon.
     */
    public Drawable getVanIcon(RideSupplier rideSupplierType) {
        switch (rideSupplierType) {
            case SHARED_TAXI:
                return SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.TAXI_VAN_MARKER);
            case PUBLIC_TRANSPORT:
                return SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.PUBLIC_TRANSPORT_VAN_ICON);
            default:
                return SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.VAN_MARKER);
        }
    }

    public void setOriginIcon(Drawable drawable) {
        if (originMarker != null) {
            originMarker.setIcon(toBitmapDescriptor(drawable));
        }
    }

    /**
     * With firstLoad true and an existing pickup marker, moves it and swaps its icon in place.
     * Otherwise any old marker is removed and a fresh one is added. The supplier picks the icon,
     * and its height is cached either way.
     */
    public void setPickupMarker(LatLng pickup, RideSupplier rideSupplierType, boolean firstLoad) {
        logger30.debug("Set pickup marker: " + pickup);

        if (map != null && pickup != null) {
            Drawable drawable = getPickupIcon(rideSupplierType);

            pickupIconHeight = drawable.getIntrinsicHeight();
            drawable.getIntrinsicWidth();

            if (pickupMarker != null && firstLoad) {
                pickupMarker.setPosition(pickup);
                pickupMarker.setIcon(toBitmapDescriptor(drawable));
            } else {
                if (pickupMarker != null) {
                    logger30.debug("Set pickup marker: Removing previous pickup marker");

                    pickupMarker.remove();
                    pickupMarker = null;
                }

                pickupMarker = map.addMarker(new MarkerOptions()
                        .position(pickup)
                        .icon(toBitmapDescriptor(drawable)));
            }
        } else {
            logger30.warning("Set pickup marker: CANCELLED");
        }
    }

    /**
     * Like the proposal pickup pin, always replaces the previous marker and caches the rendered
     * bitmap's size, but leaves the origin pin in place.
     */
    public void setProposalDropoffMarker(
            @Nullable LatLng latLng,
            @Nullable String proposalDropoffAddress,
            @Nullable String proposalDropoffTime,
            @NonNull MapMarkers.MarkerType markerType,
            @NonNull RideSupplier rideSupplierType) {
        logger30.debug("Set proposal dropoff marker: " + latLng + " (" + proposalDropoffAddress + ")");

        if (map != null && latLng != null) {
            if (proposalDropoffMarker != null) {
                logger30.debug("Set proposal dropoff marker: Removing previous proposal dropoff marker");

                proposalDropoffMarker.remove();
                proposalDropoffMarker = null;
            }

            MapMarkers markers = new MapMarkers(activity, proposalDropoffAddress, proposalDropoffTime, markerType, rideSupplierType);
            Bitmap bm = markers.getBitmap();

            proposalDropoffIconHeight = bm.getHeight();
            proposalDropoffIconWidth = bm.getWidth();

            proposalDropoffMarker = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bm)));
        } else {
            logger30.warning("Set proposal dropoff marker: CANCELLED");
        }
    }

    /**
     * prebook picks the seasonal destination pin, otherwise the disabled marker icon; any previous
     * destination marker is always removed first.
     */
    public void setDestinationMarker(LatLng destination, boolean prebook) {
        logger30.debug("Set destination marker: " + destination);

        if (map != null) {
            if (destinationMarker != null) {
                logger30.debug("Set destination marker: Removing previous destination marker");

                destinationMarker.remove();
                destinationMarker = null;
            }

            MarkerOptions options = new MarkerOptions()
                    .position(destination)
                    .icon(toBitmapDescriptor(prebook ?
                            SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.DESTINATION_PIN) :
                            SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.MARKER_DISABLED)));
            destinationMarker = map.addMarker(options);
        } else {
            logger30.warning("Set destination marker: CANCELLED");
        }
    }

    /**
     * Slides the van in a straight latitude/longitude line from its current spot to destination,
     * skipping moves of 2 m or less. The duration is the time since the last van placement. Each
     * frame runs on the Handler every 25 ms, and earlier frames are cancelled first so that two
     * slides never interleave.
     */
    private void animateVanMarker(final LatLng destination, final float bearing, final long duration, final LocationChangeListener listener) {
        if (destination != null && vanMarker != null && SphericalUtil.computeDistanceBetween(destination, vanMarker.getPosition()) > 2) {
            final long start = System.currentTimeMillis();
            final LatLng startPosition = vanMarker.getPosition();
            final Interpolator interpolator = new LinearInterpolator();

            // Fall back to 10 seconds when the measured duration is out of range.
            final long durationInMs = (duration > 0) && (duration < 12000L) ? duration : 10000L;

            // Two-point path from start to destination, used below to check that each interpolated
            // point stays on the straight segment.
            final List<LatLng> locations = new ArrayList<LatLng>() {{
                add(vanMarker.getPosition());
                add(destination);
            }};

            handler.removeCallbacksAndMessages(null);
            // The rotation is computed from the van's position toward destination and set once
            // before the first frame; each frame recomputes the bearing only for the listener.
            vanMarker.setRotation((float) computeBearing(vanMarker.getPosition(), destination));

            handler.post(new Runnable() {
                long elapsed;
                float t;
                LatLng newPosition;
                long now;
                long lastInfoMove = start;

                @Override
                public void run() {
                    // This also covers the frame after the van arrives, so the runnable keeps
                    // reposting itself every 25 ms until the next slide or clearVanMarkers clears
                    // the Handler.
                    if (vanMarker == null || Objects.equals(vanMarker.getPosition(), destination)) {
                        // Van marker missing or already at the destination: check again later.
                        handler.postDelayed(this, 25);

                        return;
                    }

                    // Calculate progress using interpolator
                    elapsed = System.currentTimeMillis() - start;
                    // The interpolator is linear, so t is simply the elapsed fraction of the
                    // duration; for example, 2500 ms into a 5000 ms slide gives t = 0.5.
                    t = interpolator.getInterpolation((float) elapsed / durationInMs);
                    now = System.currentTimeMillis();

                    // Posts a bottom-sheet event at most once every 2 seconds while the van
                    // slides.
                    if (now - lastInfoMove > 2000) {
                        postEvent(new BottomSheetEvent(false));
                        lastInfoMove = now;
                    }

                    // Blends start and destination by t; at t = 0.5 from (10, 20) toward (12, 24)
                    // this gives (11, 22). With t above 1, the point lies beyond the destination.
                    newPosition = new LatLng(
                            t * destination.latitude + (1 - t) * startPosition.latitude,
                            t * destination.longitude + (1 - t) * startPosition.longitude);

                    // Moves the marker only to points within 0.1 m of the non-geodesic
                    // start-to-destination segment, then reports the new position and bearing to
                    // the listener.
                    if (PolyUtil.isLocationOnPath(newPosition, locations, false, .1)) {
                        vanMarker.setPosition(newPosition);
                        listener.onLocationChanged2(
                                new BearingMarker(newPosition, (float) computeBearing(vanMarker.getPosition(), destination)),
                                pickupMarker != null ? pickupMarker.getPosition() : null,
                                dropoffMarker != null ? dropoffMarker.getPosition() : null);
                    }

                    if (t < 1.0) {
                        // Post again 25ms later.
                        handler.postDelayed(this, 25);
                    }
                }
            });
        } else {
            logger30.debug("VAN_MOVEMENT: unable to perform van movement");
        }
    }

    private Marker removeMarker(Marker marker) {
        if (marker != null) {
            marker.remove();
        }

        return null;
    }

    /**
     * Priority 1 maps to the work icon and priority 2 to the home icon, while any other value maps
     * to the custom icon; each comes in separate pickup and dropoff artwork.
     */
    private BitmapDescriptor getFavoriteIcon(int priority, @NonNull LocationType markersType) {
        switch (priority) {
            case 1:
                return SessionAndMarkerUtil.createMarkerIcon(activity, markersType == LocationType.PICKUP ? R.drawable.ic_pu_fav_work : R.drawable.ic_do_fav_work);
            case 2:
                return SessionAndMarkerUtil.createMarkerIcon(activity, markersType == LocationType.PICKUP ? R.drawable.ic_pu_fav_home : R.drawable.ic_do_fav_home);
            default:
                return SessionAndMarkerUtil.createMarkerIcon(activity, markersType == LocationType.PICKUP ? R.drawable.ic_pu_fav_custom : R.drawable.ic_do_fav_custom);
        }
    }

    public void setMovementListener(LocationChangeListener listener) {
        this.movementListener = listener;
    }

    /**
     * Reports the van position to the route listener with no pickup; the dropoff argument may be
     * null, as when snapping fails.
     */
    protected void notifyRouteUpdate(@NonNull LatLng vanPos, @NonNull LatLng dropoffPos) {
        if (routeListener != null) {
            BearingMarker vanMarker = new BearingMarker(vanPos);
            routeListener.onLocationChanged2(vanMarker, null, dropoffPos);
        }
    }

    /**
     * Acts only when the ride is not pending a driver search or reporting no available driver, and
     * current details with a ride status exist. A reassigning driver clears the van first. The
     * status switch then runs only if the van's location and the dropoff location are both known.
     */
    public void onRideUpdated(RideStatusResponse response, boolean dontstart) {
        if ((response.getPendingRideStatus() == null || !response.getPendingRideStatus().equals(RideStatus.SEARCHING_FOR_DRIVER))
                && (response.getPendingRideStatus() == null || !response.getPendingRideStatus().equals(RideStatus.NO_AVAILABLE_DRIVER))
                && response.getCurrentRideDetails() != null && response.getCurrentRideDetails().getRideStatus() != null) {
            if (response.getCurrentRideDetails().getRideInfo().getDriverState() != null &&
                    DriverStateType.reassigning.equals(response.getCurrentRideDetails().getRideInfo().getDriverState().getDriverStateType())) {
                clearVanMarkers();
            }

            if (response.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation() != null &&
                    response.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation().getLatlng() != null &&
                    response.getCurrentRideDetails().getRideInfo().getDropoff().getLocation() != null) {
                LatLng latLng = MapGeoUtils.toLatLng(response.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation().getLatlng());

                // ACCEPTED and BOARDED move the van; NO_SHOW shows pickup favorites again. With
                // dontstart set, ACCEPTED also clears favorites, and BOARDED first removes the
                // pickup, destination, favorite and origin markers. Other statuses change nothing.
                switch (response.getCurrentRideDetails().getRideStatus()) {
                    case ACCEPTED:
                        updateVanMarker(response, latLng);

                        if (dontstart) {
                            clearFavoriteMarkers();
                        }

                        break;
                    case BOARDED:
                        if (dontstart) {
                            removePickupMarker();
                            removeDestinationMarker();
                            clearFavoriteMarkers();
                            removeOriginMarker();
                        }

                        updateVanMarker(response, latLng);

                        break;
                    case NO_SHOW:
                        if (dontstart) {
                            refreshFavoriteMarkers(LocationType.PICKUP, null);
                        }

                        break;
                    default:
                        break;
                }
            }
        }

        // Runs after every heartbeat, including ignored ones, so a route error disables sliding
        // for one heartbeat only.
        routeError = false;
    }

    /**
     * slideVan is captured now from routeError, so the snap callbacks use the value from when the
     * heartbeat arrived, not the one current when the road snap returns.
     */
    private void updateVanMarker(RideStatusResponse response, LatLng latLng) {
        boolean slideVan = !routeError;

        logger30.debug("VanMarker: adjustVanMarker");

        // When the server asks for snapping, the raw point goes to the roads service. The snapped
        // point, or the raw one if snapping fails, is placed only if the heartbeat status is still
        // ACCEPTED or BOARDED when the answer arrives.
        if (response.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation().getShouldSnap() && latLng != null) {
            logger30.debug("SNAP_LOC: request snap to road");

            snapRequest = SnapToRoadHelper.snapToRoad(latLng, ViaRiderApplication.getInstance().getString(R.string.string_google_roads_key), new SnapToRoadHelper.SnapToRoadListener() {
                @Override
                public void onSnapped(LatLng snapped) {
                    logger30.debug("SNAP_LOC: Routing succeed");

                    if (RideStatus.ACCEPTED.equals(HeartBeatManager.getInstance().getRideStatus2()) ||
                            RideStatus.BOARDED.equals(HeartBeatManager.getInstance().getRideStatus2())) {
                        placeVanMarker(snapped, response.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation().getBearing(), slideVan, response.getRideSupplier());
                    }
                }

                @Override
                public void onError(Exception e) {
                    logger30.debug("SNAP_LOC: Routing error");

                    if (RideStatus.ACCEPTED.equals(HeartBeatManager.getInstance().getRideStatus2()) ||
                            RideStatus.BOARDED.equals(HeartBeatManager.getInstance().getRideStatus2())) {
                        placeVanMarker(latLng, response.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation().getBearing(), slideVan, response.getRideSupplier());
                        // On a failed snap, the route listener is also told the raw van position
                        // with a null dropoff.
                        notifyRouteUpdate(latLng, null);
                    }
                }
            });
        } else {
            logger30.debug("SNAP_LOC: set van loc");

            if (latLng != null) {
                placeVanMarker(latLng, response.getCurrentRideDetails().getRideInfo().getVanInfo().getCurrentLocation().getBearing(), slideVan, response.getRideSupplier());
            }
        }
    }

    /**
     * The first call creates the van marker flat, centred and rotated to the bearing, then
     * notifies listeners and posts the van-added and bottom-sheet events. Later calls slide the
     * van when sliding is allowed and the last move was at most 30 seconds ago; otherwise they
     * jump it and refresh its icon.
     */
    private void placeVanMarker(LatLng latLng, double bearing, boolean slideVan, RideSupplier rideSupplierType) {
        logger30.debug("CHECK_BOARDING, VAN_MOVEMENT: HB response: slide van = " + slideVan);
        // Example: a last move 45 seconds ago forces a jump, while a move 8 seconds ago, with no
        // route error, slides the van over 8000 ms.
        boolean forceSet = (System.currentTimeMillis() - lastVanMoveTime) > TimeUnit.SECONDS.toMillis(30);

        if (map != null) {
            if (vanMarker == null) {
                if (vanMarkers == null) {
                    vanMarkers = new ArrayList<>();
                }

                logger30.debug("CHECK_BOARDING, BOARDING_CHECK, !!! ADD VAN MARKER !!!");

                Drawable drawable = getVanIcon(rideSupplierType);

                vanIconHeight = drawable.getIntrinsicHeight();
                vanIconWidth = drawable.getIntrinsicWidth();

                vanMarker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(toBitmapDescriptor(drawable))
                        .anchor(.5f, .5f)
                        .flat(true)
                        .rotation((float) bearing));

                vanMarkers.add(vanMarker);
                notifyMarkersMoved(latLng);
                postEvent(new VanMarkerAddedEvent());
                postEvent(new BottomSheetEvent(false));
            } else {
                if (slideVan && !forceSet) {
                    // The duration is measured before lastVanMoveTime is refreshed below, so it
                    // equals the real gap between placements.
                    animateVanMarker(latLng, (float) bearing, System.currentTimeMillis() - lastVanMoveTime, listener);
                    logger30.debug("CHECK_BOARDING, VAN_MOVEMENT: position: " + latLng + " duration: " + (System.currentTimeMillis() - lastVanMoveTime));
                } else {
                    logger30.debug("CHECK_BOARDING, setVanMarker");

                    vanMarker.setFlat(true);
                    vanMarker.setPosition(latLng);
                    vanMarker.setAnchor(.5f, .5f);
                    vanMarker.setRotation((float) bearing);

                    Drawable drawable = getVanIcon(rideSupplierType);

                    vanIconHeight = drawable.getIntrinsicHeight();
                    vanIconWidth = drawable.getIntrinsicWidth();

                    vanMarker.setIcon(toBitmapDescriptor(drawable));
                    notifyMarkersMoved(latLng);
                    postEvent(new BottomSheetEvent(true));
                }
            }

            // Updated after every placement, including the first, so the next heartbeat measures
            // its gap from now.
            lastVanMoveTime = System.currentTimeMillis();
            vanMarker.setVisible(true);
        }
    }

    /**
     * SHARED_TAXI, VIA_EXPRESS and PUBLIC_TRANSPORT each get their own seasonal pickup icon; any
     * other supplier gets the default pickup marker.
     */
    public Drawable getPickupIcon(RideSupplier rideSupplierType) {
        if (rideSupplierType == RideSupplier.SHARED_TAXI) {
            return SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.SHARED_TAXI_MARKER);
        } else if (rideSupplierType == RideSupplier.VIA_EXPRESS) {
            return SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.VIA_EXPRESS_MARKER);
        } else if (rideSupplierType == RideSupplier.PUBLIC_TRANSPORT) {
            return SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.PUBLIC_TRANSPORT_MARKER);
        } else {
            return SeasonalConfigRepository.getInstance().getIcon(SeasonalIcon.PICKUP_MARKER);
        }
    }

    public void setDropoffIcon(Drawable drawable) {
        if (dropoffMarker != null) {
            dropoffIconHeight = drawable.getIntrinsicHeight();
            dropoffIconWidth = drawable.getIntrinsicWidth();
            dropoffMarker.setIcon(toBitmapDescriptor(drawable));
        }
    }

    /**
     * Compares positions by exact LatLng equality, so a point even slightly off a favorite does
     * not match; hidden favorites still count.
     */
    public boolean hasFavoriteAt(LatLng priceRequestPosition) {
        for (Marker m : favoriteMarkers){
            if (m.getPosition().equals(priceRequestPosition))return true;
        }

        return false;
    }
}
