/*
 * Parses the bundled "config.json" asset into a static AppConfig the first time it is needed, and
 * exposes feature settings through static nested classes grouped by screen or area. Most accessors
 * call getConfig() and, when it returns null, fall back to a hardcoded value; that fallback is
 * true for some flags and false for others, so each method has to be read on its own. Settings
 * that name an icon are turned into resource ids with Resources.getIdentifier, and a bundled
 * drawable is used when no name is configured. ReferFriendsAvailability and AccountConfig read
 * from a repository and from app settings rather than from the parsed file.
 */
package via.rider.environment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.config.AppConfig;
import via.rider.config.ClusteringZoom;
import via.rider.config.Country;
import via.rider.config.ThirdPartySdk;
import via.rider.config.AppConfigs;
import via.rider.frontend.geo.City;
import via.rider.frontend.geocode.GeoLocation;
import via.rider.frontend.payment2.RequirementLevel;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.CityRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.IoUtils;

public class AppConfigHolder {

    /**
     * Stays null until a parse succeeds. After an empty asset or a parse error it remains null, so
     * every later getConfig() call tries the load again.
     */
    private static AppConfig config;

    private static final ViaLogger logger = ViaLogger.getLogger(AppConfigHolder.class);

    /**
     * Unlike the other accessors, this one does not check config for null itself; the lookup is
     * wrapped in ObjectUtils.resolveOrNull instead.
     */
    public static String getAppName2() {
        return ObjectUtils.resolveOrNull(() -> getConfig().getAppName());
    }

    /**
     * Loads the configuration lazily on first access. While loading keeps failing, this returns
     * null, and callers must handle that.
     */
    public static AppConfig getConfig() {
        if (config == null) {
            loadConfig();
        }

        return config;
    }

    public static AppConfigs getTemplates() {
        return getConfig().getTemplates();
    }

