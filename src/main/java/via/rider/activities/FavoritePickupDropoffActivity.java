/*
 * Lets the rider set where a favourite place lies and what it is called. The map camera's target
 * gives the coordinates, and a reverse-geocode of the camera point or a chosen search result gives
 * the address text. An existing favourite passed in the start intent seeds the name view, the map
 * start point and the address. On save it is updated in place; otherwise a new entry gets the next
 * id above the highest stored one. The saved place goes back to the caller as the RESULT_OK intent
 * under EXTRA_FAVORITE, and the screen finishes.
 */
package via.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import pickup.carts.R;
import via.rider.components.InRideLocationButton;
import via.rider.components.map.FavoritesAddressView;
import via.rider.eventbus.event.SuggestedAddressEvent;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.model.AddressInfo;
import via.rider.model.ExtendedPlace;
import via.rider.model.LocationType;
import via.rider.util.address.resolve.AddressRequest;

/**
 * Sets the place of a favourite (home, work or one the rider names): the map's centre or a searched address, saved
 * under the given name.
 */
public class FavoritePickupDropoffActivity extends BaseAddressSearchActivity {

    private static final ViaLogger logger = ViaLogger.getLogger(FavoritePickupDropoffActivity.class);

    /**
     * Key for the ExtendedPlace in both directions: in the start intent it is the favourite to
     * edit, and in the result intent it is the place that was saved.
     */
    static final String EXTRA_FAVORITE = "via.rider.activities.FavoritePickupDropoffActivity.EXTRA_FAVORITE";

    private FavoritesAddressView favoritesView;
    private ImageView closeButton;
    @Nullable
    private ExtendedPlace favorite;
    /**
     * Address text that will be saved. It starts from the edited favourite and is replaced by each
     * reverse-geocode result or chosen suggestion through setAddressText; saveFavorite stores
     * nothing while it is empty.
     */
    private String address;

