package unnamed;

/**
 * The holder of a screen's active tab, handed to the views that follow it.
 */
public interface ActiveTabProvider {

    /**
     * The URL of the active tab's page.
     */
    String getActiveUrl();
}
