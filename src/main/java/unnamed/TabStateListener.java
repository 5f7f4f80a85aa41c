/*
 * Lets TabManager ask the UI for the tab area size and tell it when a tab view is shown or hidden;
 * it also carries page load progress.
 */
package unnamed;

import android.graphics.Point;

public abstract interface TabStateListener {
  public abstract void onProgressChanged(BrowserTab tab, int progress);
  public abstract void onTabHidden(BrowserTab tab);
  public abstract void onTabShown(BrowserTab tab);
  public abstract void getTabSize(Point size);
}
