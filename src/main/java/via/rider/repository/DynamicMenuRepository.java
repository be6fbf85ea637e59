/*
 * Stores a map from string keys to boolean icon-loading flags in its own preferences file. The
 * whole map is serialized as one object under a single key, so each save replaces the previous map
 * entirely.
 */
package via.rider.repository;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import via.rider.infra.repository.BaseRepository;

public class DynamicMenuRepository extends BaseRepository {

    private static final String DYNAMIC_MENU_PREFS = "via.rider.repository.DYNAMIC_MENU_PREFS";
    private static final String ICONS_LOADING_STATUS = "via.rider.repository.ICONS_LOADING_STATUS";

    public DynamicMenuRepository(Context context) {
        super(context, DYNAMIC_MENU_PREFS);
    }

    public HashMap<String, Boolean> getIconsLoadingStatusMap() {
        // The anonymous TypeToken subclass keeps the generic type, so Gson reads the value back as
        // a HashMap of String to Boolean rather than a raw map.
        return getObject(ICONS_LOADING_STATUS, new TypeToken<HashMap<String, Boolean>>() {}.getType());
    }

    public void saveIconsLoadingStatusMap(HashMap<String, Boolean> iconsLoadingStatus) {
        saveObject(ICONS_LOADING_STATUS, iconsLoadingStatus);
    }
}
