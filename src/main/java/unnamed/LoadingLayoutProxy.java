/*
 * Fans out each LoadingLayoutView setter call to every PullToRefreshHeader registered through
 * addListener, so one call updates all headers together. Headers are kept in a set, so the order
 * they are updated in is not fixed, and a header registered twice is still updated only once per
 * call. With no headers registered, every setter returns without doing anything.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.HashSet;
import java.util.Iterator;

public class LoadingLayoutProxy
  implements LoadingLayoutView
{
  /**
   * Raw set; only addListener adds to it, and it adds only non-null PullToRefreshHeader objects,
   * which is why the casts in the setters hold.
   */
  private final HashSet listeners ;
  
  public LoadingLayoutProxy()
  {
	  listeners=new HashSet();
	 
  }
  
  public void addListener(PullToRefreshHeader header)
  {
	  // A null header is dropped here rather than stored, so the setters never call a method on
	  // null.
	  if (header != null) {
		  listeners.add(header);
	    }
  }
  @Override
  public void setLoadingDrawable(Drawable drawable)
  {
    // Same loop in each setter: walk the set and pass the argument unchanged to the matching
    // header method.
    Iterator iterator = listeners.iterator();
    while (true)
    {
      if (!iterator.hasNext()) {
        return;
      }
      PullToRefreshHeader header = (PullToRefreshHeader)iterator.next();
      header.setLoadingDrawable(drawable);
    }
  }
  
  @Override
  public void setPercentLabel(CharSequence text)
  {
	  Iterator iterator = listeners.iterator();
	  while (true)
	    {
	      if (!iterator.hasNext()) {
	        return;
	      }
	      PullToRefreshHeader header = (PullToRefreshHeader)iterator.next();
	      header.setPercentLabel(text);
	    }
  }
  
  @Override
  public void setUsageSessionLabel(CharSequence text)
  {
    Iterator iterator = listeners.iterator();
    while (true)
    {
      if (!iterator.hasNext()) {
        return;
      }
      PullToRefreshHeader header = (PullToRefreshHeader)iterator.next();
      header.setUsageSessionLabel(text);
    }
  }
 
  @Override
  public void setUsageMonthLabel(CharSequence text)
  {
    Iterator iterator = listeners.iterator();
    while (true)
    {
      if (!iterator.hasNext()) {
        return;
      }
      PullToRefreshHeader header = (PullToRefreshHeader)iterator.next();
      header.setUsageMonthLabel(text);
    }
  }
  
  @Override
  public void setSavingMonthLabel(CharSequence text)
  {
    Iterator iterator = listeners.iterator();
    while (true)
    {
      if (!iterator.hasNext()) {
        return;
      }
      PullToRefreshHeader header = (PullToRefreshHeader)iterator.next();
      header.setSavingMonthLabel(text);
    }
  }
  
  @Override
  public void setOriginalMonthLabel(CharSequence text)
  {
	  Iterator iterator = listeners.iterator();
	  while (true)
	    {
	      if (!iterator.hasNext()) {
	        return;
	      }
	      PullToRefreshHeader header = (PullToRefreshHeader)iterator.next();
	      header.setOriginalMonthLabel(text);
	    }
  }
  
  
  
}
