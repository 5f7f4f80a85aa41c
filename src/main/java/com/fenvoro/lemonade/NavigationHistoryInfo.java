/*
 * Keeps a back/forward navigation list as parallel title and url arrays plus a current index. The
 * getters read at or beside the index and return "" when out of range, the onNavigation methods
 * move the index and assert its bounds, and appendNewHistory cuts off forward entries before
 * appending.
 */
package com.fenvoro.lemonade;

import junit.framework.Assert;

public class NavigationHistoryInfo {
	
	/**
	 * The arrays are stored as given, not copied, and must be the same length for toString and
	 * appendNewHistory.
	 */
	public NavigationHistoryInfo(int currentIndex, String title[], String url[]) {
		mCurrentIndex = currentIndex;
		mTitle = title;
		mUrl = url;
	}
	
	@Override
	public String toString() {
		String str = "NavigationHistoryInfo index=" + mCurrentIndex + "\n";
		for (int i = 0; i < mTitle.length; i++) {
			str += " history[" + i + "]: title=" + mTitle[i] + " url=" + mUrl[i] + "\n";
		}
		
		
		return str;
	}
	
	public String getCurrentUrl() {
		if (mCurrentIndex >= 0 && mCurrentIndex < mUrl.length) {
			return mUrl[mCurrentIndex];
		} else {
			return "";
		}
	}
	
	public String getPrevUrl() {
		int idx = mCurrentIndex - 1; 
		if (idx >= 0 && idx < mUrl.length) {
			return mUrl[idx];
		} else {
			return "";
		}
	}
	
	public String getNextUrl() {
		int idx = mCurrentIndex + 1; 
		if (idx >= 0 && idx < mUrl.length) {
			return mUrl[idx];
		} else {
			return "";
		}
	}
	
	public void onNavigationBack() {
		mCurrentIndex--;
		Assert.assertTrue(mCurrentIndex >= 0);
	}
	
	public void onNavigationNext() {
		mCurrentIndex++;
		Assert.assertTrue(mCurrentIndex < mUrl.length);
	}
	
	public void appendNewHistory(String url, String title) {
		// Entries after the current index are dropped: with index 1 in 4 entries, the new arrays
		// hold 3, keep entries 0 and 1, put the new page at 2, and move the index to 2.
		String newTitle[] = new String[mCurrentIndex + 2];
		String newUrl[] = new String[mCurrentIndex + 2];		
		for (int i = 0; i <= mCurrentIndex; i++) {
			newUrl[i] = mUrl[i];
			newTitle[i] = mTitle[i];
		}
		newUrl[mCurrentIndex + 1] = url;
		newTitle[mCurrentIndex + 1] = title;
		
		mUrl = newUrl;
		mTitle = newTitle;
		mCurrentIndex ++;
	}

	public int mCurrentIndex;
	public String mTitle [];
	public String mUrl[];
}
