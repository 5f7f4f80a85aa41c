/*
 * Forwards a click on the welcome page's previous button to the layout's navigator.
 */
package unnamed;

import android.view.View;

  class PrevClickListener
    implements View.OnClickListener
  {
    final WelcomePageLayout layout;

    PrevClickListener(WelcomePageLayout layout)
    {
      this.layout = layout;
    }

    @Override
    public void onClick(View view)
    {
      this.layout.navigator.onPrevClicked();
    }
  }
