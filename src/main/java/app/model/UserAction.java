package app.model;

/**
 * Action kinds passed to trackAction and its variants. OTHER covers anything not listed.
 */
public enum UserAction {
    // user tapped
    TAP,

    // user pasted something into a field
    CLIPBOARD,

    // user is typing into a field
    TYPING,

    ADD_TO_CART,
    REMOVE_FROM_CART,

    ACCEPTED_PROMOTION,
    ACCEPTED_TOS,

    ACCOUNT_LOGIN,
    ACCOUNT_LOGOUT,
    ACCOUNT_ID_ADDED,

    // user sent the payment data
    PAYMENT_INFO,

    SHARE,

    // device configuration updates
    CONFIGURATION_UPDATE,

    // user returns to the application
    APP_ACTIVE,

    // user pauses the application
    APP_PAUSE,

    // user sends a rate (positive/negative)
    RATE,

    // user's device is jailbroken
    IS_JAILBROKEN,

    // user has searched something
    SEARCH_QUERY,

    // user came from an address
    REFERRER,

    WEBVIEW_TOKEN,

    OTHER
}
