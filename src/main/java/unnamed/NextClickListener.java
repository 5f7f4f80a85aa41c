/*
 * Forwards a click on the welcome page's next button to the layout's navigator.
 */
package unnamed;

import android.view.View;

  class NextClickListener
    implements View.OnClickListener
  {
    final WelcomePageLayout layout;

    NextClickListener(WelcomePageLayout layout)
    {
      this.layout = layout;
    }

    @Override
    public void onClick(View view)
    {
      this.layout.navigator.onNextClicked();
    }
  }
