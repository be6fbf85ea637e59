/*
 * Builds and presents drop-off suggestions for the rider's map screen. Each load entry point asks
 * LocationHelper for the last location, and in its callback buildSuggestions gathers favorites,
 * then up to ten recent history places merged by region or address, then labelled points from
 * manual-whitelist polygons, each checked for distance and against the caller's MapPointFilter.
 * The adapter and view get the list only when it holds at least two items; otherwise the view is
 * hidden or reset. The service polygons, airport pickup polygon and pickup marker are stored as
 * fields that the distance, whitelist and airport checks read. initAdapter must run before any
 * load, or the load paths take their hide or reset branches.
 */
package via.rider.controllers;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.adapters.DropoffSuggestionAdapter;
import via.rider.components.map.DropoffSuggestionsView;
import via.rider.eventbus.event.BuyMoreRidesEvent;
import via.rider.eventbus.event.EnabledEvent;
import via.rider.eventbus.event.EnabledFlagEvent;
import via.rider.eventbus.event.HideDropoffSuggestionsEvent;
import via.rider.eventbus.event.SuggestionSelectedEvent;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.MapPointFilter;
import via.rider.model.ExtendedPlace;
import via.rider.model.Place;
import via.rider.model.SuggestionItem;
import via.rider.model.SuggestionType;
import via.rider.repository.CityRepository;
import via.rider.util.LocationHelper;

/**
 * This controller is responsible to handle the drop off suggestion
 * */
public class DropoffSuggestionsPresenter extends BaseViewController<DropoffSuggestionsView> {

    private static final ViaLogger logger = ViaLogger.getLogger(DropoffSuggestionsPresenter.class);
    /**
     * Distance bounds in meters, both exclusive: a candidate must be more than 300 and less than
     * 50000 meters from the reference point.
     */
    private static final Integer MIN_DISTANCE_METERS_DROPOFF_SUGGESTIONS = 300;
    private static final Integer MAX_DISTANCE_METERS_DROPOFF_SUGGESTIONS = 50000;   // 50KM
    private DropoffSuggestionAdapter mAdapter;
    protected List<ServicePolygon> serviceAreaPolygons;
    private ServicePolygon airportPickupPolygon;
    private boolean suggestionsEnabled = false;
    /**
     * When set, its position replaces the device location in every distance check and is also used
     * to reject polygons that contain the pickup.
     */
    private Marker pickupMarker;

    /**
     * Handles a tap on a suggestion row: it posts EnabledEvent(false) on the application event bus
     * unless the item is an unnamed favorite with priority 1 or 2, then posts the selection event.
     */
    private DropoffSuggestionAdapter.SuggestionClickListener suggestionClickListener = (suggestionItem, position) -> {

        // an unnamed home or work favorite doesn't post the event
        final boolean isUnnamedHomeOrWork =
                (suggestionItem.getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT &&
                    (suggestionItem.getPlace().getPriority() == 2 ||
                    suggestionItem.getPlace().getPriority() == 1) &&
                    TextUtils.isEmpty(suggestionItem.getPlace().getName()));

        if (!isUnnamedHomeOrWork) {
            ViaRiderApplication.getInstance().getEventBus().post(new EnabledEvent(false));
        }

        // Posted for every tap, including the unnamed favorites that skip the event above.
        postEvent(new SuggestionSelectedEvent(suggestionItem, position));
    };

    public DropoffSuggestionsPresenter(DropoffSuggestionsView view) {
        super(view);
    }

    /**
     * Must run before the load methods, because they only fill the adapter when it is non-null.
     */
    public void initAdapter(Activity activity) {
        mAdapter = new DropoffSuggestionAdapter(activity, suggestionClickListener);
        getView().setDropoffSuggestionsAdapter(mAdapter);
    }


    /**
     * Stores the polygons and marker for later checks, then builds and shows the suggestions
     * asynchronously once a location arrives.
     */
    public void loadSuggestions(List<ServicePolygon> serviceAreaPolygons, ServicePolygon airportPickupPolygon, Marker pickupMarker, MapPointFilter mapPointFilter) {
        // Load suggestions
        this.serviceAreaPolygons = serviceAreaPolygons;
        this.airportPickupPolygon = airportPickupPolygon;
        this.pickupMarker = pickupMarker;

        // If the location passed in is null, each distance check falls back to the pickup marker
        // or fails.
        LocationHelper.getInstance().requestLastLocation((LocationHelper.RawLocationReceiver) location -> {

            ArrayList<SuggestionItem> favoritesSuggestions = buildSuggestions(mapPointFilter, location);

            // Fewer than two items, or no adapter yet, hides the panel instead; for example one
            // nearby favorite alone is never shown.
            if (!favoritesSuggestions.isEmpty() && favoritesSuggestions.size() >= 2 && mAdapter != null) {

                // Posted only on the show path, before the adapter is filled.
                postEvent(new BuyMoreRidesEvent());
                mAdapter.setSuggestions(favoritesSuggestions);
                getView().setSuggestionCount(favoritesSuggestions.size());
                showSuggestionsView();
            } else {
                postEvent(new HideDropoffSuggestionsEvent());
                getView().setSuggestionsVisibility(View.GONE);
            }
        });
    }

