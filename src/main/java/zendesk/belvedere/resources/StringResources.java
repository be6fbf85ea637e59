/*
 * Holds integer ids for string resources as public static final constants, which other code reads
 * to look up text. Most ids are given inline, while the rest are declared blank and filled in by
 * the static block at the end. Both kinds are fixed once the class is initialized.
 */
package zendesk.belvedere.resources;

// String resource ids.
public final class StringResources {

    /**
     * An inline value makes this a compile-time constant. The compiler copies its number into any
     * class that reads it, and it may be used as a switch case label.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    public static final int appbar_scrolling_view_behavior = 0x7f110052;
    public static final int belvedere_dialog_camera = 0x7f110065;
    public static final int belvedere_dialog_gallery = 0x7f110066;
    /**
     * This blank final gets its value only in the static block below, so it is not a compile-time
     * constant. Readers fetch it at run time, which first initializes this class, and it cannot
     * serve as a switch case label.
     */
    public static final int belvedere_fam_desc_collapse_fam;
    public static final int belvedere_fam_desc_expand_fam;
    public static final int belvedere_fam_desc_open_gallery;
    public static final int belvedere_fam_desc_open_google_photos;
    public static final int belvedere_image_stream_file_too_large;
    public static final int belvedere_image_stream_title;
    public static final int belvedere_image_stream_unknown_app;
    public static final int belvedere_permissions_denied;
    /**
     * Each value here is larger than the one declared above it, whichever way it is assigned. For
     * example, 0x7f110073 sits between belvedere_permissions_denied at 0x7f11006f and
     * belvedere_stream_item_select_file_desc at 0x7f110075.
     */
    public static final int belvedere_sdk_fpa_suffix_v2 = 0x7f110073;
    public static final int belvedere_stream_item_camera_tile_desc = 0x7f110074;
    public static final int belvedere_stream_item_select_file_desc;
    public static final int belvedere_stream_item_select_image_desc;
    public static final int belvedere_stream_item_unselect_file_desc;
    public static final int belvedere_stream_item_unselect_image_desc;
    public static final int belvedere_toolbar_desc_collapse;
    public static final int bottom_sheet_behavior = 0x7f11007e;
    public static final int character_counter_pattern = 0x7f1100ee;
    public static final int password_toggle_content_description = 0x7f1102f0;
    public static final int path_password_eye = 0x7f1102f1;
    public static final int path_password_eye_mask_strike_through = 0x7f1102f2;
    public static final int path_password_eye_mask_visible = 0x7f1102f3;
    public static final int path_password_strike_through = 0x7f1102f4;
    public static final int search_menu_title = 0x7f110408;
    public static final int status_bar_notification_info_overflow = 0x7f110439;

    static {
        // Each line sets one blank final from above exactly once. Dropping one fails compilation,
        // because a static blank final must be definitely assigned by the end of the static
        // initializer.
        belvedere_fam_desc_collapse_fam = 0x7f110068;
        belvedere_fam_desc_expand_fam = 0x7f110069;
        belvedere_fam_desc_open_gallery = 0x7f11006a;
        belvedere_fam_desc_open_google_photos = 0x7f11006b;
        belvedere_image_stream_file_too_large = 0x7f11006c;
        belvedere_image_stream_title = 0x7f11006d;
        belvedere_image_stream_unknown_app = 0x7f11006e;
        belvedere_permissions_denied = 0x7f11006f;
        belvedere_stream_item_select_file_desc = 0x7f110075;
        belvedere_stream_item_select_image_desc = 0x7f110076;
        belvedere_stream_item_unselect_file_desc = 0x7f110077;
        belvedere_stream_item_unselect_image_desc = 0x7f110078;
        // The block runs once, when the class is initialized, before outside code can read these
        // fields.
        belvedere_toolbar_desc_collapse = 0x7f110079;
    }
}
