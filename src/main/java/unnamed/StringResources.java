/*
 * Maps names to int identifiers, one field per entry, that the class Javadoc calls resource IDs.
 * Most fields get their number in the declaration, which makes them compile-time constants that
 * Java copies into every class that reads them. The rest are declared blank and assigned in the
 * static initializer at the end, so readers fetch those from this class at run time, initializing
 * it on first access. Nothing else is stored and there are no methods; the two parts connect only
 * in that each blank field must be assigned exactly once in that block.
 */
package unnamed;

/**
 * Resource IDs for all the String values.
 */
public final class StringResources {
    /**
     * Because this field is initialized with a literal in its declaration, it is a constant
     * variable. Another class that writes StringResources.about compiles the number 2131099729
     * into itself, so changing the number here has no effect on that class until it is recompiled
     * too.
     */
    public static final int about = 2131099729;
    /**
     * Blank final, given 2131100269 in the static block rather than here. As it is not a constant
     * expression, it cannot serve as a switch case label or an annotation element. Every read
     * loads it from this class, running the static initializer first if it has not yet run.
     */
    public static final int academy_homepage;
    /**
     * Holds 2131100270, one above the number academy_homepage receives in the static block.
     * Adjacent numbers can sit on opposite sides of the constant and blank split, so check both
     * parts before treating a number as free.
     */
    public static final int academy_route_url = 2131100270;
    public static final int accept = 2131100238;
    /**
     * The ten accessibility_* fields starting here take 2131099677 to 2131099686 in declaration
     * order. The next number, 2131099687, already belongs to color_picker_button_black, so this
     * run cannot grow by one without duplicating that value.
     */
    public static final int accessibility_date_picker_month = 2131099677;
    public static final int accessibility_date_picker_week = 2131099678;
    public static final int accessibility_date_picker_year = 2131099679;
    public static final int accessibility_datetime_picker_date = 2131099680;
    public static final int accessibility_datetime_picker_time = 2131099681;
    public static final int accessibility_time_picker_ampm = 2131099682;
    public static final int accessibility_time_picker_hour = 2131099683;
    public static final int accessibility_time_picker_milli = 2131099684;
    public static final int accessibility_time_picker_minute = 2131099685;
    public static final int accessibility_time_picker_second = 2131099686;
    public static final int add = 2131099730;
    public static final int add_bookmark = 2131099731;
    public static final int add_favorite = 2131099732;
    public static final int add_ons = 2131099733;
    public static final int add_screenshot = 2131099734;
    public static final int add_shortcut = 2131099735;
    public static final int added_to_bookmarks = 2131099736;
    public static final int added_to_bookmarks_failed = 2131099737;
    public static final int adding_referral = 2131100191;
    public static final int addons = 2131099738;
    public static final int advanced_feature = 2131100192;
    /**
     * This field and alert_dialog_ok are blank finals set in the static block to 2131099739 and
     * 2131099740. These are the two numbers between addons (2131099738) and already_upgrade_msg
     * (2131099741). Giving them a literal here instead would make them inlined constants like
     * their neighbours.
     */
    public static final int alert_dialog_cancel;
    public static final int alert_dialog_ok;
    public static final int already_upgrade_msg = 2131099741;
    public static final int already_upgrade_title = 2131099742;
    public static final int app_iap_error_title = 2131099743;
    /**
     * The three blank finals from here to application_not_available get 2131099744, 2131099745 and
     * 2131099746 in the static block. They fill the gap after app_iap_error_title's 2131099743 and
     * before ask_save_login_msg's 2131099747.
     */
    public static final int app_signature_error_msg;
    public static final int app_signature_error_title;
    public static final int application_not_available;
    public static final int ask_save_login_msg = 2131099747;
    public static final int ask_update_login_msg = 2131099748;
    /**
     * Blank final assigned 2131099749 in the static block, the single number between
     * ask_update_login_msg (2131099748) and authentication_error (2131099750).
     */
    public static final int auth_request;
    public static final int authentication_error = 2131099750;
    public static final int auto = 2131099751;
    public static final int back = 2131099752;
    /**
     * Blank pair set to 2131099753 and 2131099754 in the static block. This places them just
     * before blocked_msg at 2131099755, even though that field and blocked_title are plain
     * constants.
     */
    public static final int block_url_message;
    public static final int block_url_title;
    public static final int blocked_msg = 2131099755;
    public static final int blocked_title = 2131099756;
    public static final int bookmark_export_tool = 2131099757;
    public static final int bookmark_export_url = 2131100273;
    public static final int bookmark_import_tool = 2131100193;
    public static final int bookmark_import_url = 2131100274;
    public static final int bookmarks = 2131099758;
    public static final int buy_button = 2131099759;
    public static final int buy_now = 2131099760;
    /**
     * Six blank finals run from here through certificate_error_msg and get the consecutive numbers
     * 2131099761 to 2131099766 in the static block. They continue the sequence that ends at
     * buy_now (2131099760) and resumes at check (2131099767).
     */
    public static final int cannot_open_file;
    public static final int cannot_save_image;
    public static final int cannot_share_image;
    public static final int cannot_start_downloading;
    public static final int certificate_error;
    public static final int certificate_error_msg;
    public static final int check = 2131099767;
    public static final int check_google_account = 2131099768;
    public static final int choosertitle_sendto = 2131099769;
    public static final int choosertitle_sharevia = 2131099770;
    public static final int clear = 2131099771;
    public static final int clear_download_list_confirm = 2131099772;
    public static final int clear_downloads = 2131099773;
    public static final int clear_history = 2131099774;
    public static final int close = 2131099775;
    /**
     * All fourteen cmenu_* fields are blank. The static block gives them 2131099776 through
     * 2131099789 in the same name order, between close (2131099775) and confirm_exit_corelogic
     * (2131099790).
     */
    public static final int cmenu_bookmark_link;
    public static final int cmenu_copy_link;
    public static final int cmenu_download_help;
    public static final int cmenu_download_to_device;
    public static final int cmenu_download_to_dropbox;
    public static final int cmenu_download_to_google_drive;
    public static final int cmenu_open;
    public static final int cmenu_open_in_background;
    public static final int cmenu_open_in_new_window;
    public static final int cmenu_save_image;
    public static final int cmenu_save_link;
    public static final int cmenu_select_text;
    public static final int cmenu_set_homepage;
    public static final int cmenu_share_image;
    /**
     * The fifteen color_picker_* constants take 2131099687 to 2131099701. Together with the
     * accessibility run above and copy_to_clipboard_failure_message below, they form a block of
     * numbers that all sit below about's 2131099729.
     */
    public static final int color_picker_button_black = 2131099687;
    public static final int color_picker_button_blue = 2131099688;
    public static final int color_picker_button_cancel = 2131099689;
    public static final int color_picker_button_cyan = 2131099690;
    public static final int color_picker_button_green = 2131099691;
    public static final int color_picker_button_magenta = 2131099692;
    public static final int color_picker_button_more = 2131099693;
    public static final int color_picker_button_red = 2131099694;
    public static final int color_picker_button_set = 2131099695;
    public static final int color_picker_button_white = 2131099696;
    public static final int color_picker_button_yellow = 2131099697;
    public static final int color_picker_dialog_title = 2131099698;
    public static final int color_picker_hue = 2131099699;
    public static final int color_picker_saturation = 2131099700;
    public static final int color_picker_value = 2131099701;
    /**
     * Numbers resume at 2131099790, right after cmenu_share_image's 2131099789, and rise by one
     * per field through connection_unreachable at 2131099808. The one exception is
     * connection_server_error, whose 2131099721 comes from the lower block.
     */
    public static final int confirm_exit_corelogic = 2131099790;
    public static final int confirm_reset_message = 2131099791;
    public static final int connect_error = 2131099792;
    public static final int connect_portal_failed = 2131099793;
    public static final int connect_portal_timeout = 2131099794;
    public static final int connect_server_cert_error = 2131099795;
    public static final int connect_server_connect_error = 2131099796;
    public static final int connect_server_failed = 2131099797;
    public static final int connect_server_internal_error = 2131099798;
    public static final int connect_server_proxy_error = 2131099799;
    public static final int connect_server_timeout = 2131099800;
    public static final int connection_connected = 2131099801;
    public static final int connection_connecting = 2131099802;
    public static final int connection_need_upgrade = 2131099803;
    public static final int connection_need_wifi_signin = 2131099804;
    public static final int connection_not_ready = 2131099805;
    public static final int connection_not_supported_version = 2131099806;
    public static final int connection_reconnecting = 2131099807;
    public static final int connection_server_error = 2131099721;
    public static final int connection_unreachable = 2131099808;
    public static final int copy = 2131099809;
    /**
     * Holds 2131099702, the one number between color_picker_value (2131099701) and
     * date_picker_dialog_clear (2131099703). It is not near copy's 2131099809 on the line above,
     * so position in the list says nothing about value.
     */
    public static final int copy_to_clipboard_failure_message = 2131099702;
    public static final int corelogic_fusion_experience = 2131099810;
    public static final int corelogic_fusion_homepage = 2131100275;
    public static final int crash_report_msg = 2131099811;
    public static final int cut = 2131099812;
    /**
     * This field's 2131099722 belongs to the lower block. Each data_savings_* field after it
     * counts up from 2131100244 to 2131100259, one above default_homepage's 2131100243 from the
     * static block and one below pref_set_data_savings_summary's 2131100260.
     */
    public static final int data_savings = 2131099722;
    public static final int data_savings_bandwidth = 2131100244;
    public static final int data_savings_customize_bandwidth = 2131100245;
    public static final int data_savings_flash_on_demand = 2131100246;
    public static final int data_savings_flash_quality_high = 2131100247;
    public static final int data_savings_flash_quality_low = 2131100248;
    public static final int data_savings_option_always = 2131100249;
    public static final int data_savings_option_cellular = 2131100250;
    public static final int data_savings_option_customize = 2131100251;
    public static final int data_savings_option_default = 2131100252;
    public static final int data_savings_option_never = 2131100253;
    public static final int data_savings_option_optimize = 2131100254;
    public static final int data_savings_option_wifi = 2131100255;
    public static final int data_savings_preview_quality = 2131100256;
    public static final int data_savings_preview_quality_percent = 2131100257;
    public static final int data_savings_preview_quality_save = 2131100258;
    public static final int data_savings_use_image_preview = 2131100259;
    public static final int data_usage = 2131099723;
    /**
     * The five date_picker and date_time_picker dialog fields hold 2131099703 to 2131099707,
     * continuing the lower block after copy_to_clipboard_failure_message.
     */
    public static final int date_picker_dialog_clear = 2131099703;
    public static final int date_picker_dialog_other_button_label = 2131099704;
    public static final int date_picker_dialog_set = 2131099705;
    public static final int date_picker_dialog_title = 2131099706;
    public static final int date_time_picker_dialog_title = 2131099707;
    /**
     * Both this field and default_homepage are blank. decline gets 2131099822 in the static block,
     * right below default_search's 2131099823, but default_homepage gets 2131100243, far from its
     * neighbours by name.
     */
    public static final int decline;
    public static final int default_homepage;
    public static final int default_search = 2131099823;
    public static final int default_url = 2131099824;
    public static final int delete = 2131099825;
    public static final int delete_bookmark = 2131099826;
    public static final int device_bookmark = 2131099827;
    public static final int discover = 2131100276;
    /**
     * Blank final, assigned 2131099828 in the static block between device_bookmark (2131099827)
     * and donnot_ask_again (2131099829).
     */
    public static final int done;
    public static final int donnot_ask_again = 2131099829;
    /**
     * Set to 2131099830 in the static block. download_prompt_message further down is the other
     * blank download_* field and gets 2131099839, filling the gap between
     * download_in_progress_to_cloud_storage (2131099838) and download_unknown (2131099840).
     */
    public static final int download_complete;
    public static final int download_error_cloud_storage_auth_failed = 2131099831;
    public static final int download_error_cloud_storage_full = 2131099832;
    public static final int download_error_peach_buffer_full = 2131099833;
    public static final int download_file_too_large = 2131099834;
    public static final int download_file_too_large_show_upgrade = 2131099835;
    public static final int download_history = 2131099836;
    public static final int download_in_progress = 2131099837;
    public static final int download_in_progress_to_cloud_storage = 2131099838;
    public static final int download_prompt_message;
    public static final int download_unknown = 2131099840;
    public static final int download_unsuccessful = 2131099841;
    public static final int downloading = 2131100194;
    public static final int downloads = 2131099842;
    public static final int dropbox = 2131099843;
    public static final int edit = 2131099844;
    public static final int edit_add_ons = 2131099845;
    public static final int edit_bookmark = 2131099846;
    public static final int email_address = 2131100195;
    public static final int empty_download = 2131099847;
    public static final int empty_history = 2131099848;
    public static final int enter = 2131100196;
    /**
     * Blank final, given 2131099849 by the static block, between empty_history (2131099848) and
     * exit (2131099850). Code that needs a constant expression, such as a case label, has to use
     * one of the literal-initialized fields instead.
     */
    public static final int error;
    public static final int exit = 2131099850;
    public static final int exit_corelogic = 2131099851;
    public static final int expiration_time = 2131100197;
    public static final int expired = 2131099852;
    public static final int fail_to_open_url = 2131099853;
    public static final int failed_to_share = 2131099854;
    public static final int fb_homepage = 2131100277;
    public static final int fb_logged_in_homepage = 2131100278;
    public static final int fb_login_page = 2131100279;
    public static final int feedback_text = 2131099855;
    public static final int feeling_lucky = 2131099856;
    public static final int find_in_page = 2131099857;
    public static final int flash_disabled_message = 2131099858;
    public static final int flash_loading = 2131099859;
    public static final int flash_not_in_free_timezone1 = 2131099860;
    public static final int flash_not_in_free_timezone2 = 2131099861;
    public static final int flash_not_in_free_timezone3 = 2131099862;
    public static final int flash_plugin_crashed = 2131099863;
    public static final int flash_server_error = 2131099864;
    public static final int flash_server_overloaded = 2131099865;
    public static final int flash_too_many_memory = 2131099866;
    public static final int folder = 2131099867;
    public static final int forward = 2131099868;
    public static final int fullscreen = 2131099869;
    public static final int ga_sign_in_not_match = 2131099870;
    public static final int ga_sign_in_too_many_times = 2131099871;
    public static final int ga_sign_in_two_step_verification = 2131099872;
    public static final int gamepad = 2131099873;
    public static final int gamepad_setting_hint = 2131099874;
    public static final int geolocation_permissions_prompt_message = 2131099875;
    public static final int geolocation_permissions_prompt_remember = 2131099876;
    public static final int get_started = 2131099724;
    public static final int go_to_homepage = 2131099877;
    public static final int gpu_alert_msg = 2131099878;
    public static final int gpu_alert_title = 2131099879;
    public static final int help = 2131099880;
    public static final int history = 2131099881;
    /**
     * Numbers jump here from history's 2131099881 to 2131099952. They then rise by one per field
     * through leave (2131099961, assigned in the static block), apart from three fields in between
     * numbered above 2131100190.
     */
    public static final int home = 2131099952;
    public static final int http = 2131099953;
    public static final int iap_flash_description = 2131099954;
    public static final int iap_flash_title = 2131099955;
    public static final int image_not_uploaded = 2131099956;
    public static final int image_uploaded = 2131099957;
    public static final int join_promotoin = 2131100198;
    public static final int js_dialog_checkbox_message = 2131100199;
    public static final int js_popup_title = 2131099958;
    /**
     * Blank final that the static block sets to 2131100239, between accept (2131100238) and
     * menu_info (2131100240), two constants declared far away by name.
     */
    public static final int kddi_unlicensed;
    public static final int keyboard = 2131099959;
    public static final int later = 2131099960;
    public static final int learn_more = 2131100283;
    public static final int leave;
    public static final int license_error_dialog_body = 2131099962;
    public static final int license_error_dialog_title = 2131099963;
    public static final int loading_video = 2131099964;
    public static final int location = 2131099965;
    public static final int longpress_to_reorder = 2131099966;
    /**
     * Part of the lower block at 2131099708, whereas low_memory_title on the next line is
     * 2131099967. The two numbers are unrelated despite the shared prefix.
     */
    public static final int low_memory_error = 2131099708;
    public static final int low_memory_title = 2131099967;
    public static final int low_space_title = 2131099968;
    public static final int menu = 2131099969;
    public static final int menu_bookmark = 2131099970;
    public static final int menu_close_tab = 2131099971;
    public static final int menu_goto = 2131099972;
    public static final int menu_info = 2131100240;
    public static final int menu_nav_next = 2131099973;
    public static final int menu_nav_prev = 2131099974;
    public static final int menu_new_tab = 2131099975;
    public static final int menu_options = 2131099976;
    public static final int menu_support = 2131100241;
    public static final int menu_switch_tabs = 2131099977;
    public static final int message_not_posted_on = 2131099978;
    public static final int message_posted_on = 2131099979;
    public static final int mobile_mode = 2131099980;
    public static final int month = 2131099981;
    public static final int month_picker_dialog_title = 2131099709;
    public static final int more = 2131099982;
    public static final int most_visited = 2131099983;
    public static final int mouse = 2131099984;
    public static final int mouse_pad = 2131099985;
    public static final int my_puffin_account = 2131100200;
    public static final int name = 2131099986;
    public static final int need_wifi_login = 2131099987;
    public static final int network_diagnostics = 2131099988;
    public static final int network_diagnostics_cannot_see = 2131099989;
    /**
     * The three network_diagnostics_* fields from here are blank and take 2131099990 to 2131099992
     * in the static block. They sit between network_diagnostics_cannot_see (2131099989) and
     * network_not_reliable (2131099993).
     */
    public static final int network_diagnostics_network_test;
    public static final int network_diagnostics_service_status;
    public static final int network_diagnostics_test_result;
    public static final int network_not_reliable = 2131099993;
    public static final int network_slow = 2131099994;
    /**
     * Eighteen blank network_test_* fields start here, and the static block numbers them upward
     * from 2131099995. The numbering crosses from 2131099999 at network_test_proxy to 2131100000
     * at network_test_result0. The exception is network_test_result_need_wifi_login, which gets
     * 2131100284, so network_test_result_passed is 2131100010 and network_test_server is
     * 2131100011.
     */
    public static final int network_test_black_list;
    public static final int network_test_cert;
    public static final int network_test_http;
    public static final int network_test_https;
    public static final int network_test_proxy;
    public static final int network_test_result0;
    public static final int network_test_result1a;
    public static final int network_test_result1b;
    public static final int network_test_result1c;
    public static final int network_test_result2;
    public static final int network_test_result3;
    public static final int network_test_result4;
    public static final int network_test_result5;
    public static final int network_test_result6;
    public static final int network_test_result_failed;
    public static final int network_test_result_need_wifi_login;
    public static final int network_test_result_passed;
    public static final int network_test_server;
    public static final int never_for_site = 2131100012;
    public static final int new_bookmark = 2131100013;
    public static final int new_folder = 2131100014;
    public static final int new_incognito = 2131100015;
    public static final int new_tab = 2131100016;
    /**
     * Blank final set to 2131100017 in the static block, between new_tab (2131100016) and no
     * (2131100018).
     */
    public static final int next;
    public static final int no = 2131100018;
    public static final int no_internet_connection = 2131099725;
    public static final int no_network_msg = 2131100019;
    public static final int no_network_title = 2131100020;
    /**
     * Blank final given 2131100021 in the static block, the number between no_network_title
     * (2131100020) and not_now (2131100022). no_thanks and not_accept, declared around it, hold
     * 2131100201 and 2131100242.
     */
    public static final int no_sd_card;
    public static final int no_thanks = 2131100201;
    public static final int not_accept = 2131100242;
    public static final int not_now = 2131100022;
    public static final int on_warn_memory_limit = 2131100023;
    public static final int on_warn_space_limit = 2131100024;
    public static final int opening_file_error = 2131099710;
    public static final int other_devices = 2131100025;
    public static final int passcode = 2131100202;
    public static final int password = 2131100026;
    /**
     * Blank final assigned 2131100027 in the static block, filling the slot between password
     * (2131100026) and pc_mode (2131100028).
     */
    public static final int paste;
    public static final int pc_mode = 2131100028;
    public static final int play_in_fullscreen = 2131100029;
    public static final int powered_by_puffin = 2131100030;
    public static final int pref_about_title = 2131100031;
    public static final int pref_block_popup_windows = 2131100032;
    public static final int pref_clear_auth_token = 2131100203;
    public static final int pref_clear_auth_token_confirm = 2131100204;
    public static final int pref_clear_browsering_data = 2131100033;
    public static final int pref_clear_cache = 2131100034;
    public static final int pref_clear_cache_confirm = 2131100035;
    public static final int pref_clear_cache_summary = 2131100036;
    public static final int pref_clear_cookies = 2131100037;
    public static final int pref_clear_cookies_confirm = 2131100038;
    public static final int pref_clear_cookies_summary = 2131100039;
    public static final int pref_clear_download_to_cloud_token = 2131100205;
    public static final int pref_clear_download_to_cloud_token_confirm = 2131100206;
    public static final int pref_clear_download_to_cloud_token_summary = 2131100207;
    public static final int pref_clear_form_data = 2131100040;
    public static final int pref_clear_form_data_confirm = 2131100041;
    public static final int pref_clear_form_data_summary = 2131100042;
    public static final int pref_clear_history = 2131100043;
    public static final int pref_clear_history_confirm = 2131100044;
    public static final int pref_clear_history_summary = 2131100045;
    public static final int pref_clear_password = 2131100046;
    public static final int pref_clear_password_confirm = 2131100047;
    public static final int pref_clear_password_summary = 2131100048;
    public static final int pref_color_theme = 2131100049;
    public static final int pref_content_title = 2131100050;
    public static final int pref_debug_title = 2131100051;
    public static final int pref_default_search_engine_title = 2131100052;
    public static final int pref_disable_gesture_menu = 2131100053;
    public static final int pref_disable_gesture_menu_summary = 2131100054;
    public static final int pref_download_to_where_title = 2131100055;
    public static final int pref_enable_do_not_track = 2131100056;
    /**
     * These five pref_enable_* fields hold 2131100285 to 2131100289, while the pref_enable_*
     * fields around them are near 2131100056. Declarations follow name order, not number order, so
     * to check whether a number is taken, search the values rather than looking at neighbours.
     */
    public static final int pref_enable_http_tunnel = 2131100285;
    public static final int pref_enable_http_tunnel_fallback = 2131100286;
    public static final int pref_enable_image_resampling = 2131100287;
    public static final int pref_enable_overflow_scroll = 2131100288;
    public static final int pref_enable_proxy_error_fallback = 2131100289;
    public static final int pref_enable_save_password = 2131100057;
    public static final int pref_enable_sync_with_chrome = 2131100058;
    public static final int pref_enable_text_reflow = 2131100059;
    public static final int pref_fixed_position = 2131100290;
    public static final int pref_flash_quality = 2131100060;
    public static final int pref_flash_remains = 2131100061;
    public static final int pref_gesture_menu_mode_title = 2131100062;
    public static final int pref_load_flash = 2131100063;
    public static final int pref_mobile_browser_mode = 2131100064;
    public static final int pref_new_tab_mode = 2131100065;
    public static final int pref_override_zoom_scale = 2131100066;
    public static final int pref_overview_mode = 2131100067;
    public static final int pref_privacy = 2131100068;
    public static final int pref_request_desktop_mode = 2131100069;
    public static final int pref_reset = 2131100070;
    public static final int pref_reset_to_factory = 2131100071;
    public static final int pref_reset_to_factory_confirm = 2131100072;
    public static final int pref_reset_to_factory_summary = 2131100073;
    public static final int pref_set_data_savings_summary = 2131100260;
    public static final int pref_set_home_page = 2131100074;
    public static final int pref_set_view = 2131100075;
    public static final int pref_show_discover = 2131100291;
    public static final int pref_show_global_button = 2131100076;
    public static final int pref_show_network_speed = 2131100077;
    public static final int pref_show_zoom_button = 2131100078;
    public static final int pref_touch_visual_effects = 2131100079;
    public static final int pref_use_current_page = 2131100080;
    public static final int pref_use_default_homepage = 2131100081;
    public static final int pref_version = 2131100082;
    public static final int preparing = 2131100208;
    public static final int press_back_again = 2131100083;
    public static final int previous = 2131100084;
    public static final int print = 2131100085;
    /**
     * Blank final set to 2131100086 in the static block. The next field is also blank and gets
     * 2131100292, one above pref_show_discover's 2131100291.
     */
    public static final int proceed;
    public static final int puffin_academy_portal;
    public static final int puffin_account = 2131100209;
    public static final int puffin_account_action_description_edu = 2131100210;
    public static final int puffin_account_action_description_viral = 2131100211;
    public static final int puffin_account_as_edu = 2131100212;
    public static final int puffin_account_as_unknown = 2131100213;
    public static final int puffin_account_as_viral = 2131100214;
    public static final int puffin_account_description = 2131100215;
    public static final int puffin_account_description_edu = 2131100216;
    public static final int puffin_account_description_gift = 2131100217;
    public static final int puffin_account_description_viral = 2131100218;
    public static final int puffin_account_pass_error = 2131100219;
    public static final int puffin_account_renew_description = 2131100220;
    public static final int puffin_account_reset_confirm = 2131100221;
    public static final int puffin_account_set_subscription_failed = 2131100222;
    public static final int puffin_account_set_subscription_failed_title = 2131100223;
    public static final int puffin_account_sign_in_short_description = 2131100224;
    public static final int puffin_account_sign_in_short_description_flash = 2131100225;
    public static final int puffin_account_unregistered_pid = 2131100226;
    public static final int puffin_account_verification_description = 2131100227;
    public static final int puffin_not_installed = 2131100294;
    /**
     * Blank final assigned 2131100087 in the static block, one above proceed's 2131100086. The
     * fields declared between them hold numbers from 2131100209 upward.
     */
    public static final int puffin_world;
    /**
     * The three from_bottom labels hold 2131100188 to 2131100190, right after yes (2131100187).
     * The three plain pull_to_refresh labels below sit in the lower block at 2131099718 to
     * 2131099720.
     */
    public static final int pull_to_refresh_from_bottom_pull_label = 2131100188;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 2131100189;
    public static final int pull_to_refresh_from_bottom_release_label = 2131100190;
    public static final int pull_to_refresh_pull_label = 2131099718;
    public static final int pull_to_refresh_refreshing_label = 2131099719;
    public static final int pull_to_refresh_release_label = 2131099720;
    public static final int purchase_data = 2131100088;
    public static final int quit_button = 2131100089;
    public static final int rate = 2131100090;
    public static final int rate_us_msg = 2131100091;
    /**
     * Blank final, given 2131100092 by the static block, between rate_us_msg (2131100091) and
     * read_only_folder (2131100093).
     */
    public static final int rbs_certification_error_msg;
    public static final int read_only_folder = 2131100093;
    public static final int reconnect = 2131100094;
    public static final int refine_image = 2131099726;
    public static final int register_puffin_account = 2131100228;
    public static final int reload = 2131100095;
    public static final int remember_my_decision = 2131100096;
    public static final int remove = 2131100097;
    public static final int remove_all_tabs = 2131100098;
    public static final int remove_all_tabs_confirm = 2131100099;
    public static final int removed_from_bookmarks = 2131100100;
    public static final int removed_from_bookmarks_failed = 2131100101;
    public static final int renew = 2131100229;
    /**
     * Blank final set to 2131100102 in the static block. Of the next three blank fields,
     * repost_form_dialog gets 2131100295, while the two requireUpgrade_dialog_* fields get
     * 2131100103 and 2131100104, which reset (2131100105) then follows.
     */
    public static final int report;
    public static final int repost_form_dialog;
    public static final int requireUpgrade_dialog_body;
    public static final int requireUpgrade_dialog_title;
    public static final int reset = 2131100105;
    public static final int retry = 2131100106;
    public static final int review = 2131100107;
    public static final int say_something = 2131100108;
    public static final int sb_privacy_content1 = 2131100296;
    public static final int sb_privacy_content2 = 2131100297;
    public static final int sb_privacy_content3 = 2131100298;
    public static final int scootle_homepage = 2131100299;
    /**
     * Blank final assigned 2131100109 in the static block, just before search at 2131100110.
     */
    public static final int sd_card_busy;
    public static final int search = 2131100110;
    public static final int select_all = 2131100111;
    public static final int select_app_to_share = 2131100112;
    public static final int send = 2131100113;
    public static final int send_feedback = 2131100114;
    public static final int send_love = 2131100115;
    public static final int send_love_msg = 2131100116;
    public static final int send_love_title = 2131100117;
    public static final int send_referral_error = 2131100230;
    public static final int send_to_other_app = 2131100118;
    public static final int server_blocked_error = 2131100300;
    public static final int server_error = 2131100119;
    public static final int settings = 2131100120;
    public static final int setup = 2131100121;
    public static final int share = 2131100122;
    public static final int share_link = 2131100123;
    /**
     * Blank final given 2131100124 in the static block, between share_link (2131100123) and
     * share_screenshot (2131100125).
     */
    public static final int share_location;
    public static final int share_screenshot = 2131100125;
    public static final int share_to = 2131100126;
    public static final int sign_in = 2131100127;
    public static final int sign_in_google_account = 2131100128;
    public static final int sign_in_successfully = 2131100129;
    public static final int sign_in_your_google_account = 2131100130;
    public static final int sign_out = 2131100131;
    public static final int skip = 2131100261;
    public static final int sorting = 2131100132;
    public static final int speed_dial = 2131100133;
    public static final int start_downloading = 2131100134;
    public static final int startpage = 2131100135;
    public static final int subscribe = 2131100136;
    public static final int subscribed = 2131100137;
    /**
     * Blank pair set to 2131100138 and 2131100139 in the static block, between subscribed
     * (2131100137) and sync_update_message (2131100140).
     */
    public static final int suggestUpgrade_dialog_body;
    public static final int suggestUpgrade_dialog_title;
    public static final int sync_update_message = 2131100140;
    public static final int sync_with_chrome = 2131100141;
    public static final int tab_bookmarks = 2131100142;
    public static final int tap_to_edit = 2131100143;
    public static final int theater = 2131100144;
    public static final int theater_hint = 2131100145;
    public static final int this_device = 2131100146;
    public static final int this_month = 2131099727;
    public static final int this_session = 2131099728;
    /**
     * The six time_picker_dialog_* fields hold 2131099711 to 2131099716, continuing the lower
     * block after opening_file_error (2131099710). week_picker_dialog_title below takes
     * 2131099717.
     */
    public static final int time_picker_dialog_am = 2131099711;
    public static final int time_picker_dialog_hour_minute_separator = 2131099712;
    public static final int time_picker_dialog_minute_second_separator = 2131099713;
    public static final int time_picker_dialog_pm = 2131099714;
    public static final int time_picker_dialog_second_subsecond_separator = 2131099715;
    public static final int time_picker_dialog_title = 2131099716;
    public static final int title = 2131100147;
    public static final int to_cloud_storage = 2131100231;
    public static final int try_now = 2131100262;
    /**
     * Three blank unlicensed_dialog_* fields get 2131100148, 2131100149 and 2131100150 in the
     * static block, between title (2131100147) and up (2131100151).
     */
    public static final int unlicensed_dialog_body;
    public static final int unlicensed_dialog_body_disable_flash;
    public static final int unlicensed_dialog_title;
    public static final int up = 2131100151;
    public static final int upgrade = 2131100152;
    public static final int upgrade_error_msg = 2131100153;
    public static final int upgrade_error_title = 2131100154;
    public static final int upgrade_os_message = 2131100301;
    public static final int upgrade_os_title = 2131100302;
    public static final int upgrade_purchase = 2131100155;
    public static final int upgrade_resend_passcode_email_btn = 2131100156;
    public static final int upgrade_signin_btn = 2131100157;
    public static final int upgrade_signup = 2131100158;
    public static final int upgrade_signup_btn = 2131100159;
    public static final int upgrade_signup_no_email = 2131100160;
    public static final int upgrade_signup_step1_msg = 2131100161;
    public static final int upgrade_signup_step2_msg = 2131100162;
    public static final int upgrade_successfully = 2131100163;
    public static final int upgrade_view_msg = 2131100164;
    public static final int upload_choose_from_camera = 2131100232;
    public static final int upload_choose_from_dropbox = 2131100233;
    public static final int upload_choose_from_local = 2131100234;
    /**
     * Blank upload fields alternate with constants here. upload_complete, upload_error_message and
     * upload_error_title get 2131100165 to 2131100167 in the static block, and upload_failed is
     * the literal 2131100168. The two upload_limitation_* blanks then get 2131100169 and
     * 2131100170, before upload_message's 2131100171.
     */
    public static final int upload_complete;
    public static final int upload_error_message;
    public static final int upload_error_title;
    public static final int upload_failed = 2131100168;
    public static final int upload_limitation_message;
    public static final int upload_limitation_title;
    public static final int upload_message = 2131100171;
    public static final int upload_pick_source = 2131100235;
    public static final int use_different_account = 2131100236;
    public static final int username = 2131100172;
    public static final int video_HLS_server_unreachable = 2131100173;
    public static final int video_player_content_error = 2131100174;
    public static final int video_player_downloading = 2131100175;
    public static final int video_player_format_error = 2131100176;
    public static final int video_player_network_error = 2131100177;
    public static final int video_player_seeking = 2131100178;
    public static final int wait_network_recovery = 2131100179;
    public static final int wallpaper = 2131100180;
    public static final int wallpaper_error = 2131100237;
    public static final int week_picker_dialog_title = 2131099717;
    /**
     * The welcome_page_* fields take 2131100263 to 2131100266, following skip (2131100261) and
     * try_now (2131100262).
     */
    public static final int welcome_page_1_desc = 2131100263;
    public static final int welcome_page_2_desc = 2131100264;
    public static final int welcome_page_2_shake_now = 2131100265;
    public static final int welcome_page_3_desc = 2131100266;
    public static final int windows = 2131100185;
    public static final int year = 2131100186;
    /**
     * Last declaration. Its 2131100187 follows year (2131100186) and windows (2131100185) and
     * precedes the pull_to_refresh_from_bottom labels at 2131100188.
     */
    public static final int yes = 2131100187;

