package app.model;

/**
 * AccountIds serializes these constant names as keys, so renaming a constant changes the data that
 * is sent.
 */
public enum AccountIdType {
    /** Merchant specific id */
    MERCHANT_ACCOUNT_ID,

    /** Facebook id */
    FACEBOOK_ID,

    /** Google account id */
    GOOGLE_ID,

    /** Twitter id */
    TWITTER_ID,

    /**
     * Covers identifiers that fit none of the named types.
     */
    OTHER
}
