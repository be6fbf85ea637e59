/*
 * Holds shared constants for the infra layer: permission request codes, JSON and analytics key
 * names, and time units. AnalyticsLogger and the announcement entities read their key strings from
 * here, so each key is spelled in one place.
 */
package via.rider.infra;

public class InfraConsts {
    /**
     * The four request codes are distinct powers of two (1, 2, 4, 8), so each has exactly one bit
     * set and no two are equal.
     */
    public static final int LOCATION_REQUEST_CODE = 1;
    public static final int STORAGE_REQUEST_CODE = 2;
    public static final int CALL_REQUEST_CODE = 4;
    public static final int CAMERA_REQUEST_CODE = 8;

    /**
     * Key names for the error type and error message fields of a response.
     */
    public static final String PARAM_RESPONSE_ERROR_TYPE = "errorType";
    public static final String PARAM_RESPONSE_ERROR_MESSAGE = "errorMessage";

    /**
     * Text that AnalyticsLogger sends to the exception handler and writes to the error log the
     * first time MParticle.getInstance() returns null.
     */
    public static final String MPARTICLE_INSTANCE_ERROR_MESSAGE = "MParticle instance is null";
    public static final String MPARTICLE_EVENT_BRANCH_REGISTER_DEEPLINKING_FAILURE = "BranchRegisterDeeplinkingFailure";

    /**
     * Keys of the base info that AnalyticsLogger adds to every logged event: the wall-clock time
     * in milliseconds and the current session UUID.
     */
    public static final String MPARTICLE_PARAM_CLIENT_TS = "client_ts";
    public static final String MPARTICLE_PARAM_SESSION_ID = "session_id";
    /**
     * Keys for a failure's code, description and domain inside an event's info map.
     */
    public static final String MPARTICLE_PARAM_FAILURE_ERROR_CODE = "errorcode";
    public static final String MPARTICLE_PARAM_FAILURE_ERROR_DESCRIPTION = "errordescription";
    public static final String MPARTICLE_PARAM_FAILURE_ERROR_DOMAIN = "errordomain";

    // Announcement related params
    public static final String PARAM_WEBVIEW_STATE = "webview_state";
    public static final String PARAM_ANNOUNCEMENT = "announcement";
    public static final String PARAM_ANNOUNCEMENT_ID = "announcement_id";
    public static final String PARAM_UUID = "uuid";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_BODY = "body";
    public static final String PARAM_BUTTONS = "buttons";
    public static final String PARAM_ENV = "env";
    public static final String PARAM_STAGE = "stage";
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_LABEL = "label";
    public static final String PARAM_SUBTITLE = "subtitle";
    public static final String PARAM_SHOW_ONCE = "show_once";
    public static final String PARAM_ACTION_DATA = "action_data";

    // Announcement action data params
    public static final String PARAM_URL = "url";
    /**
     * Together with PARAM_URL, these are the JSON names AnnouncementActionData uses both to read
     * its constructor arguments and to write its getters, so changing a value here changes the
     * wire format in both directions.
     */
    public static final String PARAM_PRESCHEDULED_RIDE_ID = "prescheduled_ride_id";
    public static final String PARAM_INTEGRATION_TYPE = "integration_type";

    /**
     * Event name and parameter keys for the timeout_monitor analytics event.
     */
    public static final String MPARTICLE_EVENT_TIMEOUT_MONITOR = "timeout_monitor";
    public static final String MPARTICLE_PARAM_CONNECTIVITY = "has_connectivity";
    public static final String MPARTICLE_PARAM_TO_CLIENT_OKHTTP = "toc_okhttp";
    public static final String MPARTICLE_PARAM_TO_CLIENT_OKHTTP_NEW = "toc_okhttp_new";
    public static final String MPARTICLE_PARAM_TO_CLIENT_ANDROID = "toc_android";
    public static final String MPARTICLE_PARAM_TO_CLIENT_VOLLEY = "toc_volley";
    public static final String MPARTICLE_PARAM_TO_FAILED_URL = "failed_url";
    public static final String MPARTICLE_PARAM_TO_ORIGINAL_EXCEPTION = "original_exception";
    public static final String MPARTICLE_PARAM_PLACE_IN_CODE = "place_in_code";
    public static final String MPARTICLE_PARAM_RETRY_COUNT = "retry_count";

    // General params
    public static final String EMPTY_STRING = "";

    // Timeouts
    public static int DEFAULT_TIMEOUT_IN_MILLIS = 30000;

    /**
     * Unit factors, for example one minute is SECONDS_IN_MINUTE * MILLIS_IN_SECOND = 60 * 1000 =
     * 60000 ms. Because both are long, the products are computed in long arithmetic.
     */
    public static final long MILLIS_IN_SECOND = 1000L;
    public static final long SECONDS_IN_MINUTE = 60L;

    public static final int INT_ZERO_VALUE = 0;
    public static final int ARRAY_SIZE_ADJUSTMENT = 1;
}