    /**
     * With a null favourite no extra is put, so onCreate reads null and opens the screen for a new
     * favourite of type 0.
     */
    static Intent createIntent(Context context, @Nullable ExtendedPlace favorite) {
        Intent intent = new Intent(context, FavoritePickupDropoffActivity.class);
        if (favorite != null) {
            intent.putExtra(EXTRA_FAVORITE, favorite);
        }
        return intent;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_favorite_pickup_dropoff;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getMapContainerId() {
        return R.id.favorites_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favorite = (ExtendedPlace) getIntent().getSerializableExtra(EXTRA_FAVORITE);
        favoritesView = findViewById(R.id.favoritesView);
        closeButton = findViewById(R.id.ivCloseAddressSuggestions);
        if (favorite != null) {
            // The favourite's priority picks the view's type; a new favourite uses 0, which is
            // also the priority it is saved with.
            favoritesView.setFavoritesType(favorite.getPriority());
            favoritesView.setEditInfo(favorite);
            address = favorite.getAddress();
        } else {
            favoritesView.setFavoritesType(0);
        }
        favoritesView.setOnSearchFavoriteAddressClickListener(v -> {
            // Map gestures stay off while the address search is open; setSearchVisibility turns
            // them back on when the search closes.
            setMapGesturesEnabled(false);
            onStopAddressPressed();
        });
        findViewById(R.id.set_favorite_button).setOnClickListener(v -> saveFavorite());
        setupListeners();
    }

    @Override
    protected LatLng getCurrentLocationForMapStart() {
        // A stored point at exactly 0,0 counts as unset, so the map starts where the base class
        // would. For example (0, 12.5) is still used, because only one coordinate has to be
        // non-zero.
        if (favorite != null && (favorite.getLatitude() != 0 || favorite.getLongitude() != 0)) {
            return new LatLng(favorite.getLatitude(), favorite.getLongitude());
        }
        return super.getCurrentLocationForMapStart();
    }

    private void saveFavorite() {
        String name = favoritesView.getFavoriteName();
        // A blank name moves focus to the name field and nothing is saved.
        if (TextUtils.isEmpty(name)) {
            favoritesView.focusFavoriteName();
            return;
        }
        // Also returns without a word when there is no address yet or no camera target. The saved
        // coordinates are the camera target, not the coordinates of a chosen suggestion.
        if (TextUtils.isEmpty(address) || getGoogleMapController() == null || getGoogleMapController().getCameraTarget() == null) {
            return;
        }
        LatLng target = getGoogleMapController().getCameraTarget();
        int priority = favorite != null ? favorite.getPriority() : 0;
        // An id of 0 marks a favourite that was never stored, so it is added under a fresh id
        // rather than updated.
        boolean exists = favorite != null && favorite.getId() != 0;
        ExtendedPlace saved = new ExtendedPlace(exists ? favorite.getId() : nextFavoriteId(), target.latitude, target.longitude,
                address, priority, name);
        if (exists) {
            // The old object goes in with the new one so the repository can find the entry being
            // replaced.
            favoritesAddressRepository.updateAddress(favorite, saved);
        } else {
            favoritesAddressRepository.addAddress(saved);
        }
        KeyboardUtils.hideKeyboard(this);
        // MapActivity reads this extra under REQUEST_FAVORITE and, when a pick-up is set, uses the
        // place as the drop-off.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FAVORITE, saved));
        finish();
    }

    /**
     * Ids run from 1: with stored ids 3 and 7 this returns 8, and with no favourites it returns 1.
     */
    private int nextFavoriteId() {
        int maxId = 0;
        for (ExtendedPlace place : favoritesAddressRepository.getFavoritesList()) {
            maxId = Math.max(maxId, place.getId());
        }
        return maxId + 1;
    }

    // BaseMapActivity

    @Override
    public void initMapViews() {
        attachMapControls();
        // Centres on the last known location at zoom 17 without turning location tracking on.
        currentLocationButton.setOnClickListener(v -> {
            if (getGoogleMapController() != null) {
                getGoogleMapController().centerOnLastKnownLocation(false, 17, null);
            }
        });
    }

    @Override
    public void initMapLayers() {
    }

    @Override
    public InRideLocationButton getInRideLocationButton() {
        return null;
    }

    @Override
    public void applyServiceBounds(PolygonsResponse serviceBounds) {
        if (getGoogleMapController() != null && serviceBounds != null) {
            getGoogleMapController().applyServiceBounds(serviceBounds);
        }
    }

    @Override
    protected void setAddressByLocation(LatLng location) {
        // The reply arrives off the UI thread, so the view update is posted back with
        // runOnUiThread. A reply without a default address is dropped and the previous text stays.
        addressFinder.resolve(new AddressRequest(location, LocationType.FAVORITE),
                holder -> runOnUiThread(() -> {
                    AddressInfo info = holder.getAddressEntity();
                    if (info != null && !TextUtils.isEmpty(info.getDefaultAddress())) {
                        setAddressText(info.getDefaultAddress());
                    }
                }),
                error -> logger.warning("setAddressByLocation failed: " + error));
    }

    @Override
    protected String getAddressText() {
        return address;
    }

    @Override
    public void setAddressText(String fullAddress) {
        address = fullAddress;
        favoritesView.setAddress(fullAddress);
    }

    // BaseAddressSearchActivity

    @Override
    public LocationType getAddressType() {
        return LocationType.FAVORITE;
    }

    @Override
    public LocationType setAddressForFirstTimeIfNeeded() {
        return LocationType.FAVORITE;
    }

    @Override
    public void setSearchVisibility(boolean show) {
        // The show flag is not read. Each call closes the search UI: keyboard hidden, map gestures
        // back on and the save button shown again.
        KeyboardUtils.hideKeyboard(this);
        setMapGesturesEnabled(true);
        findViewById(R.id.set_favorite_button).setVisibility(View.VISIBLE);
    }

    @Override
    public ImageView getCloseButton() {
        return closeButton;
    }

    @Override
    public FavoritesAddressView getSearchView() {
        return favoritesView;
    }

    @Override
    public void onAddressesFound(ArrayList<Address> addresses) {
        logger.debug("onAddressesFound: " + addresses.size());
    }

    @Override
    public void onAddressSelectedEvent(SuggestedAddressEvent event) {
        ExtendedPlace place = event.getAddress();
        if (place == null) {
            return;
        }
        // The resolved address text is preferred; what the rider typed is the fallback label.
        String label = !TextUtils.isEmpty(place.getAddress()) ? place.getAddress() : event.getUserInputAddress();
        setAddressText(label);
        // Only the label is kept as the address; saveFavorite later stores the camera target, not
        // these coordinates.
        loadAddress(new LatLng(place.getLatitude(), place.getLongitude()), label, true, R.string.out_of_zone, null);
    }

    @Override
    public void onAfterTextChanged(Editable editable) {
        // The clear-address button shows only while the field holds text.
        favoritesView.setClearAddressVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
    }
}
