/*
 * Holds integer ids for string entries as public static final int fields of one final class.
 * Fields given a value in their declaration are compile-time constants, which the Java compiler
 * copies into every class that reads them. The others are blank finals that the static block at
 * the end assigns once, when the class is initialized. Callers read both kinds as StringIds.name,
 * but only reading a blank final loads this class, and only the constants can be switch case
 * labels or annotation values. Taken in declaration order, the values rise strictly, so no two
 * fields share an id.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; it has no methods and no instance state, so every use
 * of it is a static field read.
 */
public final class StringIds {

	/**
	 * An inline constant: if this number is changed, a class compiled against the old number keeps
	 * using it until that class is itself recompiled, because the value was copied into it rather
	 * than read from here.
	 */
	public static final int abc_action_bar_home_description = 2131820544;

	public static final int abc_action_bar_up_description = 2131820545;

	public static final int abc_action_menu_overflow_description = 2131820546;

	public static final int abc_action_mode_done = 2131820547;

	public static final int abc_activity_chooser_view_see_all = 2131820548;

	public static final int abc_activitychooserview_choose_application = 2131820549;

	public static final int abc_capital_off = 2131820550;

	public static final int abc_capital_on = 2131820551;

	/**
	 * The ids are not contiguous: the sequence jumps from 2131820551 to 2131820562 at this field,
	 * so an id cannot be worked out from its neighbour by adding one.
	 */
	public static final int abc_search_hint = 2131820562;

	public static final int abc_searchview_description_clear = 2131820563;

	public static final int abc_searchview_description_query = 2131820564;

	public static final int abc_searchview_description_search = 2131820565;

	public static final int abc_searchview_description_submit = 2131820566;

	public static final int abc_searchview_description_voice = 2131820567;

	public static final int abc_shareactionprovider_share_with = 2131820568;

	public static final int abc_shareactionprovider_share_with_application = 2131820569;

	public static final int abc_toolbar_collapse_description = 2131820570;

	public static final int app_name = 2131820625;

	public static final int appbar_scrolling_view_behavior = 2131820626;

	public static final int articles_list_fragment_error_message = 2131820630;

	public static final int articles_list_fragment_no_articles_found = 2131820631;

	/**
	 * First of the blank finals; it has no value here and gets 2131820632 in the static block,
	 * which puts it between articles_list_fragment_no_articles_found (2131820631) and
	 * belvedere_dialog_camera (2131820645) in the rising order.
	 */
	public static final int ask_request_list_failed_request_message;

	public static final int belvedere_dialog_camera = 2131820645;

	public static final int belvedere_dialog_gallery = 2131820646;

	public static final int belvedere_fam_desc_collapse_fam = 2131820648;

	public static final int belvedere_fam_desc_expand_fam = 2131820649;

	public static final int belvedere_fam_desc_open_gallery = 2131820650;

	public static final int belvedere_fam_desc_open_google_photos = 2131820651;

	public static final int belvedere_image_stream_file_too_large = 2131820652;

	public static final int belvedere_image_stream_title = 2131820653;

	public static final int belvedere_image_stream_unknown_app = 2131820654;

	public static final int belvedere_permissions_denied = 2131820655;

	public static final int belvedere_sdk_fpa_suffix_v2 = 2131820659;

	public static final int belvedere_stream_item_camera_tile_desc = 2131820660;

	public static final int belvedere_stream_item_select_file_desc = 2131820661;

	public static final int belvedere_stream_item_select_image_desc = 2131820662;

	public static final int belvedere_stream_item_unselect_file_desc = 2131820663;

	public static final int belvedere_stream_item_unselect_image_desc = 2131820664;

	public static final int belvedere_toolbar_desc_collapse = 2131820665;

	public static final int bottom_sheet_behavior = 2131820670;

	public static final int categories_list_fragment_error_message = 2131820759;

	public static final int character_counter_pattern = 2131820782;

	public static final int contact_fragment_title = 2131820869;

	/**
	 * Blank final whose value, 2131821006, is one below error_msg_invalid_message; since it is not
	 * a constant expression, other classes cannot use it as a switch case label, while its two
	 * neighbours can.
	 */
	public static final int error_msg_invalid_email;

	public static final int error_msg_invalid_message = 2131821007;

	public static final int error_msg_invalid_name = 2131821008;

	public static final int help_search_no_results_label = 2131821061;

	/**
	 * Gets 2131821062 in the static block, filling the single step between
	 * help_search_no_results_label (2131821061) and help_see_all_articles_label (2131821063).
	 */
	public static final int help_search_subtitle_format;

	public static final int help_see_all_articles_label = 2131821063;

	public static final int help_see_all_n_articles_label = 2131821064;

	public static final int network_activity_no_connectivity = 2131821230;

	public static final int password_toggle_content_description = 2131821296;

	public static final int path_password_eye = 2131821297;

	public static final int path_password_eye_mask_strike_through = 2131821298;

	public static final int path_password_eye_mask_visible = 2131821299;

	public static final int path_password_strike_through = 2131821300;

