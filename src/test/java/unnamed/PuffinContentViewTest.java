package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.PuffinPage;

import engine.ShadowBrowserClient;
import engine.ShadowPuffinPage;

import java.time.Duration;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The long-press menu of the page's content view. A touch on the page surface reaches the engine;
 * the engine reports the element under it and the long press; the user picks from the menu. One
 * launch: the content view is held once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinContentViewTest {

    private Activity activity;
    private PuffinPage page;
    private ShadowPuffinPage engine;

    /** Calls a page callback as the engine does, values boxed as their primitive types. */
    private void callBack(String name, Object... args) {
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = new ClassParameter<Object>(MethodType.methodType(args[i].getClass()).unwrap().returnType(), args[i]);
        }
        ReflectionHelpers.callInstanceMethod(this.page, name, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A moment after the last one, a touch on the page surface; the engine reports the element
     * under it, and half a second later the long press. Returns whether the page showed its menu.
     */
    private boolean longPress(String link, String image, boolean calloutNone) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 60, 0);
        int touches = this.engine.getTouchEvents();
        PuffinSurfaceView.getContentView(this.activity).dispatchTouchEvent(down);
        assertEquals(touches + 1, this.engine.getTouchEvents());
        callBack("onBrowserPageDidSetHighlightInfoNativeCallback", 10, 20, 110, 40, link, "", image, 7L, calloutNone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        callBack("onGestureEventBeganNativeCallback", 15, 50F, 60F, 50F, 60F);
        return (Boolean) ReflectionHelpers.callInstanceMethod(this.page, "isUIShownNativeCallback");
    }

    /**
     * The open menu, checked to be headed by title; dialogs the app opens by itself (the Play
     * services notice) may come up in between.
     */
    private static AlertDialog menu(String title) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                AlertDialog menu = (AlertDialog) dialog;
                assertEquals(title, Shadow.<ShadowAlertDialog>extract(menu).getTitle().toString());
                return menu;
            }
        }
        throw new AssertionError("no menu open");
    }

    private AlertDialog longPressLink(String link) {
        assertTrue(longPress(link, "", false));
        return menu(link);
    }

    private static List<String> items(AlertDialog menu) {
        List<String> texts = new ArrayList<String>();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(list.getAdapter().getItem(i).toString());
        }
        return texts;
    }

    private static void clickItem(AlertDialog menu, String text) {
        Shadow.<ShadowAlertDialog>extract(menu).clickOnItem(items(menu).indexOf(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressOpensTheMenuOfTheLinkOrImageAndEachItemReachesTheEngine() throws Exception {
        this.activity = AppStart.launch(null);
        this.page = TabManager.getInstance().getCurrentView().getPuffinPage();
        this.engine = ShadowPuffinPage.of(this.page);

        // Plain text: the word is selected, no menu. A page that disables callouts gets neither.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertFalse(longPress("", "", false));
        assertEquals("selectWord:50,60", this.engine.getCommands().get(this.engine.getCommands().size() - 1));
        int commands = this.engine.getCommands().size();
        assertFalse(longPress("https://example.com/quiet", "", true));
        assertEquals(commands, this.engine.getCommands().size());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // An image without a link: the menu offers text selection only.
        assertTrue(longPress("", "https://example.com/cat.png", false));
        AlertDialog menu = menu("https://example.com/cat.png");
        assertEquals(Arrays.asList("Select text"), items(menu));
        clickItem(menu, "Select text");
        assertTrue(this.engine.getCommands().contains("ae"));

        String link = "https://example.com/story";
        menu = longPressLink(link);
        assertEquals(Arrays.asList("Open", "Open in background", "Copy link", "Select text"), items(menu));
        assertTrue(this.engine.getCommands().contains("ad2"));
        clickItem(menu, "Open");
        assertEquals(link, this.engine.getCurrentUrl());

        clickItem(longPressLink(link + "/2"), "Copy link");
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link + "/2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        List<String> sent = ShadowBrowserClient.current().getClipboardTexts();
        assertEquals(link + "/2", sent.get(sent.size() - 1));

        int tabs = TabManager.getInstance().getTabCount();
        clickItem(longPressLink(link + "/3"), "Open in background");
        assertEquals(tabs + 1, TabManager.getInstance().getTabCount());
        PuffinPage opened = TabManager.getInstance().getCurrentView().getPuffinPage();
        assertTrue(opened != this.page);
        assertFalse(opened.isVisible());
        assertEquals(link + "/3", ShadowPuffinPage.of(opened).getCurrentUrl());
        assertEquals(link, this.engine.getCurrentUrl());
    }
}
