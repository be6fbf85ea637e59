/*
 * Groups fixed int values under names so that other code can refer to them by name. Most are
 * compile-time constants set inline, while three are blank finals assigned in the static
 * initializer.
 */
package app.resources;

public final class Dimens {
    public static final int abc_config_activityDefaultDur = 2131361793;
    public static final int abc_config_activityShortDur = 2131361794;
    public static final int app_bar_elevation_anim_duration = 2131361796;
    public static final int belvedere_fam_animation_delay_subsequent_item = 2131361797;
    public static final int belvedere_fam_animation_duration = 2131361798;
    public static final int belvedere_fam_animation_rotation_angle = 2131361799;
    public static final int belvedere_image_stream_column_count = 2131361800;
    public static final int bottom_sheet_slide_duration = 2131361803;
    public static final int cancel_button_image_alpha = 2131361805;
    public static final int config_tooltipAnimTime = 2131361806;
    public static final int design_snackbar_text_max_lines = 2131361808;
    public static final int hide_password_duration = 2131361811;
    public static final int show_password_duration = 2131361826;
    public static final int status_bar_notification_info_maxnum = 2131361827;
    /**
     * These three are declared without an initializer, so they are not compile-time constants.
     * Code in other classes reads them at run time, after this class is initialized, instead of
     * having the value copied in.
     */
    public static final int zs_request_file_attachment_downloading_cell_alpha;
    public static final int zs_request_menu_send_btn_alpha_inactive;
    public static final int zs_request_message_composer_animation_duration;
    public static final int zs_request_rtl_support_scale_x = 2131361832;

    static {
        // Each blank final must be assigned exactly once here, or the class will not compile.
        zs_request_file_attachment_downloading_cell_alpha = 2131361829;
        zs_request_menu_send_btn_alpha_inactive = 2131361830;
        zs_request_message_composer_animation_duration = 2131361831;
    }
}