	/**
	 * From here the request_ fields mix blank finals and inline constants, yet their values stay
	 * consecutive: 2131821454 through 2131821459 are set in the static block, then
	 * request_email_entry_hint takes 2131821460 inline.
	 */
	public static final int request_activity_title;

	public static final int request_attachment_generic_unknown_app;

	public static final int request_dialog_body_unsaved_changes;

	public static final int request_dialog_button_label_cancel;

	public static final int request_dialog_button_label_delete;

	public static final int request_dialog_title_unsaved_changes;

	public static final int request_email_entry_hint = 2131821460;

	public static final int request_error_create_request;

	public static final int request_error_load_comments;

	public static final int request_file_attachment_download_in_progress;

	public static final int request_list_activity_title = 2131821464;

	public static final int request_list_empty_start_conversation = 2131821465;

	public static final int request_list_empty_text = 2131821466;

	public static final int request_list_error_message;

	public static final int request_list_fragment_error_message = 2131821468;

	public static final int request_list_me;

	public static final int request_list_re;

	public static final int request_list_ticket_closed;

	public static final int request_menu_button_label_add_attachments;

	public static final int request_menu_button_label_send = 2131821473;

	public static final int request_message_date_today;

	public static final int request_message_date_yesterday;

	public static final int request_message_entry_hint = 2131821476;

	public static final int request_message_inline_image_title_format;

	public static final int request_message_status_delivered;

	public static final int request_messages_status_error;

	public static final int request_name_entry_hint = 2131821480;

	public static final int request_retry_dialog_delete_message = 2131821481;

	public static final int request_retry_dialog_retry = 2131821482;

	public static final int request_system_message_closed_ticket;

	public static final int request_toolbar_last_reply;

	public static final int request_write_a_message = 2131821485;

	public static final int retry_view_button_label;

	/**
	 * Another gap in the sequence: the preceding field, retry_view_button_label, holds 2131821488,
	 * and the value here jumps to 2131821576.
	 */
	public static final int search_menu_title = 2131821576;

	public static final int sections_list_fragment_error_message = 2131821578;

	public static final int status_bar_notification_info_overflow = 2131821625;

	public static final int support_activity_title = 2131821653;

	/**
	 * Each support_ field has its own id, separate from the field that shares the rest of its
	 * name; for example help_see_all_articles_label is 2131821063 while
	 * support_help_see_all_articles_label is 2131821661.
	 */
	public static final int support_articles_list_fragment_error_message;

	public static final int support_articles_list_fragment_no_articles_found = 2131821655;

	public static final int support_categories_list_fragment_error_message;

	public static final int support_conversations_menu = 2131821659;

	public static final int support_help_search_no_results_label;

	public static final int support_help_see_all_articles_label;

	public static final int support_help_see_all_n_articles_label;

	public static final int support_sections_list_fragment_error_message;

	public static final int view_article_attachments_error;

	public static final int view_article_html_body;

	public static final int view_article_seperator;

	public static final int view_article_vote_prompt = 2131821941;

	public static final int zendesk_no_connectivity_error;

	public static final int zendesk_retry_button_label;

	public static final int zs_general_contact_us_button_label_accessibility = 2131821966;

	public static final int zs_general_referrer_logo_label_accessibility = 2131821967;

	public static final int zs_help_center_content_loaded_accessibility;

	public static final int zs_help_center_search_loaded_accessibility;

	/**
	 * The zs_request_ blank finals from here through zs_request_toolbar_accessibility are 23
	 * fields that take the consecutive values 2131821970 through 2131821992 in the static block,
	 * one per field in declaration order.
	 */
	public static final int zs_request_announce_comment_created_accessibility;

	public static final int zs_request_announce_comment_failed_accessibility;

	public static final int zs_request_announce_comments_loaded_accessibility;

	public static final int zs_request_attachment_carousel_attachment_accessibility;

	public static final int zs_request_attachment_carousel_remove_attachment_accessibility;

	public static final int zs_request_attachment_indicator_accessibility;

	public static final int zs_request_attachment_indicator_n_attachments_selected_accessibility;

	public static final int zs_request_attachment_indicator_no_attachments_selected_accessibility;

	public static final int zs_request_attachment_indicator_one_attachments_selected_accessibility;

	public static final int zs_request_list_content_load_failed_accessibility;

	public static final int zs_request_list_content_loaded_accessibility;

	public static final int zs_request_list_content_loaded_empty_accessibility;

	public static final int zs_request_list_content_loading_accessibility;

	public static final int zs_request_message_agent_file_accessibility;

	public static final int zs_request_message_agent_image_accessibility;

	public static final int zs_request_message_agent_sent_accessibility;

	public static final int zs_request_message_agent_text_accessibility;

	public static final int zs_request_message_user_error_accessibility;

	public static final int zs_request_message_user_file_accessibility;

	public static final int zs_request_message_user_image_accessibility;

	public static final int zs_request_message_user_sent_accessibility;

	public static final int zs_request_message_user_text_accessibility;

	public static final int zs_request_toolbar_accessibility;

	public static final int zs_view_article_loaded_accessibility;

