/*
 * Supplies the two pages of the welcome pager: WelcomeIntroPage at position 0 and
 * WelcomeAnimationPage otherwise. Each page view doubles as its key object, which isViewFromObject
 * compares by identity. Views are added to and removed from the container directly.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoro.app.welcomePage.WelcomePageActivity;

public class WelcomePagerAdapter extends PagerAdapter
{
  protected WelcomePageActivity activity;

  public WelcomePagerAdapter(WelcomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public int getCount()
  {
    return 2;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    View view;
    switch (position)
    {
    case 0:
      view = new WelcomeIntroPage(this.activity);
      break;
    // getCount limits positions to 0 and 1, so this branch serves position 1.
    default:
      view = new WelcomeAnimationPage(this.activity);
      break;
    }
    // Tags each page with its simple class name, for example "WelcomeIntroPage".
    view.setTag(view.getClass().getSimpleName());
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }
}
