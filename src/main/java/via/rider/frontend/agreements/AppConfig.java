/*
 * Holds application-wide settings that Jackson builds from a JSON object, with each constructor
 * parameter bound to one snake_case key. Every field is final and set once in the constructor, so
 * an instance is read-only after creation and is read only through its getters. Primitive boolean
 * settings come out false when their key is absent, while the boxed Long and Integer, the lists,
 * the map and the object settings come out null, so callers must check those before use. Only the
 * splash, autofill and name-swap getters are explicitly mapped back to their keys for
 * serialization.
 */
package via.rider.frontend.agreements;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.account.ApiConfig;
import via.rider.frontend.account.ConfigMode;
import via.rider.frontend.assignment.status.DisplayStatusInfo;
import via.rider.frontend.assignment.status.ViewType;
import via.rider.frontend.concession.ConcessionToggle;
import via.rider.frontend.splash.SplashConfig;

import java.util.List;
import java.util.Map;

public class AppConfig {

    private final boolean mSwapFirstLastNames;
    private final boolean mEnableCredentialsAutofill;
    private final SplashConfig mSplashMetaData;
    private final boolean mDisplayWAVToggleInMap;
    private final boolean mIsWebPaymentProcessor;
    private final ConcessionToggle mConcessionToggle;
    private final List<ApiConfig> mApiConfigList;
    /**
     * Boxed, so a missing heartbeat setting stays null instead of becoming zero; the JSON key
     * gives the unit as seconds.
     */
    private final Long mTimeSinceLastHeartbeatInSeconds;
    private final List<DisplayStatusInfo> mDisplayStatusInfoList;
    private final List<ViewType> mNextRidesVisibleTabs;
    private final boolean mQrServerValidation;
    /**
     * Null when the qr_manual_input key is absent or null in the JSON.
     */
    @Nullable private final ConfigMode mQrManualInput;
    private final boolean mDisableProfileSwitcherOnProposalScreen;
    /**
     * Boxed Integer, null when the key is absent; the JSON key names a tracking header although
     * the field names a tracking number.
     */
    private final Integer mMinNumOfStepsToShowTrackingNumber;
    private final Map<String, String> mSubServiceConfig;

    /**
     * Jackson calls this constructor with each argument taken from its named key, so argument
     * order here does not depend on key order in the JSON.
     */
    @JsonCreator
    public AppConfig(
            @JsonProperty("swap_first_last_names") final boolean swapFirstLastNames,
            @JsonProperty("autofill_details_signup_android") boolean enableCredentialsAutofill,
            @JsonProperty("splash_metadata") @Nullable final SplashConfig splashMetaData,
            @JsonProperty("display_wav_toggle_in_map") final boolean displayWAVToggleInMap,
            @JsonProperty("isWebPaymentProcessor") final boolean isWebPaymentProcessor,
            @JsonProperty("concession_toggle") final ConcessionToggle concessionToggle,
            @JsonProperty("apis") final List<ApiConfig> apiConfigList,
            @JsonProperty("time_since_last_heartbeat_in_seconds") final Long timeSinceLastHeartbeatInSeconds,
            @JsonProperty("prescheduled_display_status_info") final List<DisplayStatusInfo> displayStatusInfoList,
            @JsonProperty("next_rides_visible_tabs") final List<ViewType> nextRidesVisibleTabs,
            @JsonProperty("qr_server_validation") final boolean qrServerValidation,
            @JsonProperty("qr_manual_input") @Nullable final ConfigMode qrManualInput,
            @JsonProperty("disable_switcher_on_proposal_screen") final boolean disableProfileSwitcherOnProposalScreen,
            @JsonProperty("min_num_of_steps_to_show_tracking_header") final Integer minNumOfStepsToShowTrackingNumber,
            @JsonProperty("subservice_config") final Map<String, String> subServiceConfig) {

        mSwapFirstLastNames = swapFirstLastNames;
        mEnableCredentialsAutofill = enableCredentialsAutofill;
        mSplashMetaData = splashMetaData;
        mDisplayWAVToggleInMap = displayWAVToggleInMap;
        mIsWebPaymentProcessor = isWebPaymentProcessor;
        mConcessionToggle = concessionToggle;
        mApiConfigList = apiConfigList;
        mTimeSinceLastHeartbeatInSeconds = timeSinceLastHeartbeatInSeconds;
        mDisplayStatusInfoList = displayStatusInfoList;
        mNextRidesVisibleTabs = nextRidesVisibleTabs;
        mQrServerValidation = qrServerValidation;
        mQrManualInput = qrManualInput;
        mDisableProfileSwitcherOnProposalScreen = disableProfileSwitcherOnProposalScreen;
        mMinNumOfStepsToShowTrackingNumber = minNumOfStepsToShowTrackingNumber;
        mSubServiceConfig = subServiceConfig;
    }

    /**
     * Returns the list exactly as deserialized, or null if the apis key was missing; every caller
     * gets the same list instance.
     */
    @Nullable
    public List<ApiConfig> getApiConfigList() {
        return mApiConfigList;
    }

    public ConcessionToggle getConcessionToggle() {
        return mConcessionToggle;
    }

    @Nullable
    public List<DisplayStatusInfo> getDisplayStatusInfoList() {
        return mDisplayStatusInfoList;
    }

    /**
     * Unboxing this result into an int throws NullPointerException when the key was absent, so
     * check it for null first.
     */
    public Integer getMinNumOfStepsToShowTrackingNumber() {
        return mMinNumOfStepsToShowTrackingNumber;
    }

    @Nullable
    public List<ViewType> getNextRidesVisibleTabs() {
        return mNextRidesVisibleTabs;
    }

    @Nullable
    public ConfigMode getQRManualInput() {
        return mQrManualInput;
    }

    @Nullable
    @JsonProperty("splash_metadata")
    public SplashConfig getSplashMetaData() {
        return mSplashMetaData;
    }

    /**
     * Null when subservice_config is absent from the JSON.
     */
    public Map<String, String> getSubServiceConfig() {
        return mSubServiceConfig;
    }

    @Nullable
    public Long getTimeSinceLastHeartbeatInSeconds() {
        return mTimeSinceLastHeartbeatInSeconds;
    }

    public boolean isQRServerValidation() {
        return mQrServerValidation;
    }

    public boolean isWebPaymentProcessor() {
        return mIsWebPaymentProcessor;
    }

    public boolean shouldDisableProfileSwitcherOnProposalScreen() {
        return mDisableProfileSwitcherOnProposalScreen;
    }

    public boolean shouldDisplayWavToggleInMap() {
        return mDisplayWAVToggleInMap;
    }

    /**
     * Explicitly mapped, so serialization writes this value under the same key the constructor
     * reads it from.
     */
    @JsonProperty("autofill_details_signup_android")
    public boolean shouldEnableCredentialsAutofill() {
        return mEnableCredentialsAutofill;
    }

    @JsonProperty("swap_first_last_names")
    public boolean shouldSwapFirstLastNames() {
        return mSwapFirstLastNames;
    }

}
