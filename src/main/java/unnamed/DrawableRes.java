/*
 * Maps drawable names to fixed int resource ids that other code can pass to Android resource
 * lookups.
 */
package unnamed;

/**
 * An id that no packaged resource carries makes Android's Resources lookups throw
 * Resources.NotFoundException, so these values must match the resources built into the app.
 */
public final class DrawableRes {
    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it; after changing a value, rebuild those classes or they keep the old number.
     */
    public static final int bg_popup_msg = 0x7f020000;
    /**
     * Values rise strictly in declaration order, so no two names here share an id; keeping that
     * order when adding an entry makes a clash easy to spot.
     */
    public static final int btn_background = 0x7f020001;
    public static final int btn_check = 0x7f020004;
    public static final int btn_check_off = 0x7f020005;
    public static final int btn_check_off_disable = 0x7f020006;
    public static final int btn_check_on = 0x7f020007;
    public static final int btn_check_on_disable = 0x7f020008;
    public static final int btn_close_window = 0x7f020009;
    public static final int btn_default_normal = 0x7f02000a;
    public static final int btn_default_normal_disable = 0x7f02000b;
    public static final int btn_default_pressed = 0x7f02000c;
    public static final int btn_input_radio_off = 0x7f02000e;
    public static final int btn_input_radio_on = 0x7f02000f;
    public static final int btn_radio = 0x7f020011;
    public static final int btn_radio_off = 0x7f020012;
    public static final int btn_radio_off_pressed = 0x7f020013;
    public static final int btn_radio_off_selected = 0x7f020014;
    public static final int btn_radio_on = 0x7f020015;
    public static final int btn_radio_on_pressed = 0x7f020016;
    public static final int btn_radio_on_selected = 0x7f020017;
    public static final int button_to_bottom = 0x7f020018;
    public static final int button_to_top = 0x7f020019;
    public static final int circular_progress = 0x7f02001a;
    public static final int close_mouse_pad = 0x7f02001b;
    public static final int color_button_background = 0x7f02001c;
    public static final int color_picker_advanced_select_handle = 0x7f02001d;
    public static final int color_picker_border = 0x7f02001e;
    public static final int connection_view_bg = 0x7f020054;
    public static final int cursor_drag = 0x7f020055;
    public static final int cursor_point = 0x7f020056;
    public static final int default_video_poster = 0x7f020059;
    public static final int dialog_close = 0x7f02005a;
    public static final int divider_horizontal_bright = 0x7f02005b;
    public static final int dropdown_popup_background = 0x7f02005c;
    public static final int dropdown_popup_background_down = 0x7f02005d;
    public static final int dropdown_popup_background_up = 0x7f02005e;
    public static final int file_upload_bg = 0x7f020060;
    public static final int flashplayer = 0x7f020061;
    public static final int flashplayer_disabled = 0x7f020062;
    public static final int flashplayer_warning = 0x7f020063;
    public static final int gamepad_button_large = 0x7f020064;
    public static final int gamepad_button_normal = 0x7f020065;
    public static final int gamepad_button_xlarge = 0x7f020066;
    public static final int gamepad_direction_large = 0x7f020067;
    public static final int gamepad_direction_normal = 0x7f020068;
    public static final int gamepad_direction_xlarge = 0x7f020069;
    public static final int gamepad_settings = 0x7f02006a;
    public static final int gamepad_settings_bg = 0x7f02006b;
    public static final int gray_mask = 0x7f02006c;
    public static final int ic_dialog_info = 0x7f02006e;
    public static final int ic_find_close = 0x7f02006f;
    public static final int ic_media_play = 0x7f020071;
    public static final int ic_notification_download = 0x7f020073;
    public static final int image_loading = 0x7f020078;
    public static final int key_button_large = 0x7f02007b;
    public static final int key_button_normal = 0x7f02007c;
    public static final int key_button_xlarge = 0x7f02007d;
    public static final int keyboard_button_background = 0x7f02007e;
    public static final int keyboard_button_background_normal = 0x7f02007f;
    public static final int keyboard_button_background_pressed = 0x7f020080;
    public static final int left_menu_background = 0x7f020083;
    public static final int left_menu_background_large = 0x7f020084;
    public static final int list_selector_background_longpress = 0x7f020086;
    public static final int list_selector_background_pressed = 0x7f020087;
    public static final int mouse_drag_pointer = 0x7f020089;
    public static final int mouse_pad = 0x7f02008a;
    public static final int mouse_pad_title = 0x7f02008b;
    public static final int mouse_pad_wheel = 0x7f02008c;
    public static final int mouse_pad_wheel1 = 0x7f02008d;
    public static final int mouse_pad_wheel_small = 0x7f02008e;
    public static final int mouse_pad_wheel_small1 = 0x7f02008f;
    public static final int mouse_pointer = 0x7f020090;
    public static final int navigation_collapse = 0x7f020091;
    public static final int navigation_expand = 0x7f020092;
    public static final int network_slow = 0x7f020093;
    public static final int network_speed_bg = 0x7f020094;
    public static final int progress_bar_loading = 0x7f020097;
    public static final int rect = 0x7f02009f;
    public static final int refresh_blue = 0x7f0200ae;
    public static final int refresh_gray = 0x7f0200af;
    public static final int right_menu_background = 0x7f0200b0;
    public static final int right_menu_background_large = 0x7f0200b1;
    public static final int round_rectangle = 0x7f0200b2;
    public static final int round_rectangle_dark = 0x7f0200b3;
    public static final int round_rectangle_shape = 0x7f0200b4;
    public static final int rounded_corners = 0x7f0200b5;
    public static final int rounded_corners_gray_line = 0x7f0200b6;
    public static final int scrollbar_arrow_down = 0x7f0200b7;
    public static final int scrollbar_arrow_left = 0x7f0200b8;
    public static final int scrollbar_arrow_right = 0x7f0200b9;
    public static final int scrollbar_arrow_up = 0x7f0200ba;
    public static final int scrollbar_thumb_horizontal = 0x7f0200bb;
    public static final int scrollbar_thumb_vertical = 0x7f0200bc;
    public static final int scrollbar_track_horizontal = 0x7f0200bd;
    public static final int scrollbar_track_vertical = 0x7f0200be;
    public static final int selection_menu_background_left = 0x7f0200bf;
    public static final int selection_menu_background_left_normal = 0x7f0200c0;
    public static final int selection_menu_background_left_pressed = 0x7f0200c1;
    public static final int selection_menu_background_right = 0x7f0200c2;
    public static final int selection_menu_background_right_normal = 0x7f0200c3;
    public static final int selection_menu_background_right_pressed = 0x7f0200c4;
    public static final int selection_menu_bottom = 0x7f0200c5;
    public static final int slider_thumb_horizontal = 0x7f0200c6;
    public static final int slider_thumb_vertical = 0x7f0200c7;
    public static final int slider_track_horizontal = 0x7f0200c8;
    public static final int slider_track_vertical = 0x7f0200c9;
    public static final int speed_dial_screenshot = 0x7f0200ca;
    public static final int spinner = 0x7f0200cb;
    public static final int text_select = 0x7f0200cf;
    public static final int transparent = 0x7f0200ea;
    public static final int triangle_gray = 0x7f0200eb;
    public static final int triangle_white = 0x7f0200ec;
    public static final int verify_checkmark = 0x7f0200ed;
    public static final int video_fullscreen = 0x7f0200ee;
    public static final int video_mute = 0x7f0200ef;
    public static final int video_panel_bg = 0x7f0200f0;
    public static final int video_pause = 0x7f0200f1;
    public static final int video_play = 0x7f0200f2;
    public static final int video_return_from_fullscreen = 0x7f0200f3;
    /**
     * Every value here starts with 0x7f02, a prefix that IdRes, LayoutRes and MiscIds do not use,
     * so a drawable id never equals an id from those classes.
     */
    public static final int video_volume = 0x7f0200f4;
}
