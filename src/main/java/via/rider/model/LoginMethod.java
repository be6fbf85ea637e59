package via.rider.model;

/**
 * The LoginMethod enum defines the login methods, each with its
 * string representation.
 */
public enum LoginMethod {
    /**
     * Sign up.
     */
    SIGNUP("signup"),

    /**
     * Automatic login.
     */
    AUTO("auto"),

    /**
     * Manual login.
     */
    MANUAL("manual"),

    /**
     * Sign in.
     */
    SIGNIN("signin");

    /**
     * Lowercase form returned by getValue, separate from name(). SIGNUP gives "signup" here but
     * "SIGNUP" from name().
     */
    private final String value;

    /**
     * Constructor for the LoginMethod enum.
     *
     * @param value The string representation of the login method.
     */
    LoginMethod(String value) {
        this.value = value;
    }

    /**
     * Returns the string value associated with the enum constant.
     *
     * @return The string value of the login method.
     */
    public String getValue() {
        return value;
    }
}
