package via.rider.model;

import java.io.Serializable;

import pickup.carts.R;

/**
 * The DrawerMenuItem enum defines various items available in the drawer menu
 * within the application. Each item includes a key identifier, an icon resource ID,
 * a toolbar title, and a button resource ID.
 */
public enum DrawerMenuItem implements Serializable {
    /**
     * Represents the option to edit the user's profile.
     */
    EDIT_PROFILE("edit_profile", -1, null, -1, -1),

    /**
     * Represents the inbox option in the drawer menu.
     */
    INBOX(
            "inbox",
            R.drawable.ic_menu_inbox,
            "via.rider.repository.INBOX_TOOLBAR_TITLE",
            R.id.drawer_inbox_btn,
            -1
    ),

    /**
     * Represents the pass option.
     */
    VIAPASS(
            "viapass",
            R.drawable.ic_menu_via_pass,
            "via.rider.repository.VIAPASS_TOOLBAR_TITLE",
            R.id.drawer_via_pass_btn,
            -1
    ),

    /**
     * Represents the ride credit option.
     */
    RIDE_CREDIT(
            "ride_credit",
            R.drawable.ic_menu_ride_credit,
            "via.rider.repository.RIDE_CREDIT_TOOLBAR_TITLE",
            R.id.drawer_ridecredits_btn,
            -1
    ),

    /**
     * Represents the billing option in the drawer menu.
     */
    BILLING(
            "billing",
            R.drawable.ic_menu_billing,
            "via.rider.repository.BILLING_TOOLBAR_TITLE",
            R.id.drawer_billing_btn,
            -1
    ),

    /**
     * Represents the option to view scheduled rides.
     */
    SCHEDULED_RIDES(
            "scheduled_rides",
            R.drawable.ic_menu_next_rides,
            "via.rider.repository.MY_NEXT_JOURNEYS_TOOLBAR_TITLE",
            R.id.drawer_my_next_journeys_btn,
            -1
    ),

    /**
     * Represents the ride history option.
     */
    RIDE_HISTORY(
            "ride_history",
            R.drawable.ic_menu_history,
            "via.rider.repository.HISTORY_TOOLBAR_TITLE",
            R.id.drawer_history_btn,
            -1
    ),

    /**
     * Represents the favorites option.
     */
    FAVORITES(
            "favorites",
            R.drawable.ic_menu_favorites,
            "via.rider.repository.FAVORITES_TOOLBAR_TITLE",
            R.id.drawer_favorites_btn,
            -1
    ),

    /**
     * Represents the promo codes option.
     */
    PROMO_CODES(
            "promo_codes",
            R.drawable.ic_menu_promo_codes,
            "via.rider.repository.PROMO_CODES_TOOLBAR_TITLE",
            R.id.drawer_promocodes_btn,
            -1
    ),

    /**
     * Represents the free rides option.
     */
    FREE_RIDES(
            "free_rides",
            R.drawable.ic_menu_invite_friends_gift,
            "via.rider.repository.SHARE_TOOLBAR_TITLE",
            R.id.drawer_free_rides_btn,
            -1
    ),

    /**
     * Represents the share option.
     */
    SHARE(
            "share",
            R.drawable.ic_menu_invite_friends_gift,
            "via.rider.repository.SHARE_TOOLBAR_TITLE",
            R.id.drawer_share_btn,
            -1
    ),

    /**
     * Represents the feedback option.
     */
    FEEDBACK(
            "feedback",
            R.drawable.ic_menu_send_feedback,
            null,
            R.id.rlDrawerFeedbackBtn,
            -1
    ),

    /**
     * Represents an external app link option in the drawer menu.
     */
    EXTERNAL_APP_LINK(
            "external_app_link",
            R.drawable.ic_menu_external_app,
            null,
            -1,
            -1
    ),

    /**
     * Represents a general URL option in the drawer menu.
     */
    URL(
            "url",
            R.drawable.ic_menu_external_link,
            null,
            -1,
            -1
    ),

