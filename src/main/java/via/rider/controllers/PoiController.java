/*
 * Keeps the user's favorite POIs in memory, keyed by coordinate, by observing a LiveData from the
 * POI repository for the activity's lifecycle. It also builds marker models and icons for those
 * POIs. Each emission replaces the whole map and, if a callback is set, passes it a fresh list.
 * PoiIconFactory is handed to every ExtendedPlace; it looks up a POI by coordinate and renders
 * each distinct icon once, then reuses the cached bitmap. Until the first emission, lookups return
 * an empty list, false or null.
 */
package via.rider.controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.components.map.PoiIconMarker;
import via.rider.controllers.camera.PoiMapKeys;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.ExtendedPlace;
import via.rider.repository.entities.PoiEntity;

public class PoiController {

    private static final ViaLogger logger = ViaLogger.getLogger(PoiController.class);
    /**
     * Keeps the POIs in insertion order.
     */
    @Nullable
    private LinkedHashMap<LatLng, PoiEntity> poisByLatLng;
    /**
     * A callback set after data has loaded receives nothing until the next emission.
     */
    @Nullable
    private ActionCallback<List<PoiEntity>> poiCallback;
    private Activity activity;

    private PoiIconFactory iconFactory;

    public PoiController(Activity activity) {
        this.activity = activity;
        iconFactory = new PoiIconFactory();

        ViaRiderApplication.getInstance().getRepositoryManager().getPoiRepository().getFavoritePoiListAsync()
                .observe((LifecycleOwner) activity, poiEntities -> {
                    if (poiEntities != null) {
                        // A new map per emission drops removed favorites. A repeated LatLng keeps
                        // its first position but takes the last entity.
                        poisByLatLng = new LinkedHashMap<>();
                        for (PoiEntity poiEntity : poiEntities) {
                            poisByLatLng.put(poiEntity.getLatLng(), poiEntity);
                        }
                        if (poiCallback != null) {
                            // The callback gets its own list, not a view of the map's values.
                            poiCallback.call(new ArrayList<PoiEntity>(poisByLatLng.values()));
                        }
                    }
                });
    }

    @NonNull
    public List<PoiEntity> getFavoritePois() {
        // Always returns a new list, which is empty before the first emission.
        return poisByLatLng == null ? new ArrayList<>() : new ArrayList<PoiEntity>(poisByLatLng.values());
    }

    public boolean isManuallySelectedPoi(LatLng latLng) {
        // Returns false both for an unknown coordinate and before any data has loaded; the lookup
        // needs an exactly equal LatLng.
        return poisByLatLng != null && poisByLatLng.containsKey(latLng) && poisByLatLng.get(latLng).isManuallySelected();
    }

    public void setPoiCallback(ActionCallback<List<PoiEntity>> poiCallback) {
        this.poiCallback = poiCallback;
    }

    /**
     * @return instance of ExtendedPlace created given poiEntity
     */
    public ExtendedPlace createMarkerModel(PoiEntity poiEntity) {
        // The shared iconFactory lets all markers use one bitmap cache.
        return new ExtendedPlace(poiEntity.getLatitude(), poiEntity.getLongitude(), poiEntity.getDescription(),
                3, poiEntity.getShortDescription(), iconFactory);
    }

    public class PoiIconFactory {

        /**
         * Keyed by appearance, so POIs that look the same share one bitmap; entries are never
         * evicted.
         */
        private Map<PoiMapKeys.PoiIconKey, Bitmap> bitmapCache;

        public PoiIconFactory() {
            bitmapCache = new HashMap<>();
        }

        /**
         * @param latLng latitude and longitude of poi
         * @return poiEntity instance that has matching lat lng or null if none is found
         */
        @Nullable
        private PoiEntity findPoiEntity(@NonNull LatLng latLng) {
            logger.info("getPoiEntity: for " + latLng);
            if (poisByLatLng != null && poisByLatLng.containsKey(latLng)) {
                return poisByLatLng.get(latLng);
            } else {
                logger.warning("getPoiEntity: poi for lat lng is not found");
            }
            return null;
        }

        public Bitmap getPoiBitmap(@NonNull LatLng latLng) {
            PoiEntity poiEntity = findPoiEntity(latLng);
            if (poiEntity != null) {
                PoiMapKeys.PoiIconKey key = buildIconKey(poiEntity);
                if (bitmapCache.containsKey(key)) {
                    // The entry is returned from the cache only for a key that has already been
                    // rendered once.
                    return bitmapCache.get(key);
                }
                // Rendered only on a cache miss; the bitmap is then stored under the key for later
                // POIs with the same appearance.
                Bitmap iconBmp = createPoiIcon(poiEntity).getBitmap();
                bitmapCache.put(key, iconBmp);
                return iconBmp;
            }
            // An unknown coordinate, or data not yet loaded, yields null.
            return null;
        }

        private PoiIconMarker createPoiIcon(PoiEntity poiEntity) {
            PoiIconMarker poiIconMarker = new PoiIconMarker(activity);

            // The count is fixed at 0, the same as the 0 used in buildIconKey.
            poiIconMarker.setTvCount(0);
            poiIconMarker.setDrawableWithColor(poiEntity.getPoiType().getIconResId(), poiEntity.getMainColor());
            poiIconMarker.setDrawableWithColor(poiEntity.getPoiType().getIconBgResId(), poiEntity.getSecondaryColor());

            return poiIconMarker;
        }

        private PoiMapKeys.PoiIconKey buildIconKey(PoiEntity poiEntity) {
            String txt = poiEntity.getShortDescription();
            return new PoiMapKeys.PoiIconKey(
                    ObjectUtils.resolveOrNull(() -> Color.parseColor(poiEntity.getMainColor())),
                    ObjectUtils.resolveOrNull(() -> Color.parseColor(poiEntity.getSecondaryColor())),
                    poiEntity.getPoiType(),
                    0,
                    poiEntity.isTextOnMap() && !TextUtils.isEmpty(txt) ? txt : null);
        }
    }
}
