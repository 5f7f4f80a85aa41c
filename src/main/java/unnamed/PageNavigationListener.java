/*
 * Callbacks for stepping back or forward between welcome pages.
 */
package unnamed;

public abstract interface PageNavigationListener
{
  public abstract void onPrevClicked();

  public abstract void onNextClicked();
}
