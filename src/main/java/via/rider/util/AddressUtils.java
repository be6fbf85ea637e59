/*
 * Turns typed address text into autocomplete suggestions and also builds lists of favorite places.
 * findAddressSuggestions picks a search center and formats it as a "lat,lng" string. For pickup or
 * favorite searches with location permission granted, the center is the device's last location;
 * otherwise it is the city center. It then sends an autocomplete request through a proxy request
 * factory. GeocodeResponseListener turns up to ten predictions into Address objects that hold only
 * a display name and the place id, so coordinates can be looked up later. Separate helpers build a
 * favorites list that leaves out one id, and geocode a suggestion's label into a full
 * SuggestionItem.
 */
package via.rider.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.frontend.geo.City;
import via.rider.frontend.geocode.PlacePrediction;
import via.rider.frontend.googlemaps.requests.AutocompleteFactory;
import via.rider.frontend.googlemaps.requests.ProxyRequestFactory;
import via.rider.frontend.response.PlacePredictionsResponse;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.AddressListListener;
import via.rider.model.ExtendedPlace;
import via.rider.model.LocationType;
import via.rider.model.SuggestionItem;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.util.address.text.AddressTextFilterFactory;

/**
 * Helper class for performing actions regarding an address string
 */
public class AddressUtils
{
    /**
     * Logs autocomplete requests that fail before any response is parsed.
     */
    private static final ViaLogger logger = ViaLogger.getLogger(AddressUtils.class);

    /**
     * Private helper method which will resolve to use either the user's location or the city center as a center of the autocomplete request.
     * On google maps API 300 meters limit will be set for search radius.
     */
    @SuppressLint("MissingPermission")
    // We're using permissions wrapper to ask for location.
    private static void resolveCenterAndGeocode(final Context context, final String searchedText, final City city, final AddressListListener listener, LocationType locationType, GoogleApiClient googleApiClient)
    {
        // City must not be empty. If somehow it is empty - we should not check suggestion (will return no results anyway).
        if (city != null)
        {
            // Geocode city center if location is forbidden.
            boolean shouldGeocodeCity = true;
            // Reached only with a non-null city; with a null city nothing is requested and the
            // listener is never called. Only pickup and favorite searches may be centered on the
            // device; every other location type, and any search without location permission, uses
            // the city center below.
            if (locationType.equals(LocationType.PICKUP) || locationType.equals(LocationType.FAVORITE))
            {
                if (PermissionUtils.hasPermissions(context, PermissionUtils.locationPermissions))
                {
                    // The last location arrives asynchronously, so the request is sent from the
                    // callback; a null location there still falls back to the city center, so
                    // exactly one request is sent either way.
                    LocationHelper.getInstance().requestLastLocation((LocationHelper.LatLngReceiver) latLng -> {
                        if (latLng != null) {
                            requestGeocode(searchedText, listener, formatLatLng(latLng));
                        } else {
                            requestGeocode(searchedText, listener, formatCityCenter(city));
                        }
                    });
                    // Cleared as soon as the asynchronous request is queued, so the city-center
                    // request below is skipped and the listener does not get two result sets.
                    shouldGeocodeCity = false;
                }
            }
            if (shouldGeocodeCity)
            {
                requestGeocode(searchedText, listener, formatCityCenter(city));
            }
        }
    }

    @NonNull
    private static String formatLatLng(@NonNull LatLng latLng) {
        // Uses plain double-to-string conversion, e.g. latitude 40.7 and longitude -74.0 become
        // "40.7,-74.0".
        return latLng.latitude + "," + latLng.longitude;
    }

    @NonNull
    private static String formatCityCenter(@NonNull City city) {
        // Same "lat,lng" format as formatLatLng, built from the city's configured center.
        return city.getCityCenter().getLat() + "," + city.getCityCenter().getLng();
    }

    /**
     * Executes an autocomplete request around the given coordinates.
     * A 300 meter search radius is used when coordinates are given.
     */
    private static void requestGeocode(final String searchText, final AddressListListener listener, String coords) {
        String radius = null;

        // Every caller in this class passes non-null coordinates, so the radius is 300 meters
        // here; a null coords would pass null for both location and radius.
        if (coords != null) {
            radius = "300";
        }

        String apiKey = ViaRiderApplication.getInstance().getString(R.string.string_google_maps_api_key);

        // Taken from the shared GooglePlacesSearcher instance, so requests made through it carry
        // the same session token.
        String sessionToken = GooglePlacesSearcher.getInstance().getSessionToken();
        ProxyRequestFactory requestFactory = new AutocompleteFactory(searchText, apiKey, radius, coords, sessionToken);
        // Success goes through GeocodeResponseListener; on error the listener gets null, the same
        // value used for an empty result, so callers cannot tell the two apart.
        requestFactory.createRequest(new GeocodeResponseListener(listener),
                error -> {
                    logger.error("Illegal response from google maps API");
                    if (listener != null) {
                        listener.onAddressesFound(null);
                    }
                })
                .send();
    }

