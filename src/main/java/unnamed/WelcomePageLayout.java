/*
 * Base view for one welcome page. A subclass names its layout resource, and the constructor
 * inflates it into this frame and wires any next_btn and prev_btn text views. The activity serves
 * as the PageNavigationListener that receives those clicks.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvoro.app.welcomePage.WelcomePageActivity;
import com.fenvoro.puffinFB.R;

abstract public class WelcomePageLayout extends FrameLayout
{
  protected final WelcomePageActivity activity;
  protected final PageNavigationListener navigator;

  public WelcomePageLayout(WelcomePageActivity activity)
  {
    super(activity);

    this.navigator = activity;
    this.activity = activity;

    // getLayoutResId runs during this superclass constructor, so a subclass's own fields are not
    // yet initialised when it is called.
    addView(inflate(getContext(), getLayoutResId(), null));

    final TextView next = (TextView) findViewById(R.id.next_btn);
    if (next != null) {
      next.setOnClickListener(new NextClickListener(this));
    }

    final TextView prev = (TextView) findViewById(R.id.prev_btn);
    if (prev != null)
      prev.setOnClickListener(new PrevClickListener(this));
  }

  abstract public int getLayoutResId();
}
