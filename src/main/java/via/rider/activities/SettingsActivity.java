/*
 * Developer settings screen that lets the rider pick the backend server from a list or enter a
 * custom URL. It applies the choice to APIManager and checks the new server before pulling feature
 * toggles. The nested fragment loads preferences from XML and keeps the list and custom-URL
 * summaries in sync. It listens to shared-preference changes only between onResume and onPause.
 * Server checks, toggle fetches and log sending show the static progressLayout, which the activity
 * assigns in onCreate and the fragment hides when each async step ends. Back, toolbar navigation
 * and the save button each reset stored data and relaunch the app.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.ApiConstants;
import via.rider.frontend.request.FeatureToggleRequest;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.environment.AppSettings;
import via.rider.model.PreferenceKey;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideRepository;
import via.rider.util.ClientInfoProvider;
import via.rider.util.VersionFormatter;
import via.rider.util.AlertDialogs;
import via.rider.util.EmailIntentUtils;

public class SettingsActivity extends BaseToolbarActivity {

    private CustomTextView versionText;
    /**
     * Static so the nested static fragment can show and hide it; it is reassigned each time the
     * activity is created and holds the view found by the latest creation.
     */
    private static RelativeLayout progressLayout;
    private CustomTextView saveButton;

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        private AppSettings serverSettings;

        /**
         * Finds the base URL stored in AppSettings among the list's entry values; returns -1 when
         * it matches none of them, and callers then treat the selection as the first entry.
         */
        private int getServerUrlIndex() {
            String currentUrl = serverSettings.getServerBaseUrl();
            ListPreference listPreference = (ListPreference) findPreference(PreferenceKey.pref_server_base_url.toString());
            return Arrays.asList(listPreference.getEntryValues()).indexOf(currentUrl);
        }

        /**
         * Reads the list preference's persisted value straight from shared preferences, or an
         * empty string if none is stored; once the first entry is chosen, applyServerSelection
         * copies the custom URL into this key.
         */
        private String getSavedServerUrl() {
            return getPreferenceScreen().getSharedPreferences().getString(PreferenceKey.pref_server_base_url.toString(), "");
        }

        /**
         * The callback hides the overlay before launching the email intent, and a device with no
         * email app gets a toast instead of an uncaught ActivityNotFoundException.
         */
        private void sendLogs() {
            progressLayout.setVisibility(View.VISIBLE);
            EmailIntentUtils.sendEmail(new CredentialsRepository(getActivity()).getCredentials(),
                getString(R.string.string_support_email), null, intent -> {
                    progressLayout.setVisibility(View.GONE);

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), getString(R.string.couldnt_start_email_app), Toast.LENGTH_LONG).show();
                    }
                });
        }

        private void updateCustomUrlSummary() {
            EditTextPreference customUrlEditText = ((EditTextPreference) findPreference(PreferenceKey.pref_custom_server_base_url.toString()));

            if (null != customUrlEditText) {
                customUrlEditText.setSummary(getCustomServerUrl());
            }
        }

        /**
         * An index of -1 falls back to the first entry's label, which matches applyServerSelection
         * resetting the value to index 0 in that case.
         */
        private void updateServerSummary() {
            ListPreference listPreference = ((ListPreference) findPreference(PreferenceKey.pref_server_base_url.toString()));
            int serverIndex = getServerUrlIndex();
            if (-1 == serverIndex) {
                listPreference.setSummary(listPreference.getEntries()[0]);
            } else {
                listPreference.setSummary(listPreference.getEntries()[serverIndex]);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);
            // Must be set before the summary updates below, because getServerUrlIndex reads it.
            serverSettings = AppSettings.getInstance(this.getActivity());
            updateServerSummary();
            updateCustomUrlSummary();
            Preference sendLogsPref = findPreference(PreferenceKey.pref_send_logs.name());
            sendLogsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendLogs();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with onResume, so preference changes are only handled while the screen is in
            // front.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Unregistered first because applyServerSelection may commit pref_server_base_url,
            // which would fire this callback again; applyServerSelection registers the listener
            // again at its end.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            applyServerSelection(sharedPreferences);
            updateServerSummary();
            updateCustomUrlSummary();

            ListPreference listPreference = ((ListPreference) findPreference(PreferenceKey.pref_server_base_url.toString()));

            // Pings only when the server or custom URL key changed and the first list entry is
            // selected. Picking any other entry switches the base URL without a reachability
            // check.
            if ((key.equals(PreferenceKey.pref_server_base_url.name()) || key.equals(PreferenceKey.pref_custom_server_base_url.name())) &&
                    listPreference.getEntry().equals(listPreference.getEntries()[0])) {
                // Skips the ping once the fragment is detached or the activity is closing, since
                // pingServer shows views and dialogs on the activity.
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    pingServer(getActivity());
                }
            }
        }

        /**
         * Fetches feature toggles for the newly chosen server and stores the response in
         * FeatureToggleRepository; both the success and the error callback hide the overlay that
         * pingServer showed.
         */
        private void requestFeatureToggles(final Activity activity) {
            ClientInfoProvider clientInfoProvider = new ClientInfoProvider(getActivity());
            new FeatureToggleRequest(null, Long.MIN_VALUE, clientInfoProvider.buildRequestInfo(), ApiConstants.SUPPORTED_PAYMENT_METHODS, response -> {
                new FeatureToggleRepository(activity).save(response);
                progressLayout.setVisibility(View.GONE);
            }, error -> progressLayout.setVisibility(View.GONE))
                    .setFailureInvestigation(new RequestFailureInvestigation(SettingsFragment.class, "requestFeatureToggles"))
                    .send();
        }

        /**
         * Normalizes the list selection and points APIManager at it. An unknown stored URL resets
         * the list to index 0. The first entry copies the custom URL text into
         * pref_server_base_url, and the second entry reuses the saved list value. Any other entry
         * leaves the base URL unchanged here.
         */
        private void applyServerSelection(SharedPreferences sharedPreferences) {
            ListPreference listPreference = ((ListPreference) findPreference(PreferenceKey.pref_server_base_url.toString()));
            if (-1 == getServerUrlIndex()) {
                listPreference.setValueIndex(0);
            }

            if (listPreference.getEntry().equals(listPreference.getEntries()[0])) {
                // move the custom url to its proper place
                EditTextPreference customUrlText = ((EditTextPreference) findPreference(PreferenceKey.pref_custom_server_base_url.toString()));
                if (null != customUrlText) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String newBaseUrl = customUrlText.getText();
                    editor.putString(PreferenceKey.pref_server_base_url.toString(), newBaseUrl);
                    // commit() writes synchronously, so getSavedServerUrl and the ping that may
                    // follow already read the new value.
                    editor.commit();
                    APIManager.changeBaseUrl(newBaseUrl);
                }
            } else if (listPreference.getEntry().equals(listPreference.getEntries()[1])) {
                APIManager.changeBaseUrl(getSavedServerUrl());
            }
            // Restores the listener that onSharedPreferenceChanged removed, after this method's
            // own write has gone through.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Returns an empty string when the custom URL preference is not in the loaded XML.
         */
        private String getCustomServerUrl() {
            EditTextPreference editTextPreference = (EditTextPreference) findPreference(PreferenceKey.pref_custom_server_base_url.toString());
            if (editTextPreference != null) {
                return editTextPreference.getText();
            }

            return "";
        }

        /**
         * A reachable server moves on to requestFeatureToggles, which hides the overlay. An
         * unreachable one hides it and shows an alert, but only while the activity is still alive.
         */
        private void pingServer(final Activity activity) {
            progressLayout.setVisibility(View.VISIBLE);
            ConnectivityUtils.ping(activity, getSavedServerUrl(), isServerReachable -> {
                if (isServerReachable) {
                    requestFeatureToggles(activity);
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    progressLayout.setVisibility(View.GONE);
                    AlertDialogs.showAlert(getActivity(), getString(R.string.settings_server_down));
                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.settings;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Resets the API manager and drops stored credentials, rides and ride details. It then starts
     * the app's launch intent with CLEAR_TOP and call_get_city_param set, so the app comes back up
     * with no stored session.
     */
    private void restartApp() {
        APIManager.getNewInstance();
        new CredentialsRepository(this).drop();
        new RideRepository(this).drop();
        new RideDetailsRepository(this).drop();

        Context appContext = getBaseContext();
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("call_get_city_param", true);
        startActivity(intent);
    }

    /**
     * Back does not simply finish; it goes through the same restart as the save and navigation
     * buttons.
     */
    @Override
    public void onBackPressed() {
        restartApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restartApp();
                }
            });
        }

        // The save button may be absent from the layout; when present, it also restarts the app.
        saveButton = (CustomTextView) findViewById(R.id.save_button);
        if (null != saveButton) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restartApp();
                }
            });
        }
        // Fills the static field that the fragment uses for its progress overlay.
        progressLayout = (RelativeLayout) findViewById(R.id.settings_progress);
        versionText = (CustomTextView) findViewById(R.id.settings_version_tv);
        versionText.setText(VersionFormatter.format(this));
    }
}
