/*
 * Stores A/B test variables by caller-supplied key in its own BaseRepository store named
 * AB_TESTING_PREFS, plus one fixed flag for skipping the set-pickup step. String values can be
 * gathered into a map of the known test keys.
 */
package via.rider.repository;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import via.rider.AppConstants;
import via.rider.infra.repository.BaseRepository;

public class ABTestingRepository extends BaseRepository {
    private static final String AB_TESTING_PREFS = "via.rider.repository.AB_TESTING_PREFS";
    private static final String SKIP_SET_PICKUP = "via.rider.repository.AB_TESTING_SKIP_SET_PICKUP";

    public ABTestingRepository(Context context) {
        super(context, AB_TESTING_PREFS);
    }

    public void setSkipSetPickupEnabled(boolean setPickupEnabled) {
        setBoolean(SKIP_SET_PICKUP, setPickupEnabled);
    }

    public Integer getABIntegerVariable(String key, Integer defaultValue) {
        return getInt(key, defaultValue);
    }

    public Boolean isSkipSetPickupEnabled() {
        return getBoolean(SKIP_SET_PICKUP, false);
    }

    public void setABBooleanVariable(String key, boolean value) {
        setBoolean(key, value);
    }

    public void setABIntegerVariable(String key, Integer value) {
        setInt(key, value);
    }

    public void setABStringVariable(String key, String value) {
        setString(key, value);
    }

    public String getABStringVariable(String key) {
        // Unset keys read as an empty string, which getABValuesMap then drops.
        return getString(key, "");
    }

    /**
     * Reads each key in AppConstants.abTestKeys and keeps only values that are not empty and not
     * "NA". It returns null instead of an empty map when none remain. Example: a = "x", b = "NA"
     * and c unset give {a=x}.
     */
    public Map<String, String> getABValuesMap() {
        Map<String, String> abMap = new HashMap<>();
        for (String key : AppConstants.abTestKeys) {
            String value = getABStringVariable(key);
            if (!TextUtils.isEmpty(value) && !value.equals("NA")) {
                abMap.put(key, value);
            }
        }
        return abMap.isEmpty() ? null : abMap;
    }

    public boolean isABBooleanEnabled(String key) {
        // show_promocode_in_signup counts as enabled until a value is stored; every other key
        // defaults to false.
        if ("show_promocode_in_signup".equals(key)) {
            return isABBooleanEnabled(key, true);
        }
        return isABBooleanEnabled(key, false);
    }

    public boolean isABBooleanEnabled(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }
}
