/*
 * Shows a swipeable series of welcome pages in a ViewPager and moves through them in response to
 * the listener's previous and next callbacks and to the back key. Next on the last page records a
 * tracking event and closes the activity, while back on the first page leaves through the default
 * handling.
 */
package com.fenvoro.app.welcomePage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenvoro.puffinFB.R;

import unnamed.EventTracker;
import unnamed.PageNavigationListener;
import unnamed.WelcomePagerAdapter;

public class WelcomePageActivity extends Activity implements PageNavigationListener {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_page_activity);

        // Get the ViewPager and set its PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        WelcomePagerAdapter welcomePagerAdapter = new WelcomePagerAdapter(this);
        // Keeps one page on each side of the current one built, so a neighbouring page is ready
        // when the pager moves to it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(welcomePagerAdapter);
    }

    @Override
    public void onPrevClicked() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 0) {
            viewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    @Override
    public void onNextClicked() {
        int currentItem = viewPager.getCurrentItem();
        // The last index is count minus one; with three pages, next from index 2 takes the else
        // branch.
        if (currentItem < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(currentItem + 1, true); 
        } else {
            EventTracker.track("GetStarted", "DataSavingIntroView");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            // Unlike onPrevClicked, this step back is not animated.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
}