    public void setSuggestionsEnabled(boolean enabled) {
        suggestionsEnabled = enabled;
    }

    public void showSuggestionsView() {
        // The view runs this callback, which posts EnabledFlagEvent(true).
        getView().show(() -> postEvent(new EnabledFlagEvent(true)));
    }

    public boolean shouldShowSuggestions() {
        return false;
    }

    public void hideSuggestionsView() {
        getView().hide();
    }

    public void expandSuggestionsView() {
        getView().expand();
    }

    public int getSuggestionsHeight() {
        return getView().getViewHeight();
    }

    /**
     * Collapses rather than hides, and only when the view reports it is showing.
     */
    public void hideIfVisible() {
        if (isSuggestionsVisible()) {
            getView().collapse();
        }
    }

    public void resetSuggestionsView() {
        getView().reset();
    }

    public boolean isSuggestionsEnabled() {
        return suggestionsEnabled;
    }

    public boolean isSuggestionsVisible() {
        return getView().isShowing();
    }

    public void showSuggestions() {
        getView().setSuggestionsVisibility(View.VISIBLE);
    }

    /**
     * Output order is favorites, then history, then polygon points, and the adapter receives the
     * list in this order.
     */
    private ArrayList<SuggestionItem> buildSuggestions(MapPointFilter mapPointFilter, Location location) {
        ArrayList<SuggestionItem> suggestions = new ArrayList<>();

        // One Location object is reused for every candidate; its coordinates are overwritten
        // before each distance check.
        Location fromLocation = new Location("");
        List<ExtendedPlace> allFavorites = favoritesAddressRepository.getFavoritesForDropoffSuggestion();
        if (!ListUtils.isEmpty(allFavorites)) {
            for (ExtendedPlace place : allFavorites) {
                fromLocation.setLatitude(place.getLatitude());
                fromLocation.setLongitude(place.getLongitude());
                // A favorite passes when it is in range or has no name, and when it is unresolved
                // or the filter accepts it; an unnamed favorite 10 m away still passes, and an
                // unresolved one skips the map filter.
                if ((isWithinDistanceRange(location, fromLocation, MIN_DISTANCE_METERS_DROPOFF_SUGGESTIONS, MAX_DISTANCE_METERS_DROPOFF_SUGGESTIONS) ||
                        TextUtils.isEmpty(place.getName())) && (isFavoriteUnresolved(place) || mapPointFilter.accepts(place.getLatLngPair().getGoogleStyleLatLng()))) {
                    suggestions.add(new SuggestionItem(place));
                }
            }
        }

        ArrayList<Place> history = addressHistoryRepository.getHistory();
        final int MAX_DROPOFFS = 10;
        int shownDropoffs = 0;
        // Insertion order is kept, so the first history entry for a key wins and output follows
        // history order.
        LinkedHashMap<String, SuggestionItem> recentAddressRegionMap = new LinkedHashMap<>();

        if (!ListUtils.isEmpty(history)) {
            for (Place place : history) {
                fromLocation.setLatitude(place.getLatitude());
                fromLocation.setLongitude(place.getLongitude());
                // History places must be in range, lie outside every manual-whitelist polygon and
                // be accepted by the filter.
                if (isWithinDistanceRange(location, fromLocation, MIN_DISTANCE_METERS_DROPOFF_SUGGESTIONS, MAX_DISTANCE_METERS_DROPOFF_SUGGESTIONS) &&
                       ! isInManualWhitelist(new LatLng(place.getLatitude(), place.getLongitude())) &&
                        mapPointFilter.accepts(new LatLng(place.getLatitude(), place.getLongitude()))) {

                    String key;
                    // Places sharing a region collapse to one suggestion; without a region the
                    // address is the key.
                    if (!TextUtils.isEmpty(place.getRegion())) {
                        key = place.getRegion();
                    } else {
                        key = place.getAddress();
                    }
                    if (!recentAddressRegionMap.containsKey(key)) {
                        recentAddressRegionMap.put(key, new SuggestionItem(place));
                    }
                }
            }
        }

        // shownDropoffs is the smaller of the map size and ten; with 12 unique keys it is 10.
        if (recentAddressRegionMap.size() <= MAX_DROPOFFS) {
            shownDropoffs = recentAddressRegionMap.size();
        } else {
            shownDropoffs = MAX_DROPOFFS;
        }
        int countDropoffs = 0;

        Iterator iterator = recentAddressRegionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            // The counter is pre-incremented, so with 12 entries and a limit of 10 the eleventh
            // pass breaks. Entries the filter rejects still count toward the ten.
            if (++countDropoffs > shownDropoffs) {
                break;
            } else {
                Map.Entry mapElement = (Map.Entry) iterator.next();
                SuggestionItem sItem = (SuggestionItem) mapElement.getValue();
                if (mapPointFilter.accepts(sItem.getPlace().getLatLngPair().getGoogleStyleLatLng())) {
                    suggestions.add(sItem);
                }
            }
        }