    /**
     * Represents the help center option.
     */
    HELP_CENTER(
            "help_center",
            R.drawable.ic_menu_contact_support,
            "via.rider.repository.HELP_CENTER_TOOLBAR_TITLE",
            R.id.rlDrawerHelpCenterBtn,
            -1
    ),

    /**
     * Represents the contact us option.
     */
    CONTACT_US(
            "contact_us",
            R.drawable.ic_menu_contact_support,
            "via.rider.repository.HELP_CENTER_TOOLBAR_TITLE",
            R.id.rlDrawerHelpCenterBtn,
            -1
    ),

    /**
     * Represents the tickets option.
     */
    TICKETS(
            "tickets",
            R.drawable.ic_menu_tickets,
            "via.rider.repository.TICKETS_TOOLBAR_TITLE",
            R.id.rlDrawerTicketsBtn,
            -1
    ),

    /**
     * Represents the concessions option.
     */
    CONCESSION_VISUALIZATION(
            "concessions",
            R.drawable.ic_menu_concessions,
            "via.rider.repository.CONCESSIONS_TOOLBAR_TITLE",
            R.id.rlDrawerConcessionssBtn,
            -1
    );

    /**
     * Each constant has a distinct lowercase key, which fromKey matches on. iconResId and
     * buttonResId hold -1 when an item has none; EDIT_PROFILE has neither.
     */
    private final String key;
    private final int iconResId;
    /**
     * A title key string, not display text. It is null for EDIT_PROFILE, FEEDBACK,
     * EXTERNAL_APP_LINK and URL. FREE_RIDES and SHARE share a key and icon, and HELP_CENTER and
     * CONTACT_US share key, icon and button id.
     */
    private final String toolbarTitle;
    /**
     * Not unique: HELP_CENTER and CONTACT_US hold the same button id, so a button id cannot tell
     * them apart. EDIT_PROFILE, EXTERNAL_APP_LINK and URL use -1.
     */
    private final int buttonResId;

    /**
     * Constructor for the DrawerMenuItem enum.
     *
     * @param itemKey    The key identifying the menu item.
     * @param iconResId  The resource ID for the item's icon.
     * @param titleKey   The key for the toolbar title.
     * @param buttonResId The resource ID for the button associated with the item.
     * @param padding    Unused.
     */
    DrawerMenuItem(String itemKey, int iconResId, String titleKey, int buttonResId, int padding) {
        this.key = itemKey;
        this.iconResId = iconResId;
        this.toolbarTitle = titleKey;
        this.buttonResId = buttonResId;
    }

    /**
     * Gets the resource ID for the icon associated with this menu item.
     *
     * @return The icon resource ID.
     */
    public int getIconResId() {
        // This is -1 for EDIT_PROFILE, which has no icon, so check it before loading it as a
        // drawable.
        return iconResId;
    }

    /**
     * Gets the title used in the toolbar for this menu item.
     *
     * @return The toolbar title key.
     */
    public String getToolbarTitle() {
        // Null for items without a title key, so callers must handle null.
        return toolbarTitle;
    }

    /**
     * Gets the key identifying this menu item.
     *
     * @return The item key.
     */
    public String getKey() {
        // This string form differs from name(). For example, CONCESSION_VISUALIZATION has the key
        // "concessions".
        return this.key;
    }

    /**
     * Gets the resource ID for the button associated with this menu item.
     *
     * @return The button resource ID.
     */
    public int getButtonResId() {
        // Check for -1 before using this as a view id, since three items have no button.
        return buttonResId;
    }

    /**
     * Returns the corresponding DrawerMenuItem for the given key.
     *
     * @param key The key identifying the menu item.
     * @return The DrawerMenuItem associated with the key, or null if not found.
     */
    public static DrawerMenuItem fromKey(String key) {
        // Scans in declaration order and returns the first match. Only the stored key is
        // lowercased and the argument is compared as given, so "inbox" finds INBOX while "INBOX"
        // finds nothing. A null key matches nothing and gives null.
        for (DrawerMenuItem item : DrawerMenuItem.values()) {
            if (item.getKey().toLowerCase().equals(key)) {
                return item; // Return the matching item
            }
        }
        return null; // Return null if no match is found
    }
}