    /**
     * Reads the asset through the application instance, so it works with no Activity. An empty or
     * missing asset string skips parsing entirely and leaves config unchanged.
     */
    private static void loadConfig() {
        Context context = ViaRiderApplication.getInstance();

        String configJSON = IoUtils.readAssetAsString(context, "config.json");

        if (!TextUtils.isEmpty(configJSON)) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Lets the JSON hold keys that AppConfig has no field for without failing the
                // whole parse.
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                config = mapper.readValue(configJSON, AppConfig.class);
                logger.debug("CHECK_CONFIGS, platforms = " + config);
            } catch (IOException e) {
                // The IOException is only logged. config keeps its previous value, which is null
                // on a first load.
                logger.error("Exception when parsing config file", e);
            }
        }

    }

    public static class ProfileConfig {

        public static boolean showFooterImage2() {
            AppConfig appConfig = getConfig();
            // Returns false when no configuration could be loaded.
            return appConfig != null && appConfig.getFeatures().getProfile().showFooterImage();
        }
    }

    /**
     * Every flag in this group returns false when no configuration is loaded.
     */
    public static class RideCreditConfig {

        // region Feature Accessors

        public static boolean isSwitchToViaPassEnabled2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getRideCredit().isSwitchToViaPassEnabled();
        }

        public static boolean showEmptyRideCreditOptionsPlaceholder2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getRideCredit().showEmptyRideCreditOptionsPlaceholder();
        }

        public static boolean showRideCreditComingSoonText2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getRideCredit().showRideCreditComingSoonText();
        }

        public static boolean showReferFriendsInToolbar3(RiderConfigurationRepository repository) {
            AppConfig appConfig = getConfig();
            // Needs all three conditions. The repository is consulted only when a config exists,
            // because && short-circuits, and the config flag is read last.
            return appConfig != null &&
                    ReferFriendsAvailability.isReferFriendsEnabled(repository) &&
                    appConfig.getFeatures().getRideCredit().showReferFriendsInToolbar();
        }

        // endregion
    }

    public static class ViaPassConfig {

        // region Feature Accessors

        public static boolean showAutorenew2() {
            AppConfig appConfig = getConfig();
            // Unlike isSwitchToRideCreditEnabled2, a missing config makes this return true.
            return appConfig == null || appConfig.getFeatures().getViaPass().showAutorenew();
        }

        public static boolean isSwitchToRideCreditEnabled2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getViaPass().isSwitchToRideCreditEnabled();
        }

        // endregion
    }

    /**
     * Takes its answer from RiderConfigurationRepository rather than from the parsed config file.
     */
    public static class ReferFriendsAvailability {

        // region Feature Accessors

        public static boolean isReferFriendsEnabled(RiderConfigurationRepository repository) {
            return repository.isReferFriendsEnabled();
        }

        // endregion
    }

    public static class FrameworksConfig {

        // region Feature Accessors


        public static boolean hasAppsFlyer() {
            AppConfig appConfig = getConfig();
            // AppsFlyer, Leanplum and Firebase count as present when no config is loaded. Radar
            // and Forter count as absent in that case.
            return appConfig == null ||
                    appConfig.getFeatures().getFrameworks().contains(ThirdPartySdk.APPSFLYER);
        }

        public static boolean hasLeanplum() {
            AppConfig appConfig = getConfig();
            return appConfig == null ||
                    appConfig.getFeatures().getFrameworks().contains(ThirdPartySdk.LEANPLUM);
        }

        public static boolean hasFirebase() {
            AppConfig appConfig = getConfig();
            return appConfig == null ||
                    (appConfig.getFeatures().getFrameworks().contains(ThirdPartySdk.FIREBASE_MP_KIT));
        }

        public static boolean hasRadar() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getFrameworks().contains(ThirdPartySdk.RADAR);
        }

        public static boolean hasForter() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getFrameworks().contains(ThirdPartySdk.FORTER);
        }

        // endregion
    }

    public static class LocationConfig {

        // region Feature Accessors

        public static GeoLocation getDefaultLocation2() {
            AppConfig appConfig = getConfig();
            if (appConfig != null) {
                return appConfig.getFeatures().getLocationManager().getDefaultLocation();
            }

            // These hardcoded coordinates are used only when no configuration is loaded.
            return new GeoLocation(40.762991d, -73.965038d);
        }

        public static boolean isPolygonBlockerBoundsZoom2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getLocationManager().isPolygonBlockerBoundsZoom();
        }

        /**
         * Returns 19 when no config is loaded and also when the configured mapZoomLimit is null.
         */
        public static int getMapZoomLimit2() {
            AppConfig appConfig = getConfig();
            if (appConfig != null) {
                Integer mapZoomLimit = appConfig.getFeatures().getLocationManager().getMapZoomLimit();
                if (mapZoomLimit != null) {
                    return mapZoomLimit;
                }
            }

            return 19;
        }

        private static ClusteringZoom defaultClusteringZoom() {
            // A new instance is built on every call, so callers never share one default object.
            return new ClusteringZoom(200, 0, 0);
        }

        public static ClusteringZoom getClusteringZoom() {
            AppConfig appConfig = getConfig();
            if (appConfig != null) {
                // A null custom value, like a missing config, falls through to the default.
                ClusteringZoom customClustringZooming = appConfig.getFeatures().getLocationManager().getCustomClustringZooming();
                if (customClustringZooming != null) {
                    return customClustringZooming;
                }
            }

            return defaultClusteringZoom();
        }

        public static Country getCountry2() {
            AppConfig appConfig = getConfig();
            // The default country is built first and replaced when a config exists. Either way the
            // flag resource id is then looked up below.
            Country country = new Country("United States", "US", "+1", "us_flag");
            if (appConfig != null) {
                country = appConfig.getFeatures().getLocationManager().getCountry();
            }

            // Looks up the icon name as a mipmap in the app's own package. Resources.getIdentifier
            // returns 0 when no resource has that name, so flagResId can end up 0.
            int countryFlagResId = ViaRiderApplication.getInstance().getResources().getIdentifier(country.getIconName(), "mipmap", ViaRiderApplication.getInstance().getPackageName());
            country.setFlagResId(countryFlagResId);

            return country;
        }

        public static float getPolygonBorderWidth2() {
            AppConfig appConfig = getConfig();
            if (appConfig != null) {
                return appConfig.getFeatures().getLocationManager().getPolygonBorderWidth();
            }

            // Default border width when no configuration is loaded.
            return 6.0F;
        }

        // endregion
    }

    public static class ReferFriendsConfig {

        // region Feature Accessors

        public static int getToolbarIconRes() {
            AppConfig appConfig = getConfig();
            String iconName = null;
            if (appConfig != null) {
                iconName = appConfig.getFeatures().getReferFriends().getToolbarIconName();
            }

            Resources resources = ViaRiderApplication.getInstance().getResources();
            return !TextUtils.isEmpty(iconName) ? resources.getIdentifier(iconName, "drawable", ViaRiderApplication.getInstance().getPackageName()) :
                    R.drawable.ic_refer_toolbar_gift;
        }

        public static boolean isTextStyleLink2() {
            AppConfig appConfig = getConfig();
            // Returns true when no configuration is loaded.
            return appConfig == null || appConfig.getFeatures().getReferFriends().isTextStyleLink();
        }

        // endregion
    }

    public static class SignUpConfig {

        // region Feature Accessors

        public static boolean shouldShowMarketingOptIn2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getSignUp().shouldShowMarketingOptIn();
        }

        /**
         * Only an explicit false in the config turns this off. No config returns true, a null
         * value returns true, and Boolean.TRUE returns true. For example,
         * defaultStateMarketingOptIn = false returns false.
         */
        public static boolean defaultMarketingOptIn() {
            AppConfig appConfig = getConfig();
            return appConfig == null ||
                    appConfig.getFeatures().getSignUp().defaultStateMarketingOptIn() == null ||
                    appConfig.getFeatures().getSignUp().defaultStateMarketingOptIn();
        }

        public static boolean isAdminSignup2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getSignUp().isAdminSignup();
        }

        public static boolean isMarketingOptOut2() {
            AppConfig appConfig = getConfig();
            // Uses the same rule as defaultMarketingOptIn: a missing config or a null value counts
            // as true, and only an explicit false gives false.
            return appConfig == null ||
                    appConfig.getFeatures().getSignUp().isMarketingOptOut() == null ||
                    appConfig.getFeatures().getSignUp().isMarketingOptOut();
        }

        // endregion
    }

    public static class AboutConfig {

        // region Feature Accessors

        public static boolean showTopAppLogo2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getAbout().showTopAppLogo();
        }

        public static boolean showAdditionalLink2() {
            AppConfig appConfig = getConfig();
            return appConfig != null && appConfig.getFeatures().getAbout().showAdditionalLink();
        }

        /**
         * Filters the configured list down to the entries whose isAvailable() is true and returns
         * the first one, or null when the config, the list or the filtered result is empty. For
         * example, [WASHINGTON_FAQ, FAQ] with a non-matching city and a non-empty FAQ link returns
         * FAQ. Every entry is checked, even though only the first survivor is used.
         */
        public static AboutLinkType getAdditionalLinkType2() {
            AppConfig appConfig = getConfig();
            AboutLinkType linkType = null;
            if (appConfig != null) {
                List<AboutLinkType> additionalLinkType = appConfig.getFeatures().getAbout().getAdditionalLinkType();

                if (additionalLinkType != null && !additionalLinkType.isEmpty()) {
                    List<AboutLinkType> supportedAboutLinkTypes = new ArrayList<>();
                    for(AboutLinkType linkTypeItem : additionalLinkType) {
                        if (linkTypeItem.isAvailable()) {
                            supportedAboutLinkTypes.add(linkTypeItem);
                        }
                    }

                    if (!supportedAboutLinkTypes.isEmpty()) {
                        linkType = supportedAboutLinkTypes.get(0);
                    }
                }
            }

            return linkType;
        }

        public static boolean showReferFriendsInToolbar2(RiderConfigurationRepository repository) {
            AppConfig appConfig = getConfig();
            // Needs a config, the repository's refer-friends flag and the About screen's own
            // toolbar flag, checked in that order.
            return appConfig != null &&
                    ReferFriendsAvailability.isReferFriendsEnabled(repository) &&
                    appConfig.getFeatures().getAbout().showReferFriendsInToolbar();
        }

        /**
         * All three types share the same label string. They differ only in getUrl and isAvailable.
         */
        public enum AboutLinkType {
            CHICAGO_TNP(R.string.faqs_title),
            FAQ(R.string.faqs_title),
            WASHINGTON_FAQ(R.string.faqs_title);

            private int labelRes;

            AboutLinkType(int labelRes) {
                this.labelRes = labelRes;
            }

            public int getLabelRes() {
                return labelRes;
            }

            /**
             * WASHINGTON_FAQ has a fixed address. Every other type reads the FAQ link from
             * RiderConfigurationRepository, so CHICAGO_TNP and FAQ resolve to the same URL.
             */
            public String getUrl() {
                switch (this) {
                    case WASHINGTON_FAQ : return "http://help-center.example/";
                    default: return RiderConfigurationRepository.getInstance(ViaRiderApplication.getInstance()).getFaqLink();
                }
            }

            public boolean isAvailable() {
                // A new CityRepository is created on each call to read the current city.
                City city = new CityRepository(ViaRiderApplication.getInstance()).getCity();
                switch (this) {
                    // Available only for the matching city id
                    case WASHINGTON_FAQ : return Objects.equals(city.getCityId(), AppConstants.LongConstants.defaultId);
                    // Available when link not empty
                    default : return !TextUtils.isEmpty(getUrl());
                }
            }
        }

        // endregion
    }

    /**
     * Reads the saved CreditPurchaseResponse from app settings instead of the config file. It
     * returns true when that response has a rider account whose billing type is not
     * RequirementLevel.NONE. A null billing type also gives true, because NONE.equals(null) is
     * false.
     */
    public static class AccountConfig {
        public static boolean hasBillingAccount() {
            CreditPurchaseResponse purchaseResponse = ViaRiderApplication.getInstance().getSettings().getCreditPurchaseResponse();
            return purchaseResponse != null
                    && purchaseResponse.getRiderAccount() != null
                    && !RequirementLevel.NONE.equals(ViaRiderApplication.getInstance().getSettings().getCreditPurchaseResponse().getRiderAccount()
                    .getAccountBalance().getBillingType());
        }
    }

    public static class KioskModeConfig {

        // region Feature Accessors

        public static boolean isKioskModeEnabled() {
            AppConfig appConfig = getConfig();
            // This is the only accessor that also checks its feature section for null. A missing
            // config or a missing kiosk section both give false.
            if (appConfig != null && appConfig.getFeatures().getKioskMode() != null) {
                return appConfig.getFeatures().getKioskMode().isEnabled();
            }

            return false;
        }

        // endregion
    }

    public static class SetPickupDropoffConfig {

        // region Feature Accessors


        public static boolean shouldShowPremiseBeforeAddress2(){
            // false is the fallback value passed to ObjectUtils.resolveOrElse, and the Boolean
            // result is unboxed on return.
            Boolean shouldShowPremiseBeforeAddress = ObjectUtils.resolveOrElse(() -> getConfig().getFeatures().getAddressConfiguration().shouldShowPremiseBeforeAddress(), false);
            return shouldShowPremiseBeforeAddress;
        }

        /**
         * Both pickup/dropoff flags below return false when no configuration is loaded.
         */
        public static boolean autoOpenSearchBarForDo2() {
            AppConfig appConfig = getConfig();
            if (appConfig != null) {
                return appConfig.getFeatures().getSetPickupDropoff().autoOpenSearchBarForDo();
            }

            return false;
        }

        public static boolean allowPaxChangeOutOfPolygon2() {
            AppConfig appConfig = getConfig();
            if (appConfig != null) {
                return appConfig.getFeatures().getSetPickupDropoff().allowPaxChangeOutOfPolygon();
            }

            return false;
        }

        /**
         * Same pattern as the other icon getters. A configured name is looked up as a drawable in
         * the app package, and a null or empty name uses the bundled pickup pin.
         */
        public static int getSetPickupIconRes() {
            AppConfig appConfig = getConfig();
            String iconName = null;
            if (appConfig != null) {
                iconName = appConfig.getFeatures().getSetPickupDropoff().getIconNameSetPickup();
            }

            Resources resources = ViaRiderApplication.getInstance().getResources();
            return !TextUtils.isEmpty(iconName) ? resources.getIdentifier(iconName, "drawable", ViaRiderApplication.getInstance().getPackageName()) :
                    R.drawable.ic_pu_pin_head;
        }

        /**
         * A null or empty configured name uses the bundled dropoff pin.
         */
        public static int getSetDropoffIconRes() {
            AppConfig appConfig = getConfig();
            String iconName = null;
            if (appConfig != null) {
                iconName = appConfig.getFeatures().getSetPickupDropoff().getIconNameSetDropoff();
            }

            Resources resources = ViaRiderApplication.getInstance().getResources();
            return !TextUtils.isEmpty(iconName) ? resources.getIdentifier(iconName, "drawable", ViaRiderApplication.getInstance().getPackageName()) :
                    R.drawable.ic_do_pin_head;
        }

        @DrawableRes
        public static int getReassigningIconRes() {
            AppConfig appConfig = getConfig();
            String iconName = null;
            if (appConfig != null) {
                iconName = appConfig.getFeatures().getSetPickupDropoff().getIconNameReassigning();
            }

            Resources resources = ViaRiderApplication.getInstance().getResources();
            return !TextUtils.isEmpty(iconName) ? resources.getIdentifier(iconName, "drawable", ViaRiderApplication.getInstance().getPackageName()) :
                    R.drawable.ic_ertic_marker;
        }

        /**
         * A null or empty configured name uses the bundled out-of-zone pin.
         */
        public static int getOozIconRes() {
            AppConfig appConfig = getConfig();
            String iconName = null;
            if (appConfig != null) {
                iconName = appConfig.getFeatures().getSetPickupDropoff().getIconNameOOZ();
            }

            Resources resources = ViaRiderApplication.getInstance().getResources();
            return !TextUtils.isEmpty(iconName) ? resources.getIdentifier(iconName, "drawable", ViaRiderApplication.getInstance().getPackageName()) :
                    R.drawable.ic_ooz_pin_head;
        }

        // endregion
    }

    public static class SubServicesConfig {
        public static ArrayList<String> getSubServices2() {
            AppConfig appConfig = getConfig();
            // appConfig is read before the lambda runs. A new empty list is the fallback passed to
            // ObjectUtils.resolveOrElse.
            return ObjectUtils.resolveOrElse(() -> appConfig.getFeatures().getSubServices(), new ArrayList<>());
        }
    }

    public static class NotificationCenterConfig {

        // region Feature Accessors

        public static int getBgIconRes() {
            AppConfig appConfig = getConfig();
            String iconName = null;
            if (appConfig != null) {
                iconName = appConfig.getFeatures().getNotificationCenter().getIconNameBg();
            }

            Resources resources = ViaRiderApplication.getInstance().getResources();
            return !TextUtils.isEmpty(iconName) ? resources.getIdentifier(iconName, "drawable", ViaRiderApplication.getInstance().getPackageName()) :
                    R.drawable.ic_app_inbox_empty;
        }

        /**
         * A null or empty configured name uses the bundled inbox category image.
         */
        public static int getItemBgIconRes() {
            AppConfig appConfig = getConfig();
            String iconName = null;
            if (appConfig != null) {
                iconName = appConfig.getFeatures().getNotificationCenter().getIconNameItemBg();
            }

            Resources resources = ViaRiderApplication.getInstance().getResources();
            return !TextUtils.isEmpty(iconName) ? resources.getIdentifier(iconName, "drawable", ViaRiderApplication.getInstance().getPackageName()) :
                    R.drawable.ic_inbox_category;
        }

        /**
         * Zero means the value is unset. A missing config also leaves it at zero, and any non-zero
         * configured rule is returned unchanged.
         */
        public static int getItemBgAlignRule2() {
            AppConfig appConfig = getConfig();
            int alignRule = 0;
            if (appConfig != null) {
                alignRule = appConfig.getFeatures().getNotificationCenter().getItemBgAlignRule();
            }

            // if there is no value in config, use RelativeLayout.ALIGN_PARENT_BOTTOM by default
            return alignRule == 0 ? RelativeLayout.ALIGN_PARENT_BOTTOM : alignRule;
        }

        // endregion
    }
}
