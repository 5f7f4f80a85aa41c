/*
 * Holds integer ids for array resources as compile-time constants, which callers such as
 * PuffinWebView.syncSettings pass to Resources lookups. Most names come in pairs: a label array
 * and a matching _values array.
 */
package unnamed;

public final class ArrayRes {
    public static final int bookmark_edit_list = 0x7f070005;
    public static final int bookmark_edit_list_values = 0x7f070007;
    public static final int bookmark_sorting_list = 0x7f070006;
    public static final int gamepad_keys = 0x7f070009;
    public static final int pref_download_to_where_choices = 0x7f070000;
    public static final int pref_download_to_where_values = 0x7f07000a;
    public static final int pref_flash_mode_choices = 0x7f070001;
    /**
     * syncSettings maps positions in this array to plugin states: 0 is ON, 1 is ON_DEMAND and 2 is
     * OFF. Reordering its entries changes which state each stored value selects.
     */
    public static final int pref_flash_mode_values = 0x7f07000b;
    public static final int pref_flash_quality_choices = 0x7f070002;
    public static final int pref_flash_quality_values = 0x7f07000c;
    public static final int pref_gesture_menu_mode_choices = 0x7f070003;
    public static final int pref_gesture_menu_mode_values = 0x7f07000d;
    public static final int pref_http_tunnel_choices = 0x7f07000e;
    public static final int pref_http_tunnel_values = 0x7f07000f;
    public static final int pref_new_tab_mode_choices = 0x7f070004;
    public static final int pref_new_tab_mode_values = 0x7f070010;
    public static final int pref_set_data_savings_titles = 0x7f070011;
    public static final int pref_set_data_savings_values = 0x7f070012;
    public static final int save_to_dropbox_opts = 0x7f070013;
}
