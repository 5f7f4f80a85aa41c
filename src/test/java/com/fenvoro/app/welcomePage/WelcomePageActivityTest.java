/*
 * Walks the tutorial through the app's start and its pager. The app's start must launch the
 * tutorial and log the intro event, and the activity is then built from that same intent. The
 * click helper presses a button inside the page it finds by tag, then settles so the pager's new
 * position can be read. The intent is opened twice to cover both ways out: back on the first page
 * and next on the last. A second launch must then start every activity except the tutorial.
 */
package com.fenvoro.app.welcomePage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenvoro.host.AppStart;
import com.fenvoro.puffinFB.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EventTracker;

/**
 * The first-run tutorial: opened once by the app's start, paged with next, previous and back,
 * finished by next on the last page or back on the first.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {

    /**
     * Creates, starts and resumes the activity from the given intent, so its pager is laid out
     * before any page is looked up by tag.
     */
    private static WelcomePageActivity open(Intent intent) {
        return Robolectric.buildActivity(WelcomePageActivity.class, intent).setup().get();
    }

    private static ViewPager pager(WelcomePageActivity activity) {
        return (ViewPager) activity.findViewById(R.id.view_pager);
    }

    /**
     * The tag picks whose button is pressed, because both pages carry a next button under the same
     * id.
     */
    private static void click(WelcomePageActivity activity, String page, int button) {
        pager(activity).findViewWithTag(page).findViewById(button).performClick();
        AppStart.settle();
    }

    @Test
    public void firstStartOpensTutorialOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.launch(null);
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(EventTracker.events.contains("MainView/ShowDataSavingIntroView/" + app.getString(R.string.fb_homepage)));

        WelcomePageActivity activity = open(tutorial);
        assertEquals(0, pager(activity).getCurrentItem());
        click(activity, "WelcomeIntroPage", R.id.next_btn);
        assertEquals(1, pager(activity).getCurrentItem());
        click(activity, "WelcomeAnimationPage", R.id.prev_btn);
        assertEquals(0, pager(activity).getCurrentItem());
        click(activity, "WelcomeIntroPage", R.id.next_btn);
        // On page 1 back only returns to page 0 and keeps the activity; only a second back, on the
        // first page, finishes it.
        activity.onBackPressed();
        assertEquals(0, pager(activity).getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Next on the last page finishes it too.
        WelcomePageActivity again = open(tutorial);
        click(again, "WelcomeIntroPage", R.id.next_btn);
        click(again, "WelcomeAnimationPage", R.id.next_btn);
        assertTrue(again.isFinishing());
        assertTrue(EventTracker.events.contains("DataSavingIntroView/GetStarted"));

        // The next start does not open it again.
        AppStart.launch(null);
        Intent next;
        // Drains every activity the second launch started; if it started none, the loop ends at
        // once and the check still holds.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(WelcomePageActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
