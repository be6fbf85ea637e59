/*
 * Stores the rider configuration the server returns and serves it back to the rest of the app
 * through one shared instance. save() writes the links, the app config, the sign-up, agreements
 * and phone-verification configs, the splash metadata and the menu metadata into the keyed store
 * the base repository manages, and rebuilds an in-memory index of API configs by name. Menu
 * readiness is a LiveData state that moves between LOADING, LOADED, FAILED and CHANGED as callers
 * report loading, receipt of a response and exhausted retries. Feature checks and the analytics
 * menu state read the stored menu items, and link getters fall back to defaults built from the
 * server base URL.
 */
package via.rider.repository;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.sidemenu.MenuMetadataResultEvent;
import via.rider.environment.AppConfigHolder;
import via.rider.environment.AppSettings;
import via.rider.fragments.DynamicMenuIconManager;
import via.rider.frontend.account.ApiConfig;
import via.rider.frontend.agreements.AgreementsConfigurations;
import via.rider.frontend.agreements.AppConfig;
import via.rider.frontend.agreements.LinksConfig;
import via.rider.frontend.agreements.PhoneVerificationConfig;
import via.rider.frontend.agreements.SignUpFormConfig;
import via.rider.frontend.menu.MenuItem2;
import via.rider.frontend.menu.MenuMetadata;
import via.rider.frontend.assignment.status.DisplayStatusInfo;
import via.rider.frontend.splash.SplashConfig;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.repository.BaseRepository;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.DrawerMenuItem;

