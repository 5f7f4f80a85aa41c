/*
 * Pull-to-refresh container whose content view is a BrowserTab's container view. The constructor
 * registers this object as the tab page's scroll listener and installs PullRefreshListener and
 * PullEventListener, so a pull reaches PullRefreshListener, which reloads the tab. When perform is
 * called in the RESET state it first reads DataUsageLogger figures and pushes them as labels
 * through the loading layout proxy, then calls onPageUpdated.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvoro.ui.widget.pullToRefresh.PullToRefreshBase;

public class PuffinRefreshView extends PullToRefreshBase implements PageAction
{
	BrowserTab comboPuffinView;
	private final OnRefreshListener refreshListener = new PullRefreshListener(this);
	
	private final HeaderScrollListener eventListener = new PullEventListener(this);
	  private boolean pullEnabled = true;
	  
	  public PuffinRefreshView(Context context, BrowserTab browserTab)
	  {
	    super(context);
	    // Assigned before initView runs, so the tab is already in place when the base-class init
	    // that follows executes.
	    this.comboPuffinView = browserTab;
		comboPuffinView.getPuffinPage().setScrollListener(this);  
	    initView(context);
	    setScrollingWhileRefreshingEnabled(true);
	    setOnRefreshListener(this.refreshListener);
	    setOnPullToRefreshEventListener(this.eventListener);
	  }
	  
	  private void initView(Context context)
	  {
	    super.init(context, null);
	  }
	  
	  private void updateDataUsage()
	  {
	    DataUsageLogger.getInstance().update();
	    long sessionUsage = DataUsageLogger.getInstance().getClientUsedSession();
	    long monthDelta = DataUsageLogger.getInstance().getMonthUsageDelta();
	    long monthTotal = DataUsageLogger.getInstance().getMonthServerTotal();
	    // Month delta as a whole percent of the month total, truncated toward zero: a delta of 250
	    // and a total of 1000 give 100 × 0.25 = 25, shown as "25".
	    int percent = (int)(100.0F * ((float)monthDelta / (float)monthTotal));
	    String percentLabel = "" + percent;
	    this.getLoadingLayoutProxy().setPercentLabel(percentLabel);
	    this.getLoadingLayoutProxy().setSavingMonthLabel(FormatUtils.formatBytes(monthDelta));
	    String originalLabel ="/" + FormatUtils.formatBytes(monthTotal);
	    this.getLoadingLayoutProxy().setOriginalMonthLabel(originalLabel);
	    // The usage label is what remains of the month total after the delta, e.g. 1000 − 250 =
	    // 750 bytes before formatting.
	    this.getLoadingLayoutProxy().setUsageMonthLabel(FormatUtils.formatBytes(monthTotal - monthDelta));
	    this.getLoadingLayoutProxy().setUsageSessionLabel(FormatUtils.formatBytes(sessionUsage));
	  }
	  
	  
	  public void setPullEnabled(boolean pullEnabled)
	  {
	    this.pullEnabled = pullEnabled;
	  }
	  
	  public void setComboPuffinView(BrowserTab browserTab)
	  {
	    this.comboPuffinView = browserTab;
	    // A null tab is stored but gets no scroll listener.
	    if (this.comboPuffinView != null)
	  	this.comboPuffinView.getPuffinPage().setScrollListener(this);
	  
	  }
	  
	  public BrowserTab getComboPuffinView()
	  {
	    return this.comboPuffinView;
	  }
	  
	  @Override
	  protected View createContentView(Context context, AttributeSet attrs)
	  {
	    return this.comboPuffinView.getContainerView();
	  }
	  
	  @Override
	  protected void refreshContent()
	  {
	    this.comboPuffinView.releaseResources();
	  }
	  
	 @Override
	 public void perform()
	  {
	    // Labels are refreshed only in RESET; onPageUpdated runs in every state.
	    if (this.getState() == State.RESET) {
	      updateDataUsage();
	    }
	    onPageUpdated();
	  }
	 
	  
	 
	 
	  
	
	
}
