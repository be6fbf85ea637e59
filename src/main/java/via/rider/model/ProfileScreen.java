package via.rider.model;

/**
 * The ProfileScreen enum defines the different screens related to user profiles
 * within the application.
 */
public enum ProfileScreen {
    /**
     * Represents the screen where a profile is created.
     */
    CREATE_PROFILE,

    /**
     * Represents the screen where a profile is edited.
     */
    EDIT_PROFILE,

    /**
     * Represents the phone number screen.
     */
    PHONE_NUMBER_SCREEN
}
