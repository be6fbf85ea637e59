/*
 * Screen listing third-party libraries and their licenses. The nested fragment loads the
 * preference XML and gives each library in OPEN_SOURCE_LIBRARIES an Apache 2 summary and a click
 * that opens the Apache license page. The credit_card_entry preference gets an MIT summary and
 * link. The toolbar home button closes the screen.
 */
package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.List;

import pickup.carts.R;

public class SoftwareLicensesActivity extends BaseToolbarActivity {

    /**
     * Each name must match a preference key in software_licenses_preferences, since onCreate uses
     * the found preference without a null check.
     */
    private static final List<String> OPEN_SOURCE_LIBRARIES = Arrays.asList(
            "volley",
            "guava",
            "jackson",
            "saripaar"
    );

    private static final Uri APACHE_LICENSE_URI = Uri.parse("http://www.apache.org/licenses/LICENSE-2.0");
    private static final Uri MIT_LICENSE_URI = Uri.parse("https://raw.githubusercontent.com/jgrana/CreditCardEntry/master/LICENSE");

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.software_licenses;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    public static class SoftwareLicensesPreferences extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.software_licenses_preferences);

            for (String lib : OPEN_SOURCE_LIBRARIES) {
                Preference pref = findPreference(lib);
                pref.setSummary(getString(R.string.apache2_license));
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        startActivity(new Intent(Intent.ACTION_VIEW, APACHE_LICENSE_URI));
                        // Returning false leaves the click unhandled by this listener, so the
                        // preference's own click handling still runs after the viewer opens.
                        return false;
                    }
                });
            }

            // Uses a different license from the list above, so it is set up on its own with the
            // MIT summary and link.
            Preference creditCardEntryPref = findPreference("credit_card_entry");
            creditCardEntryPref.setSummary(getString(R.string.mit_license));
            creditCardEntryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(Intent.ACTION_VIEW, MIT_LICENSE_URI));
                    return false;
                }
            });
        }
    }
}
