/*
 * Builds a sorted list of Country objects from a bundled JSON raw resource whose top-level keys
 * are country abbreviations and whose values hold "name" and "code". loadCountries parses the
 * whole resource, parseCountries walks its keys, and parseCountry adds a flag drawable id found by
 * name.
 */
package via.rider.util;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pickup.carts.R;

import via.rider.config.Country;

public final class CountryCodeLoader {

    /**
     * Looks the flag up by name in mipmap, e.g. key "US" gives "us_flag"; Locale.ENGLISH keeps the
     * lowercasing independent of the device locale, and getIdentifier returns 0 when no such
     * drawable exists.
     */
    private static int getFlagResourceId(Context context, String countryAbbreviation) {
        return context.getResources().getIdentifier(
                countryAbbreviation.toLowerCase(Locale.ENGLISH) + "_flag", "mipmap",
                context.getPackageName()
        );
    }

    public static List<Country> loadCountries(Context context) {
        InputStream inputStream = IoUtils.openRawResource(context, R.raw.countries_dialing_code);
        // A resource that fails to parse as a whole yields null, not an empty list, so callers
        // must handle null.
        try {
            List<Country> countries =
                    parseCountries(context, new JSONObject(IoUtils.readStream(inputStream)));
            return countries;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<Country> parseCountries(Context context, JSONObject coutriesJson) {
        List<Country> countries = new ArrayList<>();
        Iterator<String> iterator = coutriesJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // An entry missing "name" or "code", or not an object, is skipped alone while the rest
            // still load.
            try {
                countries.add(parseCountry(context, coutriesJson, key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Final order comes from Country's natural ordering.
        Collections.sort(countries);
        return countries;
    }

    private static Country parseCountry(Context context, JSONObject coutriesJson, String key)
            throws JSONException {
        JSONObject countryJson = coutriesJson.getJSONObject(key);
        return new Country(
                countryJson.getString("name"),
                key,
                countryJson.getString("code"),
                getFlagResourceId(context, key)
        );
    }
}
