/*
 * When its timer fires, cancels and clears the fetcher's timer, then reports a timeout through
 * URLFetcher.onTimeout.
 */
package unnamed;

import com.fenvoro.lemonade.URLFetcher;

import java.util.TimerTask;

public class FetchTimeoutTask extends TimerTask
{
	final URLFetcher fetcher;
	
	public FetchTimeoutTask(URLFetcher fetcher)
	{
		this.fetcher = fetcher;
	}
	
	@Override
	public void run() 
	{
		URLFetcher.getTimer(fetcher).cancel();
		URLFetcher.setTimer(fetcher, null);
		URLFetcher.onTimeout(fetcher);
	}
}