public class RiderConfigurationRepository extends BaseRepository {
    public static final String DEFAULT_PRIVACY_POLICY_URL = "%s/account/rider/legal/privacy/get";
    public static final String FAVORITES_TOOLBAR_TITLE = "via.rider.repository.FAVORITES_TOOLBAR_TITLE";
    public static final String DEFAULT_RIDER_FAQ_URL = "%s/account/rider/faq/get";
    public static final String BILLING_TOOLBAR_TITLE = "via.rider.repository.BILLING_TOOLBAR_TITLE";
    public static final String VIAPASS_TOOLBAR_TITLE = "via.rider.repository.VIAPASS_TOOLBAR_TITLE";
    public static final String TICKETS_TOOLBAR_TITLE = "via.rider.repository.TICKETS_TOOLBAR_TITLE";
    public static final String CONCESSIONS_TOOLBAR_TITLE = "via.rider.repository.CONCESSIONS_TOOLBAR_TITLE";
    public static final String INBOX_TOOLBAR_TITLE = "via.rider.repository.INBOX_TOOLBAR_TITLE";
    public static final String PROMO_CODES_TOOLBAR_TITLE = "via.rider.repository.PROMO_CODES_TOOLBAR_TITLE";
    public static final String HISTORY_TOOLBAR_TITLE = "via.rider.repository.HISTORY_TOOLBAR_TITLE";
    public static final String RIDE_CREDIT_TOOLBAR_TITLE = "via.rider.repository.RIDE_CREDIT_TOOLBAR_TITLE";
    public static final String MY_NEXT_JOURNEYS_TOOLBAR_TITLE = "via.rider.repository.MY_NEXT_JOURNEYS_TOOLBAR_TITLE";
    public static final String HELP_CENTER_TOOLBAR_TITLE = "via.rider.repository.HELP_CENTER_TOOLBAR_TITLE";
    public static final String SHARE_TOOLBAR_TITLE = "via.rider.repository.SHARE_TOOLBAR_TITLE";
    private static final String RIDER_CONFIGURATION_PREFS = "via.rider.repository.RIDER_CONFIGURATION_PREFS";
    private static final String RIDER_CONFIGURATION_FAQ_LINK = "via.rider.repository.RIDER_CONFIGURATION_FAQ_LINK";
    private static final String RIDER_CONFIGURATION_PRIVACY_POLICY_LINK = "via.rider.repository.RIDER_CONFIGURATION_PRIVACY_POLICY_LINK";
    private static final String RIDER_CONFIGURATION_APP_CONFIG = "via.rider.repository.RIDER_CONFIGURATION_APP_CONFIG";
    private static final String RIDER_CONFIGURATION_SIGNUP = "via.rider.repository.RIDER_SIGNUP_CONFIGURATION";
    private static final String RIDER_CONFIGURATION_AGREEMENTS = "via.rider.repository.RIDER_CONFIGURATION_AGREEMENTS";
    private static final String RIDER_CONFIGURATION_PHONE_VERIFICATION = "via.rider.repository.RIDER_CONFIGURATION_PHONE_VERIFICATION";
    private static final String RIDER_CONFIGURATION_MENU_METADATA = "via.rider.repository.RIDER_CONFIGURATION_MENU_METADATA";
    private static final String RIDER_CONFIGURATION_MENU_METADATA_TIMESTAMP = "via.rider.repository.RIDER_CONFIGURATION_MENU_METADATA_TIMESTAMP";
    private static final String RIDER_CONFIGURATION_LOCALE = "via.rider.repository.RIDER_CONFIGURATION_LOCALE";
    private static final String RIDER_CONFIGURATION_FINISHED_RETRIES = "via.rider.repository.RIDER_CONFIGURATION_FINISHED_RETRIES";
    private static final String RIDER_CONFIGURATION_SPLASH_METADATA = "via.rider.repository.RIDER_CONFIGURATION_SPLASH_METADATA";
    private static final String RIDER_CONFIGURATION_TERMS_OF_USE_LINK = "via.rider.repository.RIDER_CONFIGURATION_TERMS_OF_USE_LINK";
    private static final String RIDER_CONFIGURATION_SUBSCRIPTION_TERMS_OF_USE_LINK = "via.rider.repository.RIDER_CONFIGURATION_SUBSCRIPTION_TERMS_OF_USE_LINK";
    public static final String DEFAULT_SUBSCRIPTION_TERMS_OF_SERVICE_URL = "%s/account/rider/legal/subscription/get";
    public static final String DEFAULT_TERMS_OF_USE_URL = "%s/account/rider/legal/terms/get";
    /**
     * Age limit for stored menu metadata, which TimeUnit turns into 120 × 86,400,000 =
     * 10,368,000,000 ms in clearMenuMetadataIfTooOld.
     */
    private static final int RIDER_CONFIGURATION_MENU_METADATA_CLEANUP_THRESHOLD_IN_DAYS = 120;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RiderConfigurationRepository sInstance;
    protected static final ViaLogger LOGGER = ViaLogger.getLogger(RiderConfigurationRepository.class);
    /**
     * Menu readiness seen by observers. The constructor sets its first value, and every setValue
     * on it must happen on the main thread, as LiveData requires.
     */
    private MutableLiveData<MenuViewState> mMenuViewState = new MutableLiveData<>();
    /**
     * Set only by save and never reset, so it lives only as long as this instance.
     */
    private boolean isRiderConfigurationResponseSaved;
    private SignUpFormConfig signUpConfigurations;
    private AgreementsConfigurations agreementsConfigurations;
    private PhoneVerificationConfig phoneVerificationConfigurations;
    private AppConfig mAppConfigurationMap;
    /**
     * Index from API name to its config. mapApisConfig rebuilds it whenever mAppConfigurationMap
     * is replaced, so the two stay in step.
     */
    private HashMap<String, ApiConfig> mApisConfigMap;

    private RiderConfigurationRepository(Context context) {
        super(context, RIDER_CONFIGURATION_PREFS);

        // Runs before isMenuExists so that an expired menu counts as missing and the state starts
        // as LOADING, not LOADED.
        clearMenuMetadataIfTooOld();
        if (isMenuExists()) {
            // This calls setValue, so the first getInstance call has to be made on the main
            // thread.
            onConfigurationFetched();
        } else {
            mMenuViewState.setValue(MenuViewState.LOADING);
        }
    }

    private void clearMenuMetadataIfTooOld() {
        // A timestamp of 0 means metadata was never saved, and the check below skips that case.
        long updatedAt = getLong(RIDER_CONFIGURATION_MENU_METADATA_TIMESTAMP, 0);
        long currentTime = System.currentTimeMillis();
        long thresholdTime = TimeUnit.DAYS.toMillis(RIDER_CONFIGURATION_MENU_METADATA_CLEANUP_THRESHOLD_IN_DAYS);
        // Example: if the menu was saved 121 days ago, the difference is 10,454,400,000 ms, which
        // is above the 10,368,000,000 ms threshold, so the menu is cleared; at 119 days it is
        // kept.
        if (updatedAt > 0 && currentTime - updatedAt > thresholdTime) {
            LOGGER.info("Menu metadata it too old, we need to clear it from our shared preferences");
            // saveMenuMetadata also writes a fresh timestamp for the null entry, so the next clear
            // cannot happen until another 120 days have passed.
            saveMenuMetadata(null);
        }
    }