    /**
     * Public entry point that only delegates; results arrive later through
     * listener.onAddressesFound.
     */
    public static void findAddressSuggestions(Context context, String enteredAddress, City selectedCity, final AddressListListener listener, LocationType locationType, GoogleApiClient googleApiClient) {
        resolveCenterAndGeocode(context, enteredAddress, selectedCity, listener, locationType, googleApiClient);
    }

    /**
     * Builds the list in fixed order: home, then work, then the custom favorites in repository
     * order. Home and work are added only when they have a non-empty name and an id other than
     * excludedId. Integer.MIN_VALUE means no custom favorite is excluded; e.g. excludedId 5 with
     * custom ids [3, 5, 7] adds [3, 7] after home and work.
     */
    public static List<ExtendedPlace> getFavoritesExcluding(FavoritesAddressRepository favoritesAddressRepository, int excludedId)
    {
        List<ExtendedPlace> favorites = new ArrayList<>();

        // A null repository is replaced by the shared singleton instance.
        if (favoritesAddressRepository == null)
        {
            favoritesAddressRepository = FavoritesAddressRepository.getInstance();
        }

        // get special favorites
        ExtendedPlace specialFavorite = favoritesAddressRepository.getHomeFavorite();
        if (!TextUtils.isEmpty(specialFavorite.getName()) && specialFavorite.getId() != excludedId)
        {
            favorites.add(specialFavorite);
        }

        // get special favorites
        specialFavorite = favoritesAddressRepository.getWorkFavorite();
        if (!TextUtils.isEmpty(specialFavorite.getName()) && specialFavorite.getId() != excludedId)
        {
            favorites.add(specialFavorite);
        }

        //get custom favorites.
        List<ExtendedPlace> customFavoritesFromStorage = favoritesAddressRepository.getCustomFavoritesOrdered();

        if (excludedId == Integer.MIN_VALUE)
        {
            favorites.addAll(customFavoritesFromStorage);
        }
        else
        {
            //if we are not selecting from edit favorite, exclude it from favorites list.
            for (int i = 0; i < customFavoritesFromStorage.size(); i++)
            {
                if (customFavoritesFromStorage.get(i).getId() != excludedId)
                {
                    favorites.add(customFavoritesFromStorage.get(i));
                }
            }
        }

        return favorites;
    }

    @SuppressLint("CheckResult")
    public static void reverseGeocodeLocation(SuggestionItem item, final ReverseGeocodeCallback callback)
    {
        // An empty or null label does nothing, and the callback is never called.
        if (!TextUtils.isEmpty(item.getLabel()))
        {
            // Geocoding runs on the computation scheduler and results are delivered on the main
            // thread; the subscription is not kept, so it cannot be cancelled from here.
            GooglePlacesSearcher.getInstance()
                    .geocodeAddress(item.getLabel())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(address -> {
                        // The geocoded address keeps its coordinates, but its first address line
                        // is replaced with the suggestion's place name, so the new item shows the
                        // name the user picked.
                        address.setAddressLine(0, item.getPlace().getName());
                        if (callback != null)
                        {
                            callback.onSuccess(new SuggestionItem(address, null));
                        }
                    }, e -> {
                        if (callback != null)
                        {
                            callback.onFailure();
                        }
                    });
        }
    }

    /**
     * Receives the result of reverseGeocodeLocation on the main thread: onSuccess with the rebuilt
     * item, or onFailure when geocoding errors.
     */
    public interface ReverseGeocodeCallback
    {
        void onSuccess(SuggestionItem suggestionItem);
        void onFailure();
    }

    /**
     * Responsible for handling the response from google maps API
     * and converting the predictions into addresses that hold the place id.
     */
    private static class GeocodeResponseListener implements ResponseListener<PlacePredictionsResponse> {
        /**
         * May be null; responses are then ignored entirely.
         */
        AddressListListener listener;

        public GeocodeResponseListener(AddressListListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(PlacePredictionsResponse data) {
            ArrayList<Address> addressList = new ArrayList<>();
            if (listener != null) {
                // A null response, a missing list and an empty list all report null rather than an
                // empty list.
                if (data == null || data.getGeocodedAddressList() == null
                        || data.getGeocodedAddressList().isEmpty()) {
                    listener.onAddressesFound(null);

                } else {
                    int itemsAdded = 0;
                    // At most ten predictions become suggestions; e.g. 15 predictions give the
                    // first 10, in response order.
                    int maxItems = 10;
                    for (int i = 0; i < data.getGeocodedAddressList().size() && itemsAdded < maxItems; i++) {
                        Bundle bundle = new Bundle();
                        PlacePrediction prediction = data.getGeocodedAddressList().get(i);
                        // The place id is stored under this fixed key so later code can read it
                        // back from the Address extras.
                        bundle.putString("via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID", prediction.getPlaceId());

                        // We create a "dummy" Address object here, and store the place_id in order to make the API call later to lookup lat/lng from the place_id.
                        Address address = new Address(Locale.getDefault());
                        // The description passes through the locale's text filter before it
                        // becomes the feature name shown for the suggestion.
                        address.setFeatureName(AddressTextFilterFactory.forLocale().filter(prediction.getDescription()));
                        address.setExtras(bundle);
                        addressList.add(address);
                        itemsAdded++;
                    }

                    listener.onAddressesFound(addressList);
                }
            }
        }
    }
}