	/**
	 * The only zs_view_article_ field with an inline value; its 2131821994 sits between the
	 * static-block values of its neighbours, 2131821993 above and 2131821995 below.
	 */
	public static final int zs_view_article_loading_title = 2131821994;

	public static final int zs_view_article_vote_no_accessibility;

	public static final int zs_view_article_vote_no_remove_accessibility;

	public static final int zs_view_article_vote_yes_accessibility;

	public static final int zs_view_article_vote_yes_remove_accessibility;

	public static final int zs_view_article_voted_failed_accessibility_announce;

	public static final int zs_view_article_voted_no_accessibility_announce;

	public static final int zs_view_article_voted_yes_accessibility_announce;

	// Assigned at class initialization, so these ids are not inlined as compile-time constants
	static {
		// Every blank final declared above must be assigned exactly once in this block, or the
		// class does not compile; no assignment reads another field, so the order of the lines
		// here has no effect on the values.
		ask_request_list_failed_request_message = 2131820632;
		error_msg_invalid_email = 2131821006;
		help_search_subtitle_format = 2131821062;
		request_activity_title = 2131821454;
		request_attachment_generic_unknown_app = 2131821455;
		request_dialog_body_unsaved_changes = 2131821456;
		request_dialog_button_label_cancel = 2131821457;
		request_dialog_button_label_delete = 2131821458;
		request_dialog_title_unsaved_changes = 2131821459;
		request_error_create_request = 2131821461;
		request_error_load_comments = 2131821462;
		request_file_attachment_download_in_progress = 2131821463;
		request_list_error_message = 2131821467;
		request_list_me = 2131821469;
		request_list_re = 2131821470;
		request_list_ticket_closed = 2131821471;
		request_menu_button_label_add_attachments = 2131821472;
		request_message_date_today = 2131821474;
		request_message_date_yesterday = 2131821475;
		request_message_inline_image_title_format = 2131821477;
		request_message_status_delivered = 2131821478;
		request_messages_status_error = 2131821479;
		request_system_message_closed_ticket = 2131821483;
		request_toolbar_last_reply = 2131821484;
		retry_view_button_label = 2131821488;
		support_articles_list_fragment_error_message = 2131821654;
		support_categories_list_fragment_error_message = 2131821657;
		support_help_search_no_results_label = 2131821660;
		support_help_see_all_articles_label = 2131821661;
		support_help_see_all_n_articles_label = 2131821662;
		support_sections_list_fragment_error_message = 2131821668;
		view_article_attachments_error = 2131821938;
		view_article_html_body = 2131821939;
		view_article_seperator = 2131821940;
		zendesk_no_connectivity_error = 2131821963;
		zendesk_retry_button_label = 2131821964;
		zs_help_center_content_loaded_accessibility = 2131821968;
		zs_help_center_search_loaded_accessibility = 2131821969;
		zs_request_announce_comment_created_accessibility = 2131821970;
		zs_request_announce_comment_failed_accessibility = 2131821971;
		zs_request_announce_comments_loaded_accessibility = 2131821972;
		zs_request_attachment_carousel_attachment_accessibility = 2131821973;
		zs_request_attachment_carousel_remove_attachment_accessibility = 2131821974;
		zs_request_attachment_indicator_accessibility = 2131821975;
		zs_request_attachment_indicator_n_attachments_selected_accessibility = 2131821976;
		zs_request_attachment_indicator_no_attachments_selected_accessibility = 2131821977;
		zs_request_attachment_indicator_one_attachments_selected_accessibility = 2131821978;
		zs_request_list_content_load_failed_accessibility = 2131821979;
		zs_request_list_content_loaded_accessibility = 2131821980;
		zs_request_list_content_loaded_empty_accessibility = 2131821981;
		zs_request_list_content_loading_accessibility = 2131821982;
		zs_request_message_agent_file_accessibility = 2131821983;
		zs_request_message_agent_image_accessibility = 2131821984;
		zs_request_message_agent_sent_accessibility = 2131821985;
		zs_request_message_agent_text_accessibility = 2131821986;
		zs_request_message_user_error_accessibility = 2131821987;
		zs_request_message_user_file_accessibility = 2131821988;
		zs_request_message_user_image_accessibility = 2131821989;
		zs_request_message_user_sent_accessibility = 2131821990;
		zs_request_message_user_text_accessibility = 2131821991;
		zs_request_toolbar_accessibility = 2131821992;
		zs_view_article_loaded_accessibility = 2131821993;
		zs_view_article_vote_no_accessibility = 2131821995;
		zs_view_article_vote_no_remove_accessibility = 2131821996;
		zs_view_article_vote_yes_accessibility = 2131821997;
		zs_view_article_vote_yes_remove_accessibility = 2131821998;
		zs_view_article_voted_failed_accessibility_announce = 2131821999;
		zs_view_article_voted_no_accessibility_announce = 2131822000;
		// Largest id in the class, 2131822001; every other field, whether inline or assigned in
		// this block, holds a smaller value.
		zs_view_article_voted_yes_accessibility_announce = 2131822001;
	}
}