    /**
     * Synchronized so that two first calls racing each other still build only one instance. The
     * context is used only on the call that creates it.
     */
    public static synchronized RiderConfigurationRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RiderConfigurationRepository(context);
        }

        return sInstance;
    }

    private String getLocale() {
        return getString(RIDER_CONFIGURATION_LOCALE, null);
    }

    private boolean isFeatureEnabled(DrawerMenuItem feature) {
        // Reads the stored metadata on every call, so the result follows the latest
        // saveMenuMetadata without any cached copy.
        List<MenuItem2> menuItemList = ObjectUtils.resolveOrNull(() -> getMenuMetadata().getMenuItems());

        if (menuItemList == null || menuItemList.isEmpty()) {
            return false;
        }

        for (MenuItem2 item : menuItemList) {
            // Each item's type string is mapped through DrawerMenuItem.fromKey. Because feature is
            // the receiver of equals, a type that maps to no known item simply fails to match.
            DrawerMenuItem menuItem = DrawerMenuItem.fromKey(item.getType());
            if (feature.equals(menuItem)) {
                return true;
            }
        }

        return false;
    }

    private void mapApisConfig(@Nullable AppConfig config) {
        mAppConfigurationMap = config;
        // A new map is made on every call, even when config is null, so entries from an older
        // config never survive a reload.
        mApisConfigMap = new HashMap<>();

        if (null != config) {
            List<ApiConfig> apisConfigList = config.getApiConfigList();
            if (!ListUtils.isEmpty(apisConfigList)) {
                String apiName;
                for (ApiConfig apiConfig : apisConfigList) {
                    apiName = apiConfig.getName();
                    if (!TextUtils.isEmpty(apiName)) {
                        // Names are keys, so a duplicate name keeps the last entry. For example,
                        // configs named a, "" and a again leave one entry for a, holding the third
                        // config; the empty name is skipped.
                        mApisConfigMap.put(apiName, apiConfig);
                    }
                }
            }
        }
    }

    private void onConfigurationFetched() {
        mMenuViewState.setValue(MenuViewState.LOADED);
    }

    private void saveMenuMetadata(MenuMetadata metadata) {
        // The timestamp is refreshed on each write, including a null write, and
        // clearMenuMetadataIfTooOld measures age from it.
        saveObject(RIDER_CONFIGURATION_MENU_METADATA, metadata);
        setLong(RIDER_CONFIGURATION_MENU_METADATA_TIMESTAMP, System.currentTimeMillis());
    }

    private void setLocale(String currentLocale) {
        setString(RIDER_CONFIGURATION_LOCALE, currentLocale);
    }

    @Nullable
    public AgreementsConfigurations getAgreementsConfigurations() {
        // Returns the in-memory copy when one is set; otherwise reads the stored object, which may
        // be null. The sign-up and phone-verification getters follow the same pattern.
        return agreementsConfigurations != null ? agreementsConfigurations :
                getObject(RIDER_CONFIGURATION_AGREEMENTS, AgreementsConfigurations.class);
    }

    /**
     * Gets the configuration of the required API in case it is found in the stored app configuration.
     *
     * @param name API name
     */
    public ApiConfig getApisConfig(String name) {
        // Called only for its side effect: on first use it loads the stored app config and builds
        // mApisConfigMap.
        getAppConfigurationMap();

        return mApisConfigMap != null &&
                mApisConfigMap.containsKey(name) ? mApisConfigMap.get(name) : null;
    }

    @Nullable
    public AppConfig getAppConfigurationMap() {
        // If no app config is stored, the field stays null, so each later call reads storage again
        // and rebuilds an empty index.
        if (mAppConfigurationMap == null) {
            mAppConfigurationMap = getObject(RIDER_CONFIGURATION_APP_CONFIG, AppConfig.class);
            mapApisConfig(mAppConfigurationMap);
        }
        return mAppConfigurationMap;
    }

    @NonNull
    public HashMap<String, DisplayStatusInfo> getDisplayStatusMap() {
        final HashMap<String, DisplayStatusInfo> map = new HashMap<>();

        List<DisplayStatusInfo> eventList = ObjectUtils.resolveOrNull(() -> getAppConfigurationMap().getDisplayStatusInfoList());
        if (ListUtils.isEmpty(eventList)) {
            return map;
        }

        for (DisplayStatusInfo displayStatusInfo : eventList) {
            if (displayStatusInfo != null) {
                String key = displayStatusInfo.getType();

                // If a status has a null/empty color we clear the whole map:
                if (TextUtils.isEmpty(displayStatusInfo.getColor())) {
                    map.clear();
                    return map;
                }

                // A null type is skipped, though its color is still checked above. Duplicate types
                // keep the last entry.
                if (key != null) {
                    map.put(key, displayStatusInfo);
                }
            }
        }

        return map;
    }

    public String getFaqLink() {
        // A stored link wins. Otherwise the base URL fills the %s, so a base of <base> gives
        // <base>/account/rider/faq/get. The other link getters work the same way with their own
        // paths.
        return getString(RIDER_CONFIGURATION_FAQ_LINK, String.format(DEFAULT_RIDER_FAQ_URL,
                AppSettings.getInstance(ViaRiderApplication.getInstance()) .getServerBaseUrl()));
    }

    public List<String> getMenuItemList() {
        // Returns item types in stored order with duplicates kept. The list is empty, never null,
        // when no metadata or items exist.
        List<String> menuItemList = new ArrayList<>();

        MenuMetadata menuMetadata = getMenuMetadata();
        if (menuMetadata != null) {
            List<MenuItem2> menuItems = menuMetadata.getMenuItems();
            if (menuItems != null && !menuItems.isEmpty()) {
                for (MenuItem2 menuItem2 : menuItems) {
                    menuItemList.add(menuItem2.getType());
                }
            }
        }

        return menuItemList;
    }

    @Nullable
    public MenuMetadata getMenuMetadata() {
        return getObject(RIDER_CONFIGURATION_MENU_METADATA, MenuMetadata.class);
    }

    public String getMenuStateForAnalytics() {
        MenuMetadata menuMetadata = getMenuMetadata();

        if (menuMetadata == null) {
            // With no stored metadata, "failed_no_menu_items" is reported only after the state has
            // reached FAILED; otherwise the menu counts as still loading.
            return isConfigurationFailed() ? "failed_no_menu_items" : "loading";
        }

        // Metadata that is present but holds no items is reported as failed whatever the current
        // view state is.
        if (menuMetadata.getMenuItems() == null || menuMetadata.getMenuItems().isEmpty()) {
            return "failed_no_menu_items";
        }

        return "loaded";
    }

    public MutableLiveData<MenuViewState> getMenuViewState() {
        return mMenuViewState;
    }

    @Nullable
    public PhoneVerificationConfig getPhoneVerifictaionConfigurations() {
        return phoneVerificationConfigurations != null ? phoneVerificationConfigurations :
                getObject(RIDER_CONFIGURATION_PHONE_VERIFICATION, PhoneVerificationConfig.class);
    }

    public String getPrivacyPolicyLink() {
        return getString(RIDER_CONFIGURATION_PRIVACY_POLICY_LINK, String.format(DEFAULT_PRIVACY_POLICY_URL,
                AppSettings.getInstance(ViaRiderApplication.getInstance()).getServerBaseUrl()));
    }

    @Nullable
    public SignUpFormConfig getSignUpConfigurations() {
        return signUpConfigurations != null ? signUpConfigurations :
                getObject(RIDER_CONFIGURATION_SIGNUP, SignUpFormConfig.class);
    }

    public SplashConfig getSplashMetaData() {
        return getObject(RIDER_CONFIGURATION_SPLASH_METADATA, SplashConfig.class);
    }

    public List<String> getSubServices() {
        final List<String> subServicesList = new ArrayList<>();

        ArrayList<String> subServiceArrayList = AppConfigHolder.SubServicesConfig.getSubServices2();

        if (subServiceArrayList != null) {
            String serviceName;
            for (String subServiceKey : subServiceArrayList) {

                // Each key from the holder's list is turned into a display name through the app
                // config's sub-service map. Keys whose name is empty or missing are dropped, and
                // the holder's order is kept.
                serviceName = getAppConfigurationMap().getSubServiceConfig().get(subServiceKey);

                if (!TextUtils.isEmpty(serviceName)) {
                    subServicesList.add(serviceName);
                }
            }
        }

        return subServicesList;
    }

    public String getSubscriptionTermsOfUseLink() {
        return getString(RIDER_CONFIGURATION_SUBSCRIPTION_TERMS_OF_USE_LINK, String.format(DEFAULT_SUBSCRIPTION_TERMS_OF_SERVICE_URL,
                AppSettings.getInstance(ViaRiderApplication.getInstance()).getServerBaseUrl()));
    }

    public String getTermsOfUseLink() {
        return getString(RIDER_CONFIGURATION_TERMS_OF_USE_LINK, String.format(DEFAULT_TERMS_OF_USE_URL,
                AppSettings.getInstance(ViaRiderApplication.getInstance()).getServerBaseUrl()));
    }

    public String getToolbarTitle(String key) {
        // The key is normally a DrawerMenuItem toolbar-title key written by setToolbarTitle. The
        // result is null when nothing was stored.
        return getString(key, null);
    }

    public boolean isConfigurationFailed() {
        // Only FAILED counts as failed; LOADING, LOADED, CHANGED and an unset value all give
        // false.
        return MenuViewState.FAILED.equals(mMenuViewState.getValue());
    }

    public boolean isContactUsEnabled() {
        return isFeatureEnabled(DrawerMenuItem.CONTACT_US);
    }

    public boolean isFreeRidesEnabled() {
        return isFeatureEnabled(DrawerMenuItem.FREE_RIDES);
    }

    public boolean isHelpCenterEnabled() {
        return isFeatureEnabled(DrawerMenuItem.HELP_CENTER);
    }

    public boolean isInboxEnabled() {
        return isFeatureEnabled(DrawerMenuItem.INBOX);
    }

    public boolean isMenuExists() {
        // True only when stored metadata has a non-empty item list. Otherwise, including when the
        // lookup cannot resolve, the fallback false is returned.
        return ObjectUtils.resolveOrElse(() ->
                !getMenuMetadata().getMenuItems().isEmpty(), false);
    }

    public boolean isReferFriendsEnabled() {
        return isFeatureEnabled(DrawerMenuItem.SHARE);
    }

    public boolean isRideCreditEnabled() {
        return isFeatureEnabled(DrawerMenuItem.RIDE_CREDIT);
    }

    public void onAllRetriesFailed() {
        // Called after the caller has given up retrying. getMenuStateForAnalytics and
        // isConfigurationFailed read this FAILED state.
        mMenuViewState.setValue(MenuViewState.FAILED);
    }

    public void onConfigurationReceived() {
        if (isMenuExists()) {
            // Keeps a CHANGED state that save may have just set, so observers still see the menu
            // as changed and not merely LOADED.
            if (!MenuViewState.CHANGED.equals(mMenuViewState.getValue())) {
                mMenuViewState.setValue(MenuViewState.LOADED);
            }
        } else {
            // A response without a usable menu counts as a failure right away, even if retries
            // remain.
            mMenuViewState.setValue(MenuViewState.FAILED);
        }
    }

    public void onLoadingConfiguration() {
        mMenuViewState.setValue(MenuViewState.LOADING);
    }

    public void save(@NonNull AppConfigurationResponse riderConfigurationResponse) {
        // Set first, so the flag reflects that a response arrived even if a later step throws.
        isRiderConfigurationResponseSaved = true;
        LOGGER.verbose("updated rider configuration");

        LinksConfig linksConfig = riderConfigurationResponse.getLinks();
        // Links are overwritten only when the response carries them; a response without links
        // keeps the previously stored ones.
        if (linksConfig != null) {
            setString(RIDER_CONFIGURATION_PRIVACY_POLICY_LINK, linksConfig.getPrivacyPolicyLink());
            setString(RIDER_CONFIGURATION_FAQ_LINK, linksConfig.getFaqLink());
            setString(RIDER_CONFIGURATION_SUBSCRIPTION_TERMS_OF_USE_LINK, linksConfig.getSubscriptionTermsOfUseLink());
            setString(RIDER_CONFIGURATION_TERMS_OF_USE_LINK, linksConfig.getTermsOfUseLink());
        }

        AppConfig appConfig = riderConfigurationResponse.getAppConfigurationMap();
        // Stored and re-indexed even when null, which also empties the API lookup.
        saveObject(RIDER_CONFIGURATION_APP_CONFIG, appConfig);
        mapApisConfig(appConfig);

        saveObject(RIDER_CONFIGURATION_SIGNUP, riderConfigurationResponse.getSignUpConfigurations());
        saveObject(RIDER_CONFIGURATION_AGREEMENTS, riderConfigurationResponse.getAgreementsConfigurations());
        saveObject(RIDER_CONFIGURATION_PHONE_VERIFICATION, riderConfigurationResponse.getPhoneVerificationConfigurations());

        // Splash metadata saved
        if (appConfig != null) {
            saveObject(RIDER_CONFIGURATION_SPLASH_METADATA, appConfig.getSplashMetaData());
        }

        MenuMetadata menuMetadata = riderConfigurationResponse.getMenuMetadata();
        if (menuMetadata != null && menuMetadata.isValid()) {
            long cityId = menuMetadata.getCityId();
            long version = menuMetadata.getVersion();

            MenuMetadata currentMenuMetadata = getMenuMetadata();
            String currentLocale = LocaleUtils.getLocale(ViaRiderApplication.getInstance());

            boolean shouldSave = true;
            boolean isMenuChanged = false;
            // Update menu if the city changed, the version is higher or the stored locale differs
            if (currentMenuMetadata != null && currentMenuMetadata.isValid()) {
                // Example: the stored menu has city 5, version 3. Incoming city 7, or city 5 with
                // version 4, is saved and marked CHANGED. Incoming city 5 with version 3, or
                // lower, goes to the locale check below.
                if (cityId != currentMenuMetadata.getCityId() || version > currentMenuMetadata.getVersion()) {
                    isMenuChanged = true;
                } else {
                    String locale = getLocale();
                    // If no locale has been stored, shouldSave stays true and isMenuChanged stays
                    // false, so the menu is saved without a CHANGED notice. If the stored locale
                    // is "en" and the current one is "fr", the menu is saved and marked CHANGED;
                    // if both are "en", nothing is saved.
                    if (!TextUtils.isEmpty(locale)) {
                        shouldSave = !locale.equals(currentLocale);
                        isMenuChanged = !locale.equals(currentLocale);
                    }
                }
            }

            // When the save is skipped, the timestamp is not refreshed either, so the 120-day age
            // still counts from the last real save.
            if (shouldSave) {
                saveMenuMetadata(menuMetadata);
                DynamicMenuIconManager.getInstance().loadMenuIcons(menuMetadata);
                // If menu is changed we want the updated menu items to be instantly updated:
                if (isMenuChanged) {
                    mMenuViewState.setValue(MenuViewState.CHANGED);
                }
            }

            // The current locale is recorded after every valid metadata, saved or not, for the
            // next comparison.
            setLocale(currentLocale);

            // Log report for analytics:
            boolean hasItems = !ListUtils.isEmpty(menuMetadata.getMenuItems());
            String result = hasItems ? "success" : "no_menu_items";
            AnalyticsTracker.getInstance().logEvent(new MenuMetadataResultEvent(result));
            LOGGER.verbose("updated rider configuration with menu metadata");
        } else {
            // The stored menu and the view state are left as they were; onConfigurationReceived
            // decides the state from the stored menu.
            LOGGER.error("Menu metadata is not valid: " + menuMetadata);

            if (menuMetadata == null) {
                AnalyticsTracker.getInstance().logEvent(new MenuMetadataResultEvent("no_menu_metadata"));
            } else if (ListUtils.isEmpty(menuMetadata.getMenuItems())) {
                AnalyticsTracker.getInstance().logEvent(new MenuMetadataResultEvent("no_menu_items"));
            }
        }
    }

    public void setToolbarTitle(MenuItem2 menuItem, DrawerMenuItem drawerItem) {
        String preferencesKey = drawerItem.getToolbarTitle();
        String toolbarTitle = menuItem.getLabel();

        // Nothing is stored unless both the drawer item's key and the menu item's label are
        // non-empty. A new label replaces the one stored under that key.
        if (!TextUtils.isEmpty(preferencesKey) && !TextUtils.isEmpty(toolbarTitle)) {
            setString(preferencesKey, toolbarTitle);
        }
    }

    public boolean wasResponseReceivedInCurrentSession() {
        //This method will return true only when the rider configuration response was saved during the current App Session.
        return isRiderConfigurationResponseSaved;
    }

    /**
     * LOADING while a fetch is pending, LOADED when a stored menu exists, FAILED when there is no
     * menu or retries are exhausted, and CHANGED when save replaced the menu with a different one.
     */
    public enum MenuViewState {
        LOADED,
        FAILED,
        LOADING,
        CHANGED
    }
}
