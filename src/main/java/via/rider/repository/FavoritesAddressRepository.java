/*
 * Keeps the rider's favorite places as one serialized list in a preferences file, where priority 1
 * marks home, 2 marks work and any other value a custom entry. Every read deserializes the whole
 * list afresh, so each call returns a new list. Writes load that list, change it in memory and
 * save it back whole. The single instance is created lazily and bound to the application instance.
 */
package via.rider.repository;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.infra.repository.BaseRepository;
import via.rider.model.ExtendedPlace;

/**
 * Repository of the rider's favorite addresses: home (priority 1), work (priority 2) and custom ones.
 */
public class FavoritesAddressRepository extends BaseRepository {

    private static final String FAVORITES_PREFS = "via.rider.repository.FAVORITES_PREFS";
    private static final String FAVORITES = "via.rider.repository.FAVORITES";

    private static final int HOME_PRIORITY = 1;
    private static final int WORK_PRIORITY = 2;

    private static FavoritesAddressRepository sInstance;

    private FavoritesAddressRepository() {
        super(ViaRiderApplication.getInstance(), FAVORITES_PREFS);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FavoritesAddressRepository getInstance() {
        if (sInstance == null) {
            sInstance = new FavoritesAddressRepository();
        }
        return sInstance;
    }

    public List<ExtendedPlace> getFavoritesList() {
        List<ExtendedPlace> favorites = getObject(FAVORITES, new TypeToken<ArrayList<ExtendedPlace>>() {}.getType());
        // When the stored value comes back null, a new empty list is returned, so callers can
        // iterate over it and append to it without a null check.
        return favorites != null ? favorites : new ArrayList<>();
    }

    public ExtendedPlace getHomeFavorite() {
        return getFavorite(HOME_PRIORITY);
    }

    public ExtendedPlace getWorkFavorite() {
        return getFavorite(WORK_PRIORITY);
    }

    public List<ExtendedPlace> getCustomFavoritesOrdered() {
        List<ExtendedPlace> customFavorites = new ArrayList<>();
        for (ExtendedPlace place : getFavoritesList()) {
            if (place.getPriority() != HOME_PRIORITY && place.getPriority() != WORK_PRIORITY) {
                customFavorites.add(place);
            }
        }
        // Sorted by id in ascending order, and Integer.compare avoids the overflow a subtraction
        // could hit. For example, custom entries with ids 7 and 4 come out in the order 4, 7.
        Collections.sort(customFavorites, (first, second) -> Integer.compare(first.getId(), second.getId()));
        return customFavorites;
    }

    /**
     * The result always starts with home and then work, even when neither is saved, because
     * getFavorite supplies a new place of that priority; custom favorites follow in id order.
     */
    public List<ExtendedPlace> getFavoritesForDropoffSuggestion() {
        List<ExtendedPlace> favorites = new ArrayList<>();
        favorites.add(getHomeFavorite());
        favorites.add(getWorkFavorite());
        favorites.addAll(getCustomFavoritesOrdered());
        return favorites;
    }

    /**
     * Every entry whose id equals the old place's id is replaced. When none matches, the list is
     * saved back unchanged and the new place is not added.
     */
    public void updateAddress(ExtendedPlace oldPlace, ExtendedPlace newPlace) {
        List<ExtendedPlace> favorites = getFavoritesList();
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getId() == oldPlace.getId()) {
                favorites.set(i, newPlace);
            }
        }
        saveObject(FAVORITES, favorites);
    }

    /**
     * Appends without looking for an existing entry with the same id or priority.
     */
    public void addAddress(ExtendedPlace place) {
        List<ExtendedPlace> favorites = getFavoritesList();
        favorites.add(place);
        saveObject(FAVORITES, favorites);
    }

    /**
     * Scans in stored order and returns the first place with this priority; otherwise it returns a
     * new ExtendedPlace built from the priority alone, so the result is never null.
     */
    private ExtendedPlace getFavorite(int priority) {
        for (ExtendedPlace place : getFavoritesList()) {
            if (place.getPriority() == priority) {
                return place;
            }
        }
        return new ExtendedPlace(priority);
    }
}
