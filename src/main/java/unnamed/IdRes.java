/*
 * Maps view names to fixed int ids used to find views inside inflated layouts, as findViewById
 * does in UploadProgressView and CloudSaveDialog.
 */
package unnamed;

/**
 * Fields are sorted by name rather than by value, so scan the whole list for a clash before adding
 * one; no two fields share a value, and every value starts with 0x7f0d, which the other resource
 * classes here do not use.
 */
public final class IdRes {
    /**
     * Like the other resource classes, these are compile-time constants copied into their callers,
     * so change a value only together with a rebuild of its users.
     */
    public static final int ampm = 0x7f0d008f;
    public static final int auth_message = 0x7f0d0020;
    public static final int auth_password = 0x7f0d0023;
    public static final int auth_username = 0x7f0d0021;
    public static final int color_button_swatch = 0x7f0d00c8;
    public static final int color_picker_advanced = 0x7f0d0034;
    public static final int color_picker_simple = 0x7f0d0035;
    public static final int date_picker = 0x7f0d0042;
    public static final int date_time_suggestion = 0x7f0d0044;
    public static final int date_time_suggestion_label = 0x7f0d0046;
    public static final int date_time_suggestion_value = 0x7f0d0045;
    public static final int diagnostics_content = 0x7f0d0048;
    public static final int diagnostics_left_button = 0x7f0d0049;
    public static final int diagnostics_middle_button = 0x7f0d004a;
    public static final int diagnostics_right_button = 0x7f0d004b;
    public static final int diagnostics_title = 0x7f0d0047;
    public static final int dialog_close_button = 0x7f0d0098;
    public static final int dialog_progress_bar = 0x7f0d009a;
    public static final int dialog_puffin_layout = 0x7f0d009b;
    public static final int dialog_title = 0x7f0d0099;
    public static final int dialog_title_bar = 0x7f0d0097;
    public static final int direction_buttons = 0x7f0d0062;
    public static final int download_network_speed = 0x7f0d0094;
    /**
     * CloudSaveDialog looks this id up in the inflated download_prompt layout; findViewById
     * returns null if that layout has no view with this id.
     */
    public static final int download_prompt_checkbox = 0x7f0d004d;
    public static final int drop_down_text = 0x7f0d00b8;
    public static final int dropdown_icon = 0x7f0d0051;
    public static final int dropdown_label = 0x7f0d004f;
    public static final int dropdown_label_wrapper = 0x7f0d004e;
    public static final int dropdown_popup_window = 0x7f0d0000;
    public static final int dropdown_sublabel = 0x7f0d0050;
    public static final int flash_disabled_prompt_message = 0x7f0d004c;
    public static final int flash_disabled_prompt_remember = 0x7f0d0059;
    public static final int gamepad_button_a = 0x7f0d005f;
    public static final int gamepad_button_b = 0x7f0d0060;
    public static final int gamepad_button_close = 0x7f0d005c;
    public static final int gamepad_button_setting = 0x7f0d0061;
    public static final int gamepad_button_setup = 0x7f0d005b;
    public static final int gamepad_button_x = 0x7f0d005d;
    public static final int gamepad_button_y = 0x7f0d005e;
    public static final int gradient = 0x7f0d0032;
    public static final int gradient_border = 0x7f0d0031;
    public static final int hour = 0x7f0d0089;
    public static final int icon = 0x7f0d00ad;
    public static final int message = 0x7f0d0063;
    public static final int milli = 0x7f0d008e;
    public static final int minute = 0x7f0d008a;
    public static final int more_colors_button = 0x7f0d0037;
    public static final int more_colors_button_border = 0x7f0d0036;
    public static final int mouse_pad_close = 0x7f0d0085;
    public static final int mouse_pad_title_bar = 0x7f0d0086;
    public static final int network_slow_icon = 0x7f0d0091;
    public static final int network_slow_layout = 0x7f0d0090;
    public static final int network_slow_message = 0x7f0d0092;
    public static final int pad = 0x7f0d0087;
    public static final int pickers = 0x7f0d00b9;
    public static final int position_in_year = 0x7f0d00ba;
    public static final int progress_bar = 0x7f0d003c;
    public static final int progress_indicator = 0x7f0d0022;
    public static final int remember = 0x7f0d0064;
    public static final int second = 0x7f0d008c;
    public static final int second_colon = 0x7f0d008b;
    public static final int second_dot = 0x7f0d008d;
    public static final int seek_bar = 0x7f0d0033;
    public static final int select_action_menu_copy = 0x7f0d00cb;
    public static final int select_action_menu_cut = 0x7f0d00ca;
    public static final int select_action_menu_paste = 0x7f0d00cc;
    public static final int select_action_menu_select_all = 0x7f0d00c9;
    public static final int select_dialog_listview = 0x7f0d00a9;
    public static final int selected_color_view = 0x7f0d003a;
    public static final int selected_color_view_border = 0x7f0d0039;
    public static final int selection_menu = 0x7f0d00aa;
    public static final int selection_menu_copy = 0x7f0d00ab;
    public static final int selection_menu_search = 0x7f0d00ac;
    public static final int test_name = 0x7f0d0095;
    public static final int test_result = 0x7f0d0096;
    public static final int text = 0x7f0d0030;
    public static final int time_picker = 0x7f0d0043;
    public static final int title = 0x7f0d0038;
    /**
     * UploadProgressView's constructor attaches its click listener to the view with this id, so
     * upload_progress_view must contain it or that call throws NullPointerException.
     */
    public static final int upload_cancel = 0x7f0d00bd;
    public static final int upload_network_speed = 0x7f0d0093;
    /**
     * setProgress and setUnknownProgress write to the view with this id; if upload_progress_view
     * lacks it, both throw NullPointerException.
     */
    public static final int upload_progress_text = 0x7f0d00bc;
    public static final int validation_message = 0x7f0d005a;
    public static final int video_preview_close_btn = 0x7f0d00c1;
    public static final int video_preview_containter = 0x7f0d00be;
    public static final int video_preview_play_btn = 0x7f0d00c0;
    public static final int video_preview_text = 0x7f0d00c2;
    public static final int video_preview_thumbnail = 0x7f0d00bf;
    public static final int wheel = 0x7f0d0088;
    public static final int year = 0x7f0d00bb;
}
