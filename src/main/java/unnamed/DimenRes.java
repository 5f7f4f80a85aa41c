/*
 * Lists integer ids for dimension resources as compile-time constants, declared in name order
 * rather than value order. Most names belong to the gamepad_ group. The rest name default and
 * minimum app sizes, click animation radii, control heights, progress bar sizes, and selection
 * icon and menu sizes.
 */
package unnamed;

/**
 * Each field is a static final int with a constant initializer, so Java copies the value into
 * every class that reads it. Changing a value here needs those classes rebuilt. No two fields
 * share a value.
 */
public final class DimenRes {
    /**
     * Height and width come as separate ids, with _h and _w suffixes, for both the default and the
     * minimum size.
     */
    public static final int app_defaultsize_h = 0x7f080000;
    public static final int app_defaultsize_w = 0x7f080001;
    public static final int app_minimumsize_h = 0x7f080002;
    public static final int app_minimumsize_w = 0x7f080003;
    /**
     * Radius ids come as an initial and a maximum value under one prefix.
     */
    public static final int click_animation_init_radius = 0x7f080010;
    public static final int click_animation_max_radius = 0x7f080011;
    public static final int color_button_height = 0x7f080012;
    public static final int color_picker_gradient_margin = 0x7f080013;
    public static final int config_min_scaling_span = 0x7f080014;
    public static final int config_min_scaling_touch_major = 0x7f080015;
    public static final int default_text_control_size = 0x7f08001c;
    public static final int dropdown_item_divider_height = 0x7f08001d;
    public static final int dropdown_item_height = 0x7f08001e;
    /**
     * Button ids follow gamepad_button_<letter>_<side>[_size], with four sides for each letter. x
     * and y have a base id with no size suffix plus _large and _xlarge, while a and b have only
     * _large and _xlarge.
     */
    public static final int gamepad_button_a_bottom_large = 0x7f080027;
    public static final int gamepad_button_a_bottom_xlarge = 0x7f080028;
    public static final int gamepad_button_a_left_large = 0x7f080029;
    public static final int gamepad_button_a_left_xlarge = 0x7f08002a;
    public static final int gamepad_button_a_right_large = 0x7f08002b;
    public static final int gamepad_button_a_right_xlarge = 0x7f08002c;
    public static final int gamepad_button_a_top_large = 0x7f08002d;
    public static final int gamepad_button_a_top_xlarge = 0x7f08002e;
    public static final int gamepad_button_b_bottom_large = 0x7f08002f;
    public static final int gamepad_button_b_bottom_xlarge = 0x7f080030;
    public static final int gamepad_button_b_left_large = 0x7f080031;
    public static final int gamepad_button_b_left_xlarge = 0x7f080032;
    public static final int gamepad_button_b_right_large = 0x7f080033;
    public static final int gamepad_button_b_right_xlarge = 0x7f080034;
    public static final int gamepad_button_b_top_large = 0x7f080035;
    public static final int gamepad_button_b_top_xlarge = 0x7f080036;
    /**
     * From here on x and y each carry a base id without a size suffix, giving twelve ids per
     * letter against eight for a and b.
     */
    public static final int gamepad_button_x_bottom = 0x7f080037;
    public static final int gamepad_button_x_bottom_large = 0x7f080038;
    public static final int gamepad_button_x_bottom_xlarge = 0x7f080039;
    public static final int gamepad_button_x_left = 0x7f08003a;
    public static final int gamepad_button_x_left_large = 0x7f08003b;
    public static final int gamepad_button_x_left_xlarge = 0x7f08003c;
    public static final int gamepad_button_x_right = 0x7f08003d;
    public static final int gamepad_button_x_right_large = 0x7f08003e;
    public static final int gamepad_button_x_right_xlarge = 0x7f08003f;
    public static final int gamepad_button_x_top = 0x7f080040;
    public static final int gamepad_button_x_top_large = 0x7f080041;
    public static final int gamepad_button_x_top_xlarge = 0x7f080042;
    public static final int gamepad_button_y_bottom = 0x7f080043;
    public static final int gamepad_button_y_bottom_large = 0x7f080044;
    public static final int gamepad_button_y_bottom_xlarge = 0x7f080045;
    public static final int gamepad_button_y_left = 0x7f080046;
    public static final int gamepad_button_y_left_large = 0x7f080047;
    public static final int gamepad_button_y_left_xlarge = 0x7f080048;
    public static final int gamepad_button_y_right = 0x7f080049;
    public static final int gamepad_button_y_right_large = 0x7f08004a;
    public static final int gamepad_button_y_right_xlarge = 0x7f08004b;
    public static final int gamepad_button_y_top = 0x7f08004c;
    public static final int gamepad_button_y_top_large = 0x7f08004d;
    public static final int gamepad_button_y_top_xlarge = 0x7f08004e;
    /**
     * Overall height and width each have three variants, base, _large and _xlarge, matching the
     * suffix scheme of the x and y buttons.
     */
    public static final int gamepad_height = 0x7f08004f;
    public static final int gamepad_height_large = 0x7f080050;
    public static final int gamepad_height_xlarge = 0x7f080051;
    public static final int gamepad_width = 0x7f080052;
    public static final int gamepad_width_large = 0x7f080053;
    public static final int gamepad_width_xlarge = 0x7f080054;
    /**
     * The ids from here to the end are single values with no size variants.
     */
    public static final int mouse_button_height = 0x7f080055;
    public static final int progress_bar_height = 0x7f080056;
    public static final int progress_bar_padding = 0x7f080057;
    /**
     * Selection icon and menu each have a width and a height id.
     */
    public static final int selection_icon_height = 0x7f08005e;
    public static final int selection_icon_width = 0x7f08005f;
    public static final int selection_menu_height = 0x7f080060;
    public static final int selection_menu_width = 0x7f080061;
}
