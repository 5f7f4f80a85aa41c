/*
 * Drives BrowserActivity through Robolectric controllers after AppStart.launch, then checks its
 * views, the active page's shadow and the intents it starts. Engine callbacks are called on the
 * BrowserClient singleton by reflection, the way the native side would call them. Taps go through
 * the activity's own dispatchTouchEvent, so they reach the page only if that activity holds the
 * page surface. Most steps are followed by AppStart.settle, which runs the work the launch, the
 * intents and the callbacks posted; the checks that follow rely on that work having run.
 */
package com.fenvoro.singletab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvoro.app.BrowserActivity;
import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;

import engine.ShadowPuffinPage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.TabManager;

/**
 * The single-tab screen (run as BrowserActivity, its screen in this build) started by an intent
 * while the app runs: its page in the primary tab, the connection state it hears from the client,
 * VIEW intents, the overflow menu, and fullscreen undone by back. The screens of the other methods
 * keep the page surface, so the one that closes its screen runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SingleTabActivityTest {

    /**
     * The application context, used to build intents, read string resources and get the clipboard
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app, then the screen, and lets the engine create its page. */
    private ActivityController<BrowserActivity> startScreen() throws Exception {
        // The app must already run before the screen is built; setup() takes the screen through
        // create, start and resume, and settle then lets the engine create its page before the
        // caller reads it.
        AppStart.launch(null);
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class)).setup();
        AppStart.settle();
        return c;
    }

    /**
     * Calls an int-taking BrowserClient callback by name, as the engine would; unlike the helper
     * of the same name in ConnectionViewTest, it does not idle the main looper afterwards.
     */
    private static void engine(String callback, int value) {
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), callback, ClassParameter.from(int.class, value));
    }

    /** A tap in the middle of the activity's window; returns the touch events the page's engine got. */
    private static int tap(Activity activity, PuffinPage page) {
        // The result is a difference, so touch events the page got during launch or from earlier
        // taps are not counted.
        int before = ShadowPuffinPage.of(page).getTouchEvents();
        View root = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Both events hit the centre of the decor view, the up 50 ms after the down; when this
        // activity holds the page surface the callers expect 2, one per event.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        // Settling before the second read lets any work the dispatch posted run before the count
        // is taken.
        AppStart.settle();
        return ShadowPuffinPage.of(page).getTouchEvents() - before;
    }

    @Test
    public void aClosedScreenGivesThePageSurfaceBackToTheMainScreen() throws Exception {
        // At first the main screen holds the page surface, so both events of a tap reach the
        // current tab's page.
        Activity main = AppStart.launch(null);
        PuffinPage page = TabManager.getInstance().getCurrentView().getPuffinPage();
        assertEquals(2, tap(main, page));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Main is paused before the screen is built and stopped only after it has settled, the
        // order the system uses when one activity starts another on top of it.
        instrumentation.callActivityOnPause(main);
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class)).setup();
        AppStart.settle();
        instrumentation.callActivityOnStop(main);
        SingleTabMainView screen = c.get().mMainView;
        // The screen has taken the page surface: its web content view is now the parent of the
        // content view.
        assertSame(screen.mWebContentView, screen.mContent.getParent());

        // Back closes the screen: the main screen comes forward, then the screen stops.
        c.get().onBackPressed();
        // The order again follows the system: the closing screen pauses, main restarts, starts and
        // resumes, and only then is the screen stopped and destroyed; the tap afterwards shows
        // both events reach the page through main again.
        c.pause();
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        c.stop().destroy();
        AppStart.settle();
        assertEquals(2, tap(main, page));

        // Started again, the screen takes the page surface again.
        screen = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)).setup().get().mMainView;
        // A fresh screen, built after the first was destroyed, takes the surface just as the first
        // one did.
        AppStart.settle();
        assertSame(screen.mWebContentView, screen.mContent.getParent());
    }

    @Test
    public void thePageOpensInTheTabAndAViewIntentLoadsItsUrl() throws Exception {
        ActivityController<BrowserActivity> c = startScreen();
        BrowserActivity a = c.get();
        PuffinPage page = a.mTabManager.getActivePage();
        // The tab opens the default_homepage string resource, and the URL field shows that same
        // text.
        String home = app.getString(R.string.default_homepage);
        assertSame(page, a.mTabManager.mPrimaryTab.mContent);
        assertEquals(home, ShadowPuffinPage.of(page).getCurrentUrl());
        assertTrue(ShadowPuffinPage.of(page).isActive());
        assertEquals(home, a.mMainView.mUrlView.getText().toString());
        // getPage looks the page up by the id its shadow reports and must return this same object.
        assertSame(page, a.getPage(ShadowPuffinPage.of(page).getPageId()));

        // newIntent hands the VIEW intent to the running activity; the same page object then loads
        // the intent's data URI, and the URL field follows it.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/next")));
        AppStart.settle();
        assertEquals("https://example.com/next", ShadowPuffinPage.of(page).getCurrentUrl());
        assertEquals("https://example.com/next", a.mMainView.mUrlView.getText().toString());
    }

    @Test
    public void theConnectionStateComesFromTheClientsListener() throws Exception {
        BrowserActivity a = startScreen().get();
        View notice = a.mMainView.mConnectionView;
        // The connection notice starts hidden.
        assertEquals(View.GONE, notice.getVisibility());

        // Error 3 shows the notice with the no-internet text, and state 2 from the
        // connection-state callback hides it again.
        engine("onReportConnectionErrorNativeCallback", 3);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(app.getString(R.string.no_internet_connection), a.mMainView.mConnectionView.getText().toString());
        engine("onConnectionStateChangedNativeCallback", 2);
        assertEquals(View.GONE, notice.getVisibility());
        // Error 0 (network not ready) after a first connection reads as reconnecting.
        engine("onReportConnectionErrorNativeCallback", 0);
        // Same callback, different code and moment: here error 0 gives the reconnecting text
        // instead of the no-internet text seen for error 3.
        assertEquals(app.getString(R.string.connection_reconnecting), a.mMainView.mConnectionView.getText().toString());
    }

    @Test
    public void theOverflowMenuOpensCopiesAndHandsOnTheUrlAndBackClosesIt() throws Exception {
        BrowserActivity a = startScreen().get();
        String home = app.getString(R.string.default_homepage);
        ViewGroup toolbar = a.mMainView.mToolbarView;
        // The overflow button is the toolbar's last child; the popup it opens is then taken from
        // ShadowPopupMenu.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        Menu menu = popup.getMenu();
        assertEquals(3, menu.size());
        assertEquals("Open in app", menu.getItem(0).getTitle().toString());
        assertEquals("Open in browser", menu.getItem(1).getTitle().toString());
        assertEquals("Copy link", menu.getItem(2).getTitle().toString());
        // Back with the menu open only closes the menu; the activity keeps running.
        a.onBackPressed();
        assertFalse(a.mMainView.isMenuShowing());
        assertFalse(a.isFinishing());

        String[] started = new String[2];
        // Each pass reopens the menu, since choosing an item closes it; items 0 and 1 start a
        // BROWSABLE activity whose data string goes into started, and item 2 only copies to the
        // clipboard, so started needs two slots.
        for (int i = 0; i < 3; i++) {
            toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
            popup = ShadowPopupMenu.getLatestPopupMenu();
            popup.getMenu().performIdentifierAction(popup.getMenu().getItem(i).getItemId(), 0);
            assertFalse(a.mMainView.isMenuShowing());
            if (i < 2) {
                Intent intent = shadowOf(a).getNextStartedActivity();
                assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
                started[i] = intent.getDataString();
            }
        }
        assertEquals(home.replace("https://", "puffins://"), started[0]);
        assertEquals(home, started[1]);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(home, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A secure page whose query holds a plain link: only the page's own scheme changes.
        a.mTabManager.getActivePage().loadUrl("https://example.com/share?u=http://other.example/");
        AppStart.settle();
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(popup.getMenu().getItem(0).getItemId(), 0);
        assertEquals("puffins://example.com/share?u=http://other.example/", shadowOf(a).getNextStartedActivity().getDataString());
        // With no menu showing and no fullscreen, back finishes the screen.
        a.onBackPressed();
        AppStart.settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPageGoesFullscreenAndBackLeavesIt() throws Exception {
        BrowserActivity a = startScreen().get();
        PuffinPage page = a.mTabManager.getActivePage();
        View decor = a.getWindow().getDecorView();
        // Fullscreen is entered through the page's own callback, as the engine would call it.
        page.onBrowserPageEnterFullscreenNativeCallback();
        assertTrue(a.isFullscreen());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, a.mMainView.mToolbarView.getVisibility());
        AppStart.settle();
        // After settling, the decor view's system UI visibility has every bit of the 0x1007 mask
        // set.
        assertEquals(0x1007, decor.getSystemUiVisibility() & 0x1007);

        // Back while fullscreen is taken by the screen: it sends exitFullscreen to the page,
        // clears the window flag and the mask bits, shows the toolbar again and leaves the
        // activity running.
        a.onBackPressed();
        AppStart.settle();
        assertFalse(a.isFinishing());
        assertFalse(a.isFullscreen());
        assertTrue(ShadowPuffinPage.of(page).getCommands().contains("exitFullscreen"));
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0, decor.getSystemUiVisibility() & 0x1007);
        assertEquals(View.VISIBLE, a.mMainView.mToolbarView.getVisibility());
    }
}
