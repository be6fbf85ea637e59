package via.rider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pickup.carts.R;
import via.rider.adapters.CountryAdapter;
import via.rider.config.Country;
import via.rider.components.EditTextWatcher;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.util.CountryCodeLoader;

/**
 * Lists the countries with their dialling codes, under a search field; the one picked is returned
 * in "result.selected.country.extra".
 */
public class CountrySearchActivity extends BaseToolbarActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(CountrySearchActivity.class);

    public static final String EXTRA_ORIGINAL_COUNTRY = "original.country.extra";
    public static final String EXTRA_SELECTED_COUNTRY = "result.selected.country.extra";
    public static final String EXTRA_START_FROM_FORGOT_PWD = "via.rider.activities.CountrySearchActivity.EXTRA_START_FROM_FORGOT_PWD";

    private List<Country> countries = new ArrayList<>();
    private ListView countriesList;
    private EditText searchField;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_country_search;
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Country> loaded = CountryCodeLoader.loadCountries(this);
        if (loaded != null) {
            countries = loaded;
        }
        countriesList = findViewById(R.id.countries_list);
        searchField = findViewById(R.id.countries_search_et);
        countriesList.setOnItemClickListener((parent, view, position, id) -> {
            Country country = (Country) parent.getItemAtPosition(position);
            if (country != null && country.getName().length() > 1) {
                onCountrySelected(country);
            }
        });
        searchField.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                showCountries(s.toString());
            }
        });
        showCountries(null);
        Country original = (Country) getIntent().getSerializableExtra(EXTRA_ORIGINAL_COUNTRY);
        if (original != null) {
            countriesList.setSelection(((CountryAdapter) countriesList.getAdapter()).indexOf(original));
        }
    }

    private void showCountries(@Nullable String query) {
        countriesList.setAdapter(new CountryAdapter(this, filterCountries(countries, query)));
    }

    /**
     * @return the countries whose name starts with the query (or whose dialling code holds it), each run
     * of names under a one-letter delimiter entry
     */
    static List<Country> filterCountries(List<Country> countries, @Nullable String query) {
        String normalized = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        List<Country> result = new ArrayList<>();
        String letter = null;
        for (Country country : countries) {
            String name = country.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (!normalized.isEmpty() && !name.toLowerCase(Locale.getDefault()).startsWith(normalized)
                    && !(country.getPhoneCode() != null && country.getPhoneCode().contains(normalized))) {
                continue;
            }
            String first = name.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!first.equals(letter)) {
                letter = first;
                result.add(new Country(first, "", "", 0));
            }
            result.add(country);
        }
        return result;
    }

    private void onCountrySelected(Country country) {
        logger.debug("Country selected: " + country.getIso());
        AnalyticsLogger.logCustomProperty("country_code_selected", "screen",
                getIntent().getBooleanExtra(EXTRA_START_FROM_FORGOT_PWD, false) ? "forgot_password" : "phone_number");
        KeyboardUtils.hideKeyboard(this);
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_COUNTRY, country));
        finish();
    }
}
