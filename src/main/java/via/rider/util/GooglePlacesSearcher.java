/*
 * Resolves Google place ids to Android Address objects, answering from a local database cache when
 * it can and otherwise calling the Places details endpoint and storing the result. A session token
 * groups requests: getSessionToken reuses one random token until three minutes have passed since
 * it was made, and a successful details fetch clears it so the next request starts a new session.
 * Each geocode call also records an autocomplete analytics event and resets the shared ride state
 * holder. clearOldPlaces removes cached entries last updated 30 or more days ago, on a background
 * scheduler.
 */
package via.rider.util;

import android.annotation.SuppressLint;
import android.location.Address;
import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.search.SearchBoxAutoCompleteEvent;
import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.frontend.geocode.Place;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.googlemaps.requests.PlaceDetailsFactory;
import via.rider.frontend.response.PlaceDetailsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.model.LocationType;
import via.rider.repository.ViaRiderDatabaseManager;
import via.rider.repository.dao.GooglePlacesDao;
import via.rider.repository.entities.GooglePlaceEntity;

/**
 * Class responsible for fetching data from google Places Api.
 *
 * Implements caching, and request are merged base on "session".
 */
public class GooglePlacesSearcher {

    /**
     * Read once when the class is initialised, so the application instance must already exist
     * before this class is first used.
     */
    private static final String mapsApiKey = ViaRiderApplication.getInstance().getString(R.string.string_google_maps_api_key);

    /**
     * Created lazily on the first getInstance call; the DAO is taken from the database manager at
     * that moment.
     */
    private static GooglePlacesSearcher instance;

    private final GooglePlacesDao placesDao;
    /**
     * Token and start time go together; a null or empty token forces a fresh one in
     * getSessionToken regardless of the time.
     */
    private String sessionToken;
    private long sessionStartedAt;

    private GooglePlacesSearcher(){
        placesDao = ViaRiderDatabaseManager.getInstance().getDatabase().getGooglePlacesDao();
    }

    public static GooglePlacesSearcher getInstance() {
        if (instance == null) {
            instance = new GooglePlacesSearcher();
        }
        return instance;
    }

    private void resetSession() {
        sessionToken = null;
        sessionStartedAt = 0;
    }

    @SuppressLint("CheckResult")
    public Single<Address> geocodeAddress(String placeId) {
        // Single.create adds no scheduler, so the lookup runs wherever the caller subscribes; the
        // tracking event fires on every subscription, cache hit or not.
        return Single.create((SingleOnSubscribe<Address>) emitter -> {
            trackPlaceDetailsRequest(placeId);

            // A cached entity is used whatever its age; entries leave the cache only through
            // clearOldPlaces.
            GooglePlaceEntity place = placesDao.getPlace(placeId);
            if (place != null) {
                emitter.onSuccess(toAddressFromEntity(place));
            } else {
                // Success and errors of the network fetch are forwarded to the outer emitter.
                fetchPlaceDetails(placeId).subscribe(placeDetails -> {
                    emitter.onSuccess(toAddressFromResult(placeDetails));
                }, emitter::onError);
            }
        });
    }

    private Single<Place> fetchPlaceDetails(String placeId) {
        return Single.create((SingleOnSubscribe<Place>) emitter -> {
            ResponseListener<PlaceDetailsResponse> responseListener = new ResponseListener<PlaceDetailsResponse>() {
                @Override
                public void onResponse(PlaceDetailsResponse response) {
                    // If the subscriber has disposed, the response is dropped without touching the
                    // cache or the session.
                    if (emitter.isDisposed()) {
                        return;
                    }

                    GeocodeStatus status = response.getStatus();
                    final Place result = response.getResult();

                    // Only an OK status with a non-null result counts as success; the result is
                    // stamped with the requested id before being stored, and the session ends
                    // here.
                    if (result != null && GeocodeStatus.OK.equals(status)) {
                        resetSession();
                        result.setPlaceId(placeId);
                        placesDao.insertOrReplace(new GooglePlaceEntity(result));
                        emitter.onSuccess(result);
                    } else {
                        // The error message is the status name, or empty when no status came back.
                        emitter.onError(new Throwable(status != null ? status.name() : ""));
                    }
                }
            };
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(APIError error) {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.onError(error);
                }
            };

            // The token is read when the request is built, so one older than three minutes is
            // replaced before sending.
            new PlaceDetailsFactory(placeId, mapsApiKey, getSessionToken()).createRequest(responseListener, errorListener).send();
        });
    }

    private void trackPlaceDetailsRequest(String placeId) {
        RideStateHolder rideStateHolder = RideStateHolder.getInstance();
        // The location type name in lower case, or "N/A" when none is set, and the change count
        // are both read before the holder is reset.
        LocationType locationType = rideStateHolder.getCurrent();
        String locationName = locationType != null ? locationType.name().toLowerCase() : "N/A";
        int locationIndex = rideStateHolder.getChangeCount();
        String placeType = "places_details";
        
        AnalyticsTracker.getInstance().track(new SearchBoxAutoCompleteEvent(locationName, locationIndex, placeType, placeId));
        
        rideStateHolder.reset();
    }

    public void clearOldPlaces() {
        Maybe.create(emitter -> {
            List<GooglePlaceEntity> deleteList = new ArrayList<>();
            for (GooglePlaceEntity place : placesDao.getAllPlaces()) {
                // Age counts from updatedAt, so an entry exactly 30 days old is removed too;
                // entries are gathered first and deleted in a second pass.
                if ((System.currentTimeMillis() - place.getUpdatedAt()) >= TimeUnit.DAYS.toMillis(30)) {
                    deleteList.add(place);
                }
            }
            for (GooglePlaceEntity place : deleteList) {
                placesDao.deletePlace(place);
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    public String getSessionToken() {
        long nowMillis = System.currentTimeMillis();
        // Example: a token made at t=0 is reused at t=179,999 ms and replaced at t=180,000 ms.
        if (TextUtils.isEmpty(sessionToken) || (nowMillis - sessionStartedAt) >= TimeUnit.MINUTES.toMillis(3)) {
            sessionToken = UUID.randomUUID().toString().toLowerCase();
            sessionStartedAt = nowMillis;
        }
        return sessionToken;
    }

    private Address toAddressFromEntity(GooglePlaceEntity entity) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(entity.getLatitude());
        address.setLongitude(entity.getLongitude());
        address.setFeatureName(entity.getName());
        return address;
    }

    private Address toAddressFromResult(Place place) {
        Address address = new Address(Locale.getDefault());
        // Coordinates come from the result's geometry location and the place name becomes the
        // feature name, matching what toAddressFromEntity reads from the cache.
        GeoPoint location = place.getGeometry().getLocation();
        address.setLatitude(location.getLat());
        address.setLongitude(location.getLng());
        address.setFeatureName(place.getName());
        return address;
    }
}
