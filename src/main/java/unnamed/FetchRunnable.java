/*
 * Runs one fetch step for a URLFetcher: it reports cancellation if the fetcher is already
 * canceled, otherwise it starts the fetch, and in both cases it then wakes one thread waiting on
 * the fetcher's lock.
 */
package unnamed;

import com.fenvoro.lemonade.URLFetcher;

public class FetchRunnable implements Runnable 
{
	final URLFetcher fetcher;
	
	public FetchRunnable(URLFetcher fetcher)
	{
		this.fetcher = fetcher;
	}
	
	@Override
	public void run() 
	{
		if (URLFetcher.isCanceled(fetcher)) {
			URLFetcher.notifyCanceled(fetcher);
		} else {
			URLFetcher.startFetch(fetcher);
		}

		// notify requires the lock's monitor to be held, or it throws
		// IllegalMonitorStateException.
		synchronized (URLFetcher.getLock(fetcher)) {
			URLFetcher.getLock(fetcher).notify();
		}
	}

}
