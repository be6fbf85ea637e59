/*
 * Loads the country list from app resources and checks that it is sorted by name ignoring case. It
 * also checks that countries carry phone codes and flag resource ids, with 0 where a country has
 * no flag.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pickup.carts.R;
import via.rider.config.Country;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryCodeLoaderTest {

    @Test
    public void countriesComeSortedByNameWithCodesAndFlags() {
        List<Country> countries = CountryCodeLoader.loadCountries(RuntimeEnvironment.getApplication());

        // Indexes by ISO code for the lookups below. A repeated code would keep its last country.
        Map<String, Country> byIso = new HashMap<>();
        for (int i = 0; i < countries.size(); i++) {
            byIso.put(countries.get(i).getIso(), countries.get(i));
            if (i > 0) {
                // Comparing each adjacent pair covers the order of the whole list.
                assertTrue(countries.get(i - 1).getName().compareToIgnoreCase(countries.get(i).getName()) <= 0);
            }
        }
        assertEquals("+1", byIso.get("US").getPhoneCode());
        assertEquals(R.mipmap.us_flag, byIso.get("US").getFlagResId());
        assertEquals(R.mipmap.il_flag, byIso.get("IL").getFlagResId());
        // A flag id of 0 marks a country with no flag image.
        assertEquals(0, byIso.get("DE").getFlagResId());
    }
}
