/*
 * Maps layout names to fixed int ids passed to LayoutInflater.inflate to build view trees.
 */
package unnamed;

/**
 * Values rise strictly in declaration order, so no two share an id, and all of them start with
 * 0x7f03, which keeps them apart from the ids in DrawableRes, IdRes and MiscIds.
 */
public final class LayoutRes {
    public static final int auth_request_prompt = 0x7f030001;
    public static final int color_picker_advanced_component = 0x7f030007;
    public static final int color_picker_dialog_content = 0x7f030008;
    public static final int color_picker_dialog_title = 0x7f030009;
    public static final int date_time_picker_dialog = 0x7f03000b;
    public static final int date_time_suggestion = 0x7f03000c;
    public static final int diagnostics_view = 0x7f03000d;
    /**
     * CloudSaveDialog.showPrompt inflates this without a parent, so its root gets no layout
     * parameters from a container.
     */
    public static final int download_prompt = 0x7f03000e;
    public static final int dropdown_item = 0x7f03000f;
    public static final int flash_disabled_prompt = 0x7f030012;
    public static final int form_validation_message = 0x7f030013;
    public static final int game_pad_view_buttons = 0x7f030014;
    public static final int game_pad_view_direction = 0x7f030015;
    public static final int geolocation_permissions_prompt = 0x7f030016;
    public static final int img_refine_view = 0x7f03001d;
    public static final int mouse_pad_view = 0x7f030021;
    public static final int multi_field_time_picker_dialog = 0x7f030022;
    public static final int network_slow = 0x7f030023;
    public static final int network_speed_view = 0x7f030024;
    public static final int network_test_item_view = 0x7f030025;
    public static final int network_test_result_view = 0x7f030026;
    public static final int popup_menu_item = 0x7f030027;
    public static final int puffinview_dialog = 0x7f030028;
    public static final int select_dialog = 0x7f03002a;
    public static final int selection_menu = 0x7f03002b;
    public static final int small_connection_view = 0x7f03002c;
    public static final int text_control_dropdown_item = 0x7f03002e;
    public static final int two_field_date_picker = 0x7f03002f;
    /**
     * Inflated with the UploadProgressView itself as root, so its views become that FrameLayout's
     * children; it must contain upload_progress_text and upload_cancel.
     */
    public static final int upload_progress_view = 0x7f030030;
    public static final int video_loading_progress = 0x7f030031;
    public static final int video_preview = 0x7f030032;
}
