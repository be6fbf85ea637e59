package via.rider.model;

/**
 * The PreferenceKey enum defines various preference keys used in the application.
 * These keys are associated with settings for server configuration and debugging features.
 */
public enum PreferenceKey {

    /**
     * Key for setting the base URL of the server.
     */
    pref_server_base_url,

    /**
     * Key for setting the test server APIs URL.
     */
    pref_test_server_apis_url,

    /**
     * Key for setting the base URL of the server APIs.
     */
    pref_server_apis_base_url,

    /**
     * Key for setting the base URL of the staging server.
     */
    pref_stage_server_base_url,

    /**
     * Key for setting a custom base URL for the server.
     */
    pref_custom_server_base_url,

    /**
     * Key for phone verification.
     */
    pref_phone_verification,

    /**
     * Key for coachmarks in the UI.
     */
    pref_coachmarks,

    /**
     * Key for enabling distance-based pricing.
     */
    pref_enable_distance_pricing,

    /**
     * Key for supporting shared taxi services.
     */
    pref_support_shared_taxi,

    /**
     * Key for supporting express services.
     */
    pref_support_via_express,

    /**
     * Key for the QA mode of SMS verification.
     */
    pref_sms_verification_qa_mode,

    /**
     * Key for the battery level mock mode.
     */
    pref_battery_level_mock_mode,

    /**
     * Key for setting the mocked battery level.
     */
    pref_mocked_battery_level,

    /**
     * Key for keeping the screen turned on.
     */
    pref_keep_screen_turned_on,

    /**
     * Key for showing debug popups in the application.
     */
    pref_show_debug_popups,

    /**
     * Key for using Zendesk live keys.
     */
    pref_use_zendesk_live_keys,

    /**
     * Key for sending logs.
     */
    pref_send_logs
}
