/*
 * Holds the user level and portal-icon visibility that loadSettings fills in.
 */
package unnamed;

public class AppWorldSettings {

    public AppWorldSettings(AppWorldManager manager) {
        this.manager = manager;
    }

    final AppWorldManager manager;

    public boolean hidePortIcon;
    public int userLevel;
}