        logger.debug("AirportSuggestions: 1. suggestions.size = " + suggestions.size() +
                "\nmServiceAreaBounds empty = " + ListUtils.isEmpty(serviceAreaPolygons) +
                "\nmAirportPickupPolygon = " + airportPickupPolygon);
        // Polygon suggestions are built only when service polygons exist and no airport pickup
        // polygon is set.
        if (!ListUtils.isEmpty(serviceAreaPolygons) && airportPickupPolygon == null) {

            for (ServicePolygon polygon : serviceAreaPolygons) {
                logger.debug("AirportSuggestions: 2. polygon.isManualWhitelistSelection() = " + polygon.isManualWhitelistSelection() +
                        "\npolygon.getCityId() == getCityId() = " + (polygon.getCityId() == getCurrentCityId()));
                // Only manual-whitelist polygons whose city id matches the current city's id are
                // considered.
                if (polygon.isManualWhitelistSelection() && polygon.getCityId() == getCurrentCityId()) {
                    double lat, lng;
                    String label = polygon.getLabel();
                    // The polygon's first vertex is the suggestion point; with no vertices the
                    // point becomes 0,0, which the next check rejects.
                    if (!ListUtils.isEmpty(polygon.getLatLngList()) && polygon.getLatLngList().get(0) != null) {
                        lat = polygon.getLatLngList().get(0).getLat();
                        lng = polygon.getLatLngList().get(0).getLng();
                    } else {
                        lat = 0;
                        lng = 0;
                    }
                    logger.debug("AirportSuggestions: 3. lat = " + lat + "; lng = " + lng + "; label = " + label + "\nserviceAreaMatcher.isLocationInServiceZone(new LatLng(lat, lng) = " + mapPointFilter.accepts(new LatLng(lat, lng)));
                    // Any zero latitude or zero longitude skips the polygon, as does an empty
                    // label or a point the filter rejects.
                    if (lat != 0 && lng != 0 && !TextUtils.isEmpty(label) &&
                            mapPointFilter.accepts(new LatLng(lat, lng))) {

                        fromLocation.setLatitude(lat);
                        fromLocation.setLongitude(lng);
                        logger.debug("AirportSuggestions: 4. isSuggestionInDistanceRange(location, MIN_DISTANCE_METERS_DROPOFF_SUGGESTIONS, MAX_DISTANCE_METERS_DROPOFF_SUGGESTIONS) = "
                                + isWithinDistanceRange(location, fromLocation, MIN_DISTANCE_METERS_DROPOFF_SUGGESTIONS, MAX_DISTANCE_METERS_DROPOFF_SUGGESTIONS) +
                                "\nmPickupMarker != null = " + (pickupMarker != null) +
                                "\nPolyUtil.containsLocation(mPickupMarker.getPosition(), polygon.getGoogleTypLatLngList(), false) = " +
                                (pickupMarker != null && PolyUtil.containsLocation(pickupMarker.getPosition(), polygon.getGoogleTypLatLngList(), false)));
                        // Requires a pickup marker: with none, no polygon suggestion is added. The
                        // item is typed as airport or manual from the polygon's flag.
                        if (isWithinDistanceRange(location, fromLocation, MIN_DISTANCE_METERS_DROPOFF_SUGGESTIONS, MAX_DISTANCE_METERS_DROPOFF_SUGGESTIONS) &&
                                // Check that airport pickup is not in same location
                                (pickupMarker != null && !PolyUtil.containsLocation(pickupMarker.getPosition(), polygon.getGoogleTypLatLngList(), false))) {
                            Place suggestionPlace = new Place(lat, lng, label);
                            SuggestionItem suggestionItem = new SuggestionItem(suggestionPlace);
                            suggestionItem.setType(polygon.isAirport() ? SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT : SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT);
                            suggestions.add(suggestionItem);
                        }
                        logger.debug("AirportSuggestions: 5. suggestions.size = " + suggestions.size());
                    }
                }
            }
        }
        return suggestions;
    }

    /**
     * Updates the stored polygons and marker, then rebuilds only if the panel is visible and the
     * adapter exists; otherwise it clears and resets the view.
     */
    public void refreshSuggestions(List<ServicePolygon> serviceAreaPolygons, ServicePolygon airportPickupPolygon, Marker pickupMarker, MapPointFilter mapPointFilter) {

        this.serviceAreaPolygons = serviceAreaPolygons;
        this.airportPickupPolygon = airportPickupPolygon;
        this.pickupMarker = pickupMarker;

        LocationHelper.getInstance().requestLastLocation((LocationHelper.RawLocationReceiver) location -> {

            if (isSuggestionsVisible() && mAdapter != null) {

                ArrayList<SuggestionItem> favoritesSuggestions = buildSuggestions(mapPointFilter, location);

                if (!favoritesSuggestions.isEmpty() && favoritesSuggestions.size() >= 2) {
                    mAdapter.setSuggestions(favoritesSuggestions);
                    getView().refresh();
                } else {
                    //Remove the suggestions if the number of suggestions is less then 2;
                    logger.debug("1CLICK_STEP2, onResume(), Hide dropoff suggestions, not enough items");
                    // The stored polygons and marker updated above stay in place even when the
                    // view is reset.
                    resetSuggestionsView();
                }
            } else {
                getView().clear();
                resetSuggestionsView();
            }
        });
    }

    /**
     * Does not update the stored polygons or marker, so it uses the values from the last load or
     * refresh. On success it shows the panel expanded and posts no events.
     */
    public void loadSuggestionsOnLocation(MapPointFilter mapPointFilter) {

        LocationHelper.getInstance().requestLastLocation((LocationHelper.RawLocationReceiver) location -> {

            ArrayList<SuggestionItem> favoritesSuggestions = buildSuggestions(mapPointFilter, location);

            if (!favoritesSuggestions.isEmpty() && favoritesSuggestions.size() >= 2 && mAdapter != null) {
                mAdapter.setSuggestions(favoritesSuggestions);
                getView().setSuggestionCount(favoritesSuggestions.size());
                getView().showExpanded();
            } else {
                getView().setSuggestionsVisibility(View.GONE);
            }
        });
    }

    /**
     * Unresolved means ObjectUtils.resolveOrNull gave null for the coordinates, or they equal the
     * app's default coordinates.
     */
    public boolean isFavoriteUnresolved(ExtendedPlace place) {
        GeoPoint coordinates = ObjectUtils.resolveOrNull(() -> place.getLatLngPair());
        return coordinates == null || coordinates.equals(AppConstants.defaultCoordinates);
    }

    /**
     * True when the point lies inside any manual-whitelist polygon; a null polygon list gives
     * false. With geodesic false, PolyUtil treats polygon edges as rhumb lines.
     */
    private boolean isInManualWhitelist(@NonNull LatLng latLng) {
        if (serviceAreaPolygons != null) {
            for (ServicePolygon polygon : serviceAreaPolygons) {
                if (polygon.isManualWhitelistSelection() &&
                        PolyUtil.containsLocation(latLng, polygon.getGoogleTypLatLngList(), false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when neither a marker nor a location is available, and otherwise compares the
     * straight-line distance to the strict bounds passed in.
     */
    private boolean isWithinDistanceRange(Location camera, Location remote, Integer minDistanceToDrop, Integer maxDistanceToDrop) {

        // the pickup marker position, when present, takes precedence over the given location
        Location locationFromMarker = null;
        if (pickupMarker != null) {
            locationFromMarker = new Location("");
            locationFromMarker.setLatitude(pickupMarker.getPosition().latitude);
            locationFromMarker.setLongitude(pickupMarker.getPosition().longitude);
        }
        if (locationFromMarker != null || camera != null) {
            if (locationFromMarker != null) {
                camera = locationFromMarker;
            }

            if (camera != null) {
                // distanceTo gives meters as a float.
                float distance = camera.distanceTo(remote);

                // Both ends are exclusive: at exactly 300.0 m the result is false, and at 301 m it
                // is true.
                if (distance > minDistanceToDrop && distance < maxDistanceToDrop) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Creates the CityRepository on first use, then reads the city id from getCity().
     */
    private Long getCurrentCityId() {
        if (cityRepository == null) {
            cityRepository = new CityRepository(getContext());
        }
        return cityRepository.getCity().getCityId();
    }
}
