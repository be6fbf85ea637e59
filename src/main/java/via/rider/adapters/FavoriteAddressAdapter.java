/*
 * Builds one card per saved place for a list view, backed by a list that add and removeByName
 * change directly. When a named place has no address text, getView shows a placeholder and
 * resolves the address from its coordinates in the background. It then writes the result into the
 * card, into the list at that position and into the favorites repository. Edit and delete taps on
 * a card go to the listener that was set before the card was built. Removed places of priority 1
 * and 2 stay in the list as empty places, while places of any other priority leave it.
 */
package via.rider.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import pickup.carts.R;

import via.rider.components.FavoriteCardView;
import via.rider.frontend.geo.GeoPoint;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.AddressInfo;
import via.rider.model.ExtendedPlace;
import via.rider.model.LocationType;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.util.address.resolve.AddressEntityHolder;
import via.rider.util.address.resolve.AddressRequest;
import via.rider.util.address.resolve.AddressResolver;
import via.rider.util.address.resolve.ResolveOptions;
import via.rider.util.address.finder.callback.AddressErrorListener;
import via.rider.util.address.finder.callback.AddressResultListener;

/**
 * Adapter for Favorite Addresses card views
 */
public class FavoriteAddressAdapter extends ArrayAdapter<ExtendedPlace> {
    public static final ViaLogger logger = ViaLogger.getLogger(FavoriteAddressAdapter.class);
    /**
     * The caller's list is stored as passed, not copied, so changes made here and by the caller
     * are shared; null stands for an empty adapter until add creates a list.
     */
    private List<ExtendedPlace> addresses;
    private OnFavoriteActionListener listener;
    private final AddressResolver addressFinder;
    private FavoritesAddressRepository repository;

    public void setListener(OnFavoriteActionListener listener) {
        this.listener = listener;
    }

    public interface OnFavoriteActionListener {
        void onEditClick(ExtendedPlace extendedPlace);

        void onDeleteClick(ExtendedPlace extendedPlace);
    }

    public FavoriteAddressAdapter(Context context, List<ExtendedPlace> extendedPlaces) {
        super(context, R.layout.favorite_card);
        this.addresses = extendedPlaces;
        addressFinder = new AddressResolver(context, new ResolveOptions(false));
        repository = FavoritesAddressRepository.getInstance();
    }

    @Override
    public int getCount() {
        return (addresses == null) ? 0 : addresses.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh card is built on each call and convertView is not reused, so no state from
        // another place needs clearing.
        final FavoriteCardView card = new FavoriteCardView(getContext());
        final ExtendedPlace place = getItem(position);
        if (place != null) {
            // If either coordinate is exactly 0 the map is skipped, e.g. latitude 0 with longitude
            // 34.8 shows no static map.
            if (place.getLatitude() != 0 && place.getLongitude() != 0)
                card.loadStaticMap(getContext(), place.getLatitude(), place.getLongitude());
            card.setViewType(place.getPriority());

            // Unnamed places get state 0 and no name or address text; named ones get state 1.
            if (TextUtils.isEmpty(place.getName())) {
                card.setState(0);
            } else {
                card.setState(1);
                card.setName(place.getName());
                if (TextUtils.isEmpty(place.getAddress())) {
                    // Show a placeholder while the address is resolved in the background,
                    // then update the card, the list and the repository
                    card.setAddress(getContext().getString(R.string.favorites_marker_location));

                    // Lookup address based on position
                    final GeoPoint pl = place.getLatLngPair();
                    AddressRequest req = new AddressRequest(pl, LocationType.FAVORITE);
                    addressFinder.resolve(req, new AddressResultListener() {
                        @Override
                        public void onAddressResult(AddressEntityHolder res) {
                            logger.debug("AddressFinder result: " + res.toString());

                            final AddressInfo addressInfo = res.getAddressEntity();
                            if (addressInfo != null) {
                                String address = addressInfo.getDefaultAddress();
                                card.setAddress(address);
                                // A new place carrying the resolved address replaces the old one,
                                // so the next getView for this position shows the address directly
                                // instead of resolving it again.
                                ExtendedPlace ex = new ExtendedPlace(place.getId(), place.getLatitude(), place.getLongitude(),
                                        address, place.getPriority(), place.getName());
                                // position is the value captured when this card was built, so the
                                // result lands at that index even when it arrives later.
                                addresses.set(position, ex);
                                repository.updateAddress(place, ex);
                            }
                        }
                    }, new AddressErrorListener() {
                        @Override
                        public void onAddressError(Throwable t) {
                            logger.error("AddressFinder Error", t);
                        }
                    });
                } else {
                    card.setAddress(place.getAddress());
                }
            }
            // Listeners are attached only if one was set before this card was built; cards built
            // earlier have no click handlers until they are rebuilt.
            if (listener != null) {
                card.setOnDeleteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDeleteClick(place);
                    }
                });
                card.setOnEditClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEditClick(place);
                    }
                });
            }
        }
        return card;
    }

    @Override
    public ExtendedPlace getItem(int index) {
        return addresses == null ? null : addresses.get(index);
    }

    @Override
    public void add(ExtendedPlace extendedPlace) {
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        addresses.add(extendedPlace);
        notifyDataSetChanged();
    }

    /**
     * Removes from the list all ExtendedPlace that match a given name;
     * places with priority 1 or 2 are replaced by empty ones instead
     *
     * @param name The name of the address to remove
     */
    public void removeByName(String name) {
        if (addresses != null && !addresses.isEmpty()) {
            // A ListIterator lets set and remove change the list during the walk without breaking
            // iteration. Example: for [A prio 1, B prio 3, A prio 5], removeByName("A") leaves
            // [empty prio 1, B prio 3]. A null name matches nothing.
            ListIterator<ExtendedPlace> it = addresses.listIterator();
            while (it.hasNext()) {
                ExtendedPlace e = it.next();
                if (e.getName() != null && e.getName().equals(name)) {
                    if (e.getPriority() == 1) {
                        it.set(new ExtendedPlace(1));
                    } else if (e.getPriority() == 2) {
                        it.set(new ExtendedPlace(2));
                    } else {
                        it.remove();
                    }
                }
            }
        }
        // Redraws even when nothing matched or the list is null.
        notifyDataSetChanged();
    }
}
