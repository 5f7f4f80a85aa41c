/*
 * Cloud storage providers, each carrying a display label; UNKNOWN uses "?".
 */
package unnamed;

public enum CloudProvider {
    UNKNOWN("?"),
    DROPBOX("Dropbox"),
    GOOGLE_DRIVE("Google Drive");

    public String name;

    private CloudProvider(String name) {
        this.name = name;
    }
}
