/*
 * Holds one resource id, whose 0x7f0e prefix no other resource class here uses.
 */
package unnamed;

public final class MiscIds {
    public static final int select_action_menu = 0x7f0e0000;
}
