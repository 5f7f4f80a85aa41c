/*
 * Launches the main activity under Robolectric, drives it the way users and the system do, and
 * checks what each event leaves in TabManager, the views and the engine client's shadow. Covered
 * events are the first page and toolbar, VIEW intents, back-key steps, toolbar navigation and
 * menu, life-cycle and memory calls, connectivity changes, font cleanup, permission routing and a
 * start whose engine library failed. Each test keeps its launched activity in a field so quit()
 * can destroy it. Engine callbacks are invoked by reflection, and the main looper is idled after
 * each event so assertions see the work the activity posted.
 */
package com.fenvoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;

import engine.ShadowBrowserClient;
import engine.ShadowPuffinPage;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.NetworkStateReceiver;
import unnamed.PermissionHelper;
import unnamed.TabManager;

/**
 * The main screen from the app's start: first page, VIEW intents, the back key, the toolbar with
 * its menu, and the life cycle handed to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LemonActivityTest {

    /**
     * OTHER shares the host of WINDOW, so the menu's open-in-app item can be checked as the same
     * address under the puffins scheme.
     */
    private static final String WINDOW = "https://example.com/window";
    private static final String OTHER = "https://example.com/other";

    /**
     * Set by each test that launches; quit() destroys it only when set, so the library-failure
     * test, which never assigns it, skips this teardown.
     */
    private Activity activity;
    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

    /** The user leaves the app: its own teardown runs, as at the end of the process. */
    @After
    public void quit() {
        if (activity != null) {
            instrumentation.callActivityOnDestroy(activity);
            // Idling runs whatever the destroy path posted to the main looper before the test
            // finishes.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsFirstPageAndWindowToolbarShowsTitleAndUrl() throws Exception {
        // A null start URL makes the launch open the fb_homepage string, as the next asserts check
        // on both the client and the first page.
        activity = AppStart.launch(null);
        String home = activity.getString(R.string.fb_homepage);

        assertEquals(View.GONE, activity.findViewById(R.id.splash_view).getVisibility());
        // The client shadow keeps every URL it was asked to open; the last one must be the home
        // page.
        assertEquals(home, last(client().getOpenedUrls()));
        assertEquals("1.0", client().getClientVersion());
        assertEquals(1, tabs().getTabCount());
        PuffinPage page = currentPage();
        assertEquals(home, ShadowPuffinPage.of(page).getCurrentUrl());
        // Plays the engine reporting the page title; TabManager must take it up as the current
        // tab's title.
        engine(page, "onBrowserPageDidSetTitleNativeCallback", "Home");
        assertEquals("Home", tabs().getCurrentTitle());
        assertEquals(home, tabs().getCurrentUrl());
        // The home page shows without the toolbar.
        assertEquals(View.GONE, activity.findViewById(R.id.tool_bar).getVisibility());

        // A window the engine opens slides the toolbar in, with its title and URL.
        PuffinPage window = client().openWindow(WINDOW);
        // settle lets the new window finish sliding in; without it the window is not ready and the
        // toolbar stays hidden, as the unready-window step of the back-key test shows.
        AppStart.settle();
        engine(window, "onBrowserPageDidSetTitleNativeCallback", "Window Title");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_bar).getVisibility());
        assertEquals("Window Title", text(R.id.browser_view_title));
        assertEquals(WINDOW, text(R.id.browser_view_url));
    }

    @Test
    public void viewIntentLoadsInCurrentTab() throws Exception {
        // A start URL takes the place of the home page in the first tab.
        activity = AppStart.launch(OTHER);
        PuffinPage home = currentPage();
        assertEquals(OTHER, ShadowPuffinPage.of(home).getCurrentUrl());
        assertEquals(OTHER, tabs().getCurrentUrl());

        PuffinPage window = client().openWindow(WINDOW);
        AppStart.settle();
        // Counts the home page's requests so the MAIN intent below can be shown to request
        // nothing.
        int requested = ShadowPuffinPage.of(home).getRequestedUrls().size();
        // An intent without data changes neither the tab count (still home plus window) nor the
        // home page's requests.
        newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(2, tabs().getTabCount());
        assertEquals(requested, ShadowPuffinPage.of(home).getRequestedUrls().size());

        // A URL hides the toolbar, closes the window and loads in the remaining tab.
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WINDOW + "/next")));
        assertEquals(View.GONE, activity.findViewById(R.id.tool_bar).getVisibility());
        assertEquals(1, tabs().getTabCount());
        // isClosedInEngine shows the window's page itself was closed, not only dropped from
        // TabManager.
        assertTrue(ShadowPuffinPage.of(window).isClosedInEngine());
        assertEquals(WINDOW + "/next", last(ShadowPuffinPage.of(home).getRequestedUrls()));
        assertEquals(WINDOW + "/next", ShadowPuffinPage.of(home).getCurrentUrl());
        assertEquals(WINDOW + "/next", tabs().getCurrentUrl());
    }

    @Test
    public void backKeyExitsFullscreenHidesToolbarGoesBackClosesUnreadyTabThenLeaves() throws Exception {
        activity = AppStart.launch(null);
        String home = activity.getString(R.string.fb_homepage);
        PuffinPage homePage = currentPage();
        View toolbar = activity.findViewById(R.id.tool_bar);

        // A window's video goes fullscreen: back leaves fullscreen and the toolbar comes back.
        PuffinPage window = client().openWindow(WINDOW);
        AppStart.settle();
        // Fullscreen hides the toolbar; the next back must leave fullscreen through the
        // exitFullscreen command and keep the window open.
        engine(window, "onBrowserPageEnterFullscreenNativeCallback");
        assertEquals(View.GONE, toolbar.getVisibility());
        back();
        assertTrue(ShadowPuffinPage.of(window).getCommands().contains("exitFullscreen"));
        assertFalse(tabs().getCurrentView().isFullscreen());
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // Back hides the toolbar and closes the window.
        back();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(1, tabs().getTabCount());
        assertTrue(ShadowPuffinPage.of(window).isClosedInEngine());

        // A window still sliding in (toolbar not shown yet) is closed.
        PuffinPage unready = client().openWindow(WINDOW + "/2");
        // Not settled, so the window is not ready yet; back must still close it.
        assertFalse(tabs().getCurrentView().isReady());
        back();
        assertEquals(1, tabs().getTabCount());
        assertTrue(ShadowPuffinPage.of(unready).isClosedInEngine());

        // History back in the home tab.
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(OTHER)));
        // The VIEW intent to OTHER gave the home tab a history entry, so this back goes to the
        // home page instead of offering to leave.
        back();
        assertEquals(home, ShadowPuffinPage.of(homePage).getCurrentUrl());
        assertEquals(home, tabs().getCurrentUrl());

        // Nothing left to go back to: a toast, which lapses after 2 s; a press within it leaves.
        back();
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        // Advancing 2000 ms lets the first toast's window lapse, so the next press shows a second
        // toast and does not leave.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // Pressed with no time passing, inside the second toast's window: the task moves to back
        // and no third toast appears.
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void toolbarBackForwardAndMenu() throws Exception {
        activity = AppStart.launch(null);
        PuffinPage window = client().openWindow(WINDOW);
        AppStart.settle();
        // Loading OTHER in the window gives it one entry to go back to and none forward, which the
        // button states below reflect.
        window.loadUrl(OTHER);
        AppStart.settle();
        View navBack = activity.findViewById(R.id.nav_back);
        View navForward = activity.findViewById(R.id.nav_forward);
        assertTrue(navBack.isEnabled());
        assertFalse(navForward.isEnabled());

        // Back in the window's history returns it to WINDOW, which enables forward; forward then
        // restores OTHER.
        navBack.performClick();
        AppStart.settle();
        assertEquals(WINDOW, ShadowPuffinPage.of(window).getCurrentUrl());
        assertEquals(WINDOW, text(R.id.browser_view_url));
        assertTrue(navForward.isEnabled());
        navForward.performClick();
        AppStart.settle();
        assertEquals(OTHER, ShadowPuffinPage.of(window).getCurrentUrl());
        assertEquals(OTHER, text(R.id.browser_view_url));

        // Without history, back is enabled above two tabs and closes the top window.
        PuffinPage top = client().openWindow(WINDOW + "/top");
        AppStart.settle();
        // The top window has no history, yet with three tabs back stays enabled and closes it,
        // leaving the previous window on OTHER.
        assertTrue(navBack.isEnabled());
        navBack.performClick();
        AppStart.settle();
        assertEquals(2, tabs().getTabCount());
        assertTrue(ShadowPuffinPage.of(top).isClosedInEngine());
        assertEquals(OTHER, text(R.id.browser_view_url));

        // The menu: open in app (puffin schemes), open in browser, copy link.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the activities started at launch (welcome page)
        }
        // With -1 the menu is only read and dismissed; the current tab is still the window on
        // OTHER.
        assertEquals(Arrays.asList("Open in app", "Open in browser", "Copy link"), menuItem(-1));
        menuItem(0);
        // Open in app keeps host and path and swaps the https scheme for puffins.
        assertOpened("puffins://example.com/other");
        menuItem(1);
        assertOpened(OTHER);
        // Copy link fills the system clipboard and also hands the text to the engine, which the
        // client shadow records.
        menuItem(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(OTHER, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(OTHER, last(client().getClipboardTexts()));

        // No app takes the link: a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric fails a start that no activity resolves; the menu
        // must answer with the puffin_not_installed toast.
        menuItem(0);
        assertEquals(activity.getString(R.string.puffin_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifeCycleAndMemoryReachClientAndTabs() throws Exception {
        activity = AppStart.launch(null);
        PuffinPage home = currentPage();
        assertTrue(networkReceiverRegistered());
        assertTrue(BrowserClient.getInstance().isForeground());

        // Copies the calls made so far; only the ones after this point are compared at the end.
        List<String> calls = new ArrayList<String>(client().getCalls());
        instrumentation.callActivityOnPause(activity);
        assertFalse(networkReceiverRegistered());
        assertFalse(ShadowPuffinPage.of(home).isActive());
        assertTrue(ShadowPuffinPage.of(home).getCommands().contains("screenshot"));
        // Pause switches the client to background with a 5000 ms timeout, sets the page inactive
        // and asks it for a screenshot.
        assertEquals(5000, client().getBackgroundTimeout());
        instrumentation.callActivityOnResume(activity);
        assertTrue(networkReceiverRegistered());
        assertTrue(ShadowPuffinPage.of(home).isActive());
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        assertFalse(ShadowPuffinPage.of(home).isActive());
        // Stop, after pause, sends another background and leaves the client out of the foreground.
        assertFalse(BrowserClient.getInstance().isForeground());
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        assertTrue(networkReceiverRegistered());
        assertTrue(ShadowPuffinPage.of(home).isActive());
        assertTrue(BrowserClient.getInstance().isForeground());
        List<String> now = client().getCalls();
        // Pause, resume, pause, stop and then restart, start and resume yield five calls: the last
        // three steps together add a single foreground.
        assertEquals(Arrays.asList("background", "foreground", "background", "background", "foreground"),
                now.subList(calls.size(), now.size()));

        // Low memory closes the pages of the tabs between the first and the current one.
        PuffinPage[] windows = new PuffinPage[3];
        // Each window is settled before the next opens, giving tabs home, 0, 1 and 2 with window 2
        // current.
        for (int i = 0; i < windows.length; i++) {
            windows[i] = client().openWindow(WINDOW + "/" + i);
            AppStart.settle();
        }
        // Low memory closes the pages strictly between the first tab and the current one: windows
        // 0 and 1, not home and not window 2.
        activity.onLowMemory();
        AppStart.settle();
        assertFalse(ShadowPuffinPage.of(home).isClosedInEngine());
        assertTrue(ShadowPuffinPage.of(windows[0]).isClosedInEngine());
        assertTrue(ShadowPuffinPage.of(windows[1]).isClosedInEngine());
        assertFalse(ShadowPuffinPage.of(windows[2]).isClosedInEngine());
        // 15, 5 and 60 are the ComponentCallbacks2 levels RUNNING_CRITICAL, RUNNING_MODERATE and
        // MODERATE; the limits the client recorded, earlier ones included, must read 0, 1, 2, 0.
        activity.onTrimMemory(15);
        activity.onTrimMemory(5);
        activity.onTrimMemory(60);
        assertEquals(Arrays.asList(0, 1, 2, 0), client().getTabLimits());
    }

    @Test
    public void networkLossAndReturnReachTheEngineAndTheScreen() throws Exception {
        activity = AppStart.launch(null);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        TextView banner = (TextView) activity.findViewById(R.id.no_connection_view);

        // A null active network plays a lost connection; the broadcast then reaches the registered
        // NetworkStateReceiver.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.settle();
        // poll:false must be the last client call, so nothing reaches the engine after polling is
        // switched off.
        assertEquals("poll:false", last(client().getCalls()));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.no_internet_connection), banner.getText().toString());
        assertEquals(activity.getString(R.string.connection_unreachable), text(R.id.msg));
        assertTrue(activity.findViewById(R.id.msg).isShown());

        // Restoring the saved network and broadcasting again plays the connection coming back.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStart.settle();
        assertTrue(client().getCalls().contains("poll:true"));
        assertEquals(2, client().getConnectionState());
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(activity.findViewById(R.id.msg).isShown());
    }

    @Test
    public void aNewVersionClearsTheOldFontsBeforeItStarts() throws Exception {
        // A file in a subfolder of the app's fonts dir plays fonts left by an earlier version; the
        // launch must remove that whole folder.
        File stale = new File(new File(RuntimeEnvironment.getApplication().getDir("fonts", 0), "old"), "stale.ttf");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[] {1});
        activity = AppStart.launch(null);
        assertFalse(stale.getParentFile().exists());
    }

    @Test
    public void permissionAnswersOfTwoScreensEachReachTheirOwnRequest() throws Exception {
        activity = AppStart.launch(null);
        // A second screen, built over the launched app, asks for its own permission while the
        // first request is still open.
        Activity single = Robolectric.buildActivity(BrowserActivity.class, new Intent(activity, BrowserActivity.class)).setup().get();
        List<String> answered = new ArrayList<String>();
        String[] camera = {Manifest.permission.CAMERA};
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionHelper.requestPermission(activity, camera, results -> answered.add("camera"));
        int cameraCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        PermissionHelper.requestPermission(single, location, results -> answered.add("location"));
        int locationCode = shadowOf(single).getLastRequestedPermission().requestCode;
        // Each answer goes to the activity and request code that asked; the list shows each
        // callback ran once, for its own request.
        activity.onRequestPermissionsResult(cameraCode, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        single.onRequestPermissionsResult(locationCode, location, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("camera", "location"), answered);
    }

    @Test
    public void aStartWithoutTheEngineLibraryShowsWhyAndClosesCleanly() throws Exception {
        // Sets the static flag as if the native library had failed to load; the finally block
        // resets it so later tests start normally.
        ReflectionHelpers.setStaticField(LemonActivity.class, "libraryLoadFailed", true);
        try {
            ActivityController<LemonActivity> start = Robolectric.buildActivity(LemonActivity.class).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Walking pause, stop and destroy with the dialog up checks the screen can close
            // without throwing.
            start.pause().stop().destroy();
        } finally {
            ReflectionHelpers.setStaticField(LemonActivity.class, "libraryLoadFailed", false);
        }
    }

    private static ShadowBrowserClient client() {
        return ShadowBrowserClient.current();
    }

    private static TabManager tabs() {
        return TabManager.getInstance();
    }

    private static PuffinPage currentPage() {
        // The page of the tab TabManager holds as current.
        return tabs().getCurrentView().getPuffinPage();
    }

    private static String last(List<String> list) {
        // Throws on an empty list; each caller uses it only after something was recorded.
        return list.get(list.size() - 1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Calls a page callback as the engine does, then runs what it posted. */
    private static void engine(PuffinPage page, String callback, String... args) {
        // Every argument is passed as a String, so only callbacks whose parameters are all strings
        // can be played this way; those used take zero or one.
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = ClassParameter.from(String.class, args[i]);
        }
        // Reflection reaches the callback whatever its visibility, as the engine would call it.
        ReflectionHelpers.callInstanceMethod(page, callback, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void newIntent(Intent intent) {
        instrumentation.callActivityOnNewIntent(activity, intent);
        // Idling runs what onNewIntent posted, such as closing windows and loading the URL.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press and release of the back key, then what it posted without time passing. */
    private void back() {
        // Both down and up must be consumed; a back key the activity did not handle fails the test
        // here.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Idles without moving the clock, so a toast's back window cannot lapse between presses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the toolbar menu and picks the item at position (none for -1); returns the labels. */
    private List<String> menuItem(int position) {
        activity.findViewById(R.id.menu).performClick();
        // The popup is read from the application shadow as the most recently shown one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.menu_list);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf turns whatever the adapter holds into the label text.
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        if (position >= 0) {
            // The click is made with a null view; picking an item must also dismiss the popup.
            list.performItemClick(null, position, position);
            assertFalse(popup.isShowing());
        } else {
            // Dismissing leaves the popup closed so the next menu click opens it afresh.
            popup.dismiss();
        }
        return labels;
    }

    private void assertOpened(String url) {
        // Takes the next queued started activity, so intents are read in start order; this is why
        // the launch's own starts are drained first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    private static boolean networkReceiverRegistered() {
        // Scans the application's registered receivers for a NetworkStateReceiver whose filter has
        // CONNECTIVITY_ACTION; pause must remove it and resume add it back.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetworkStateReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }
}
