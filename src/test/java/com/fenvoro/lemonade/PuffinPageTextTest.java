/*
 * Drives a page's text features through its engine callbacks and checks what ShadowPuffinPage
 * recorded: the selection action mode, the insertion paste popup and keyboard input. Before each
 * test, start() launches the app, keeps the activity for system services and takes the current
 * tab's page. callBack invokes a callback by name through reflection with primitive parameter
 * types and then idles the main looper. Menu items are run through pick(), and the page's
 * actionMode field and paste popup are read back to see whether they are still open. The engine
 * side is read as commands, pasted texts, selections and input events.
 */
package com.fenvoro.lemonade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenvoro.host.AppStart;
import com.fenvoro.puffinFB.R;

import engine.ShadowPuffinPage;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.PuffinSurfaceView;
import unnamed.TabManager;

/**
 * Text on a page: the selection action mode, the insertion paste popup and keyboard input. Each
 * starts from the launcher; the engine's callbacks are called as the engine would, and the test
 * reads what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinPageTextTest {

    private Activity activity;
    private PuffinPage page;
    private ShadowPuffinPage engine;

    @Before
    public void start() throws Exception {
        // The activity is kept so the tests can reach the clipboard and input method services.
        this.activity = AppStart.launch(null);
        this.page = TabManager.getInstance().getCurrentView().getPuffinPage();
        this.engine = ShadowPuffinPage.of(this.page);
        assertTrue(this.engine.isCreatedInEngine());
    }

    /** Calls a page callback as the engine does, values boxed as their primitive types. */
    private void callBack(String name, Object... args) {
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // unwrap() maps Boolean to boolean, Long to long and Float to float, so 5L and 5F
            // match long and float parameters.
            params[i] = new ClassParameter<Object>(MethodType.methodType(args[i].getClass()).unwrap().returnType(), args[i]);
        }
        ReflectionHelpers.callInstanceMethod(this.page, name, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the system clipboard to plain text; the label is never checked.
     */
    private void setSystemClip(String text) {
        ((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", text));
    }

    /** The engine's show-selection-menu callback; returns the action mode it started. */
    private ActionMode showSelectionMenu(boolean editable, boolean password) {
        callBack("onBrowserPageShowSelectionMenuNativeCallback", editable, password);
        // The page keeps its action mode in the actionMode field; the assert fails if the callback
        // started none.
        ActionMode mode = ReflectionHelpers.getField(this.page, "actionMode");
        assertNotNull(mode);
        return mode;
    }

    private static List<Integer> itemIds(Menu menu) {
        List<Integer> ids = new ArrayList<Integer>();
        // Ids are kept in menu order, so the list asserts check the order of the items as well.
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    private void pick(ActionMode mode, int itemId) {
        // performIdentifierAction returns false when the menu has no item with that id, which
        // fails the test.
        assertTrue(mode.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    @Test
    public void selectionMenuItemsReachTheEngineAndHideSelectionFinishesIt() {
        ActionMode mode = showSelectionMenu(true, false);
        // An editable field that is not a password gets all four items.
        assertEquals(Arrays.asList(R.id.select_action_menu_select_all, R.id.select_action_menu_cut, R.id.select_action_menu_copy,
                R.id.select_action_menu_paste), itemIds(mode.getMenu()));
        pick(mode, R.id.select_action_menu_select_all);
        assertEquals("selectAll", this.engine.getCommands().get(this.engine.getCommands().size() - 1));
        // Select all leaves the action mode open.
        assertNotNull(ReflectionHelpers.getField(this.page, "actionMode"));

        pick(mode, R.id.select_action_menu_copy);
        // Copy finishes the mode and clears the page's field.
        assertNull(ReflectionHelpers.getField(this.page, "actionMode"));
        pick(showSelectionMenu(true, false), R.id.select_action_menu_cut);
        // The clip is set before the paste, so the text the engine receives comes from the
        // clipboard.
        setSystemClip("from the clipboard");
        pick(showSelectionMenu(true, false), R.id.select_action_menu_paste);
        assertTrue(this.engine.getCommands().containsAll(Arrays.asList("selectAll", "copy", "cut", "paste")));
        assertEquals(Arrays.asList("from the clipboard"), this.engine.getPastedTexts());
        // Each action that finishes the mode clears the selection in the engine; hiding does not.
        assertEquals(3, this.engine.getSelections().size());
        assertEquals(-10000, this.engine.getSelections().get(0)[0]);

        // A field that is not editable drops cut and paste.
        assertEquals(Arrays.asList(R.id.select_action_menu_select_all, R.id.select_action_menu_copy),
                itemIds(showSelectionMenu(false, false).getMenu()));
        // A password field drops cut and copy.
        assertEquals(Arrays.asList(R.id.select_action_menu_select_all, R.id.select_action_menu_paste),
                itemIds(showSelectionMenu(true, true).getMenu()));
        int selections = this.engine.getSelections().size();
        callBack("onBrowserPageHideSelectionMenuNativeCallback");
        assertNull(ReflectionHelpers.getField(this.page, "actionMode"));
        // Hiding clears actionMode without adding a selection.
        assertEquals(selections, this.engine.getSelections().size());
    }

    @Test
    public void insertionPastePopupPastesTheClipboardAndTheEngineCanHideIt() {
        setSystemClip("pasted text");
        // 40 and 80 are passed as ints.
        callBack("onBrowserPageShowInsertionMenuNativeCallback", 40, 80);
        // Static accessor that reads the page's paste popup.
        PopupWindow popup = PuffinPage.getPastePopup(this.page);
        assertTrue(popup.isShowing());
        Button paste = (Button) popup.getContentView();
        assertEquals("Paste", paste.getText().toString());
        paste.performClick();
        idle();
        assertEquals(Arrays.asList("pasted text"), this.engine.getPastedTexts());
        assertFalse(popup.isShowing());
        // Once the paste is done, the page no longer holds the popup.
        assertNull(PuffinPage.getPastePopup(this.page));

        callBack("onBrowserPageShowInsertionMenuNativeCallback", 40, 80);
        popup = PuffinPage.getPastePopup(this.page);
        assertTrue(popup.isShowing());
        callBack("onBrowserPageHideInsertionMenuNativeCallback");
        assertFalse(popup.isShowing());

        // A tap elsewhere on the page closes it too.
        callBack("onBrowserPageShowInsertionMenuNativeCallback", 40, 80);
        popup = PuffinPage.getPastePopup(this.page);
        // A gesture-began callback with these five arguments stands for the tap elsewhere on the
        // page.
        callBack("onGestureEventBeganNativeCallback", 1, 5F, 5F, 0F, 0F);
        assertFalse(popup.isShowing());
        // The tap closed the popup without pasting, so the only paste is the first one.
        assertEquals(1, this.engine.getPastedTexts().size());
    }

    @Test
    public void keyboardShowsForAFieldAndSendsCompositionAndKeysToTheEngine() {
        ShadowInputMethodManager ime = shadowOf((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Passes a long, several ints, a String and a boolean; after this call the soft keyboard
        // is visible.
        callBack("onBrowserPageDidUpdateTextInputStateNativeCallback", 5L, 1, 0, 0, "", 0, 0, -1, -1, false);
        assertTrue(ime.isSoftInputVisible());

        PuffinSurfaceView view = PuffinSurfaceView.getContentView(this.activity);
        // The input connection comes from the content surface view, which forwards input to the
        // engine.
        InputConnection connection = view.onCreateInputConnection(new EditorInfo());
        connection.setComposingText("he", 1);
        connection.commitText("hello", 1);
        connection.commitText("x", 1);
        connection.deleteSurroundingText(1, 0);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // The composing text and the "hello" commit are each sent between a pair of key events
        // with type 14 before and type 15 after. The commit of "x" shows up instead as two key
        // events carrying KEYCODE_X and the character. The delete comes through as counts before
        // and after the cursor, and DEL arrives as a single key event.
        assertEquals(Arrays.asList("key:14:229:0:null", "compose:he", "key:15:229:0:null",
                "key:14:229:0:null", "commit:hello", "key:15:229:0:null",
                "key:10:" + KeyEvent.KEYCODE_X + ":0:x", "key:3:" + KeyEvent.KEYCODE_X + ":0:x",
                "delete:1,0", "key:14:" + KeyEvent.KEYCODE_DEL + ":0:null"), this.engine.getInputEvents());
    }
}
