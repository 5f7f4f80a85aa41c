package unnamed;

import android.graphics.Point;

public abstract interface TabStateListener {
  public abstract void onProgressChanged(BrowserTab paramComboPuffinView, int progress);
  public abstract void onTabHidden(BrowserTab paramComboPuffinView);
  public abstract void onTabShown(BrowserTab paramComboPuffinView);
  /**
   * Fills the point with the tab width in x and height in y.
   */
  public abstract void getTabSize(Point paramPoint);
}