    static {
        // This block runs once, when the class is initialized, which the first read of any blank
        // field triggers. Reading a literal-initialized field such as about does not trigger it,
        // since that value is already compiled into the reader. Java requires each blank final
        // above to be assigned here exactly once, so adding, removing or renaming one means
        // changing both its declaration and its line here. No statement reads another field, so
        // the order of these lines does not matter, and no field can be seen at its default of 0
        // from within the block.
        academy_homepage = 2131100269;
        alert_dialog_cancel = 2131099739;
        alert_dialog_ok = 2131099740;
        app_signature_error_msg = 2131099744;
        app_signature_error_title = 2131099745;
        application_not_available = 2131099746;
        auth_request = 2131099749;
        block_url_message = 2131099753;
        block_url_title = 2131099754;
        cannot_open_file = 2131099761;
        cannot_save_image = 2131099762;
        cannot_share_image = 2131099763;
        cannot_start_downloading = 2131099764;
        certificate_error = 2131099765;
        certificate_error_msg = 2131099766;
        cmenu_bookmark_link = 2131099776;
        cmenu_copy_link = 2131099777;
        cmenu_download_help = 2131099778;
        cmenu_download_to_device = 2131099779;
        cmenu_download_to_dropbox = 2131099780;
        cmenu_download_to_google_drive = 2131099781;
        cmenu_open = 2131099782;
        cmenu_open_in_background = 2131099783;
        cmenu_open_in_new_window = 2131099784;
        cmenu_save_image = 2131099785;
        cmenu_save_link = 2131099786;
        cmenu_select_text = 2131099787;
        cmenu_set_homepage = 2131099788;
        cmenu_share_image = 2131099789;
        decline = 2131099822;
        // default_homepage's 2131100243 is far from decline's 2131099822 and done's 2131099828 on
        // the lines around it. Statement order here follows the names, not the numbers.
        default_homepage = 2131100243;
        done = 2131099828;
        download_complete = 2131099830;
        download_prompt_message = 2131099839;
        error = 2131099849;
        kddi_unlicensed = 2131100239;
        leave = 2131099961;
        network_diagnostics_network_test = 2131099990;
        network_diagnostics_service_status = 2131099991;
        network_diagnostics_test_result = 2131099992;
        network_test_black_list = 2131099995;
        network_test_cert = 2131099996;
        network_test_http = 2131099997;
        network_test_https = 2131099998;
        network_test_proxy = 2131099999;
        // Every literal in this class stays below 2147483647, the int maximum, so each fits an int
        // without a cast or suffix. A number above that maximum would not compile as an int
        // literal.
        network_test_result0 = 2131100000;
        network_test_result1a = 2131100001;
        network_test_result1b = 2131100002;
        network_test_result1c = 2131100003;
        network_test_result2 = 2131100004;
        network_test_result3 = 2131100005;
        network_test_result4 = 2131100006;
        network_test_result5 = 2131100007;
        network_test_result6 = 2131100008;
        network_test_result_failed = 2131100009;
        // This assignment uses 2131100284, far from network_test_result_failed's 2131100009 just
        // above and network_test_result_passed's 2131100010 just below.
        network_test_result_need_wifi_login = 2131100284;
        network_test_result_passed = 2131100010;
        network_test_server = 2131100011;
        next = 2131100017;
        no_sd_card = 2131100021;
        paste = 2131100027;
        proceed = 2131100086;
        puffin_academy_portal = 2131100292;
        puffin_world = 2131100087;
        rbs_certification_error_msg = 2131100092;
        report = 2131100102;
        repost_form_dialog = 2131100295;
        requireUpgrade_dialog_body = 2131100103;
        requireUpgrade_dialog_title = 2131100104;
        sd_card_busy = 2131100109;
        share_location = 2131100124;
        suggestUpgrade_dialog_body = 2131100138;
        suggestUpgrade_dialog_title = 2131100139;
        unlicensed_dialog_body = 2131100148;
        unlicensed_dialog_body_disable_flash = 2131100149;
        unlicensed_dialog_title = 2131100150;
        upload_complete = 2131100165;
        upload_error_message = 2131100166;
        upload_error_title = 2131100167;
        upload_limitation_message = 2131100169;
        upload_limitation_title = 2131100170;
    }
}
