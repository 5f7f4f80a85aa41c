/*
 * Bridges Android input-method editing to a page's native text input. IME text changes arrive
 * through setComposingText and related calls and leave as native composition, selection and
 * keyboard-event calls on the page. updateComposition receives the page's editing state and uses
 * it to decide whether to show, restart or hide the soft keyboard. These paths share the recorded
 * request id, composing state and start, plus lastComposingText, which setComposingText diffs
 * against to turn single-character edits into key events. Every page-facing method reads a weak
 * page reference and returns false once the page is gone.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.fenvoro.lemonade.PuffinPage;

import java.lang.ref.WeakReference;

public class ImeAdapter {
    /**
     * Zero means nothing is being composed; isComposing and createInputConnection test this.
     */
    private int composingState;
    private int composingStart;
    private Editable editable;
    private ImeInputConnection inputConnection;
    private InputMethodController inputMethodController;
    private String lastComposingText;
    private final Handler mHandler;
    private WeakReference<PuffinPage> pageRef;
    private long requestId;
    /**
     * A single instance, so removeCallbacks in applyComposition can cancel a hide that is still
     * pending.
     */
    private final Runnable hideRunnable = new ImeHideTask(this);

    /**
     * Loaded lazily by keyEventForChar; keyChars is a one-element buffer reused on every lookup.
     */
    static KeyCharacterMap keyCharacterMap;
    static char[] keyChars = new char[1];

    public int getComposingState() {
        return composingState;
    }

    public int getComposingStart() {
        return composingStart;
    }

    public InputMethodController getInputMethodController() {
        return inputMethodController;
    }

    public boolean isComposing() {
        return composingState != 0;
    }

    /**
     * Handler() binds to the calling thread's looper, so the hide task runs on the thread that
     * builds the adapter. The editable starts empty with the cursor at 0 and is shared by every
     * connection createInputConnection makes.
     */
    public ImeAdapter(PuffinPage page) {
        pageRef = new WeakReference(page);
        mHandler = new Handler();
        editable = Editable.Factory.getInstance().newEditable("");
        Selection.setSelection(editable, 0);
        inputMethodController = new InputMethodController(page.getContext());
    }

    public void updateComposition(long requestId, int composingState, int extra, int composingStart, String text, int selectionStart, int selectionEnd, int compositionStart, int compositionEnd, boolean confirm) {
        // The update goes ahead when there is no connection, when the connection's composition
        // range already equals the given one, or when the request id, composing state or start
        // differ. It is skipped only when a connection exists, the range differs and all three
        // match.
        if (inputConnection == null
                || inputConnection.getCompositionStart() == compositionStart && inputConnection.getCompositionEnd() == compositionEnd
                || this.requestId != requestId || this.composingState != composingState || this.composingStart != composingStart) {
            applyComposition(requestId, composingState, composingStart, selectionStart, selectionEnd, compositionStart, compositionEnd, confirm);
            if (inputConnection != null) {
                inputConnection.setComposition(text, selectionStart, selectionEnd, compositionStart, compositionEnd, true);
            }
        }
    }

    public boolean hideSoftInput() {
        return hideSoftInputIfActive();
    }

    private void applyComposition(long requestId, int composingState, int composingStart, int selectionStart, int selectionEnd, int compositionStart, int compositionEnd, boolean confirm) {
        PuffinPage page = this.pageRef.get();
        if (page != null) {
            // A new request id or composing state, or no connection yet, starts a new session: the
            // values are stored, any pending hide is cancelled, and the keyboard is then either
            // scheduled to hide or shown with restarted input.
            if (this.requestId != requestId || this.composingState != composingState || inputConnection == null) {
                this.requestId = requestId;
                this.composingState = composingState;
                this.composingStart = composingStart;
                mHandler.removeCallbacks(hideRunnable);
                if (composingState == 0) {
                    // hide the keyboard a little later, unless another editable gets focus first
                    mHandler.postDelayed(hideRunnable, 150);
                } else {
                    showSoftInput(true);
                }
            } else if (composingState != 0) {
                if (confirm && inputConnection.getSelectionStart() == selectionStart && inputConnection.getSelectionEnd() == selectionEnd) {
                    if (inputConnection.getCompositionStart() != compositionStart || inputConnection.getCompositionEnd() != compositionEnd) {
                        showSoftInput(false);
                    }
                } else {
                    showSoftInput(false);
                }
            }
        }
    }

    /**
     * Registers this adapter on the page's view, optionally restarts input there, then focuses the
     * view and asks the controller to show the keyboard; returns false only when the page is gone.
     */
    private boolean showSoftInput(boolean restart) {
        PuffinPage page = pageRef.get();
        if (page == null) {
            return false;
        }
        PuffinSurfaceView view = page.getInstance();
        view.setImeAdapter(this);
        if (restart) {
            this.inputMethodController.restartInput(view);
        }
        view.requestFocus();
        this.inputMethodController.showSoftInput(view, 0, null);
        return true;
    }

    /**
     * Returns true only when the controller reports the view active and a hide was requested.
     */
    final boolean hideSoftInputIfActive() {
        PuffinPage page = this.pageRef.get();
        if (page == null) {
            return false;
        }
        PuffinSurfaceView view = page.getInstance();
        if (this.inputMethodController.isActive(view)) {
            this.inputMethodController.hideSoftInputFromWindow(view.getWindowToken(), 0, null);
            return true;
        }
        return false;
    }

    boolean setComposingText(CharSequence sequence, int newCursorPosition, boolean confirm) {
        PuffinPage page = pageRef.get();
        if (page == null) {
            return false;
        }
        String text = sequence.toString();
        int keyCodeForText = keyCodeForText(text);
        SystemClock.uptimeMillis();
        int keyCode = KeyEvent.KEYCODE_UNKNOWN;
        if (keyCodeForText != 229) {
            // Flags 6 combine KeyEvent.FLAG_SOFT_KEYBOARD (2) and FLAG_KEEP_TOUCH_MODE (4).
            sendKeyPress(keyCodeForText, 6);
        } else {
            KeyEvent keyEventForChange = keyEventForChange(lastComposingText, text);
            if (keyEventForChange != null) {
                keyCode = keyEventForChange.getKeyCode();
                getModifierFlags(keyEventForChange.getMetaState());
            } else if (text.equals(lastComposingText)) {
                // Unchanged text gets -1 so it still takes the composition path; a change with no
                // matching key event keeps KEYCODE_UNKNOWN (0) with the same result.
                keyCode = -1;
            }
            // Composition is used unless this is a confirmed single character, with no prior
            // composing text, that maps to a key. For example, with lastComposingText null, a
            // confirmed "a" becomes the 'a' key down and up, while "ab" or an unconfirmed "a" is
            // sent as composition between native events 14 and 15 with key code 229.
            if (keyCode <= 0 || !confirm || lastComposingText != null || text.length() != 1) {
                page.nativeSendKeyboardEvent(14, 229, 0, null);
                if (confirm) {
                    // Nulling text here clears lastComposingText below, so the next composition
                    // has no baseline to diff.
                    page.nativeConfirmComposition(text, true);
                    text = null;
                } else {
                    // A positive newCursorPosition counts past the end of the text: "abc" with 1
                    // gives 3 and with 2 gives 4, while zero or a negative value passes through
                    // unchanged.
                    page.nativeSetComposition(text, newCursorPosition > 0 ? text.length() + newCursorPosition - 1 : newCursorPosition);
                }
                page.nativeSendKeyboardEvent(15, 229, 0, null);
            } else {
                // a single committed character is sent as a plain key press
                return sendKeyboardEvent(keyEventForChange, 0) && sendKeyboardEvent(KeyEvent.changeAction(keyEventForChange, 1), 0);
            }
        }
        // Enter and tab also reach this line, so a following composition is diffed against "\n" or
        // "\t".
        lastComposingText = text;
        return true;
    }

    // 229 stands for text that is not a single enter or tab key
    private int keyCodeForText(String text) {
        if (text.length() == 1) {
            if (text.equals("\n")) {
                return KeyEvent.KEYCODE_ENTER;
            }
            if (text.equals("\t")) {
                return KeyEvent.KEYCODE_TAB;
            }
        }
        return 229;
    }

    /**
     * Maps one edit between successive composing texts to a key event. From null, "a" gives that
     * character's key; "ab" to "abc" gives the key for 'c'; "abc" to "ab" gives a KEYCODE_DEL (67)
     * down event. Equal texts, a replacement such as "ab" to "ax", or null to "ab" give null.
     */
    private static KeyEvent keyEventForChange(String previous, String current) {
        if (previous == null) {
            if (current.length() == 1) {
                return keyEventForChar(current.charAt(0));
            }
        } else if (current.length() > previous.length() && current.startsWith(previous)) {
            return keyEventForChar(current.charAt(current.length() - 1));
        } else if (previous.length() > current.length() && previous.startsWith(current)) {
            return new KeyEvent(0, 67);
        }
        return null;
    }

    /**
     * Returns the first ACTION_DOWN event that is not a modifier key, so a shifted character
     * yields its own key rather than shift; null when the virtual keyboard map has no events for
     * it.
     */
    private static KeyEvent keyEventForChar(char c) {
        if (keyCharacterMap == null) {
            keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        }
        keyChars[0] = c;
        KeyEvent[] events = keyCharacterMap.getEvents(keyChars);
        if (events == null) {
            return null;
        }
        for (KeyEvent keyEvent : events) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && !KeyEvent.isModifierKey(keyEvent.getKeyCode())) {
                return keyEvent;
            }
        }
        return null;
    }

    /**
     * Shift (1) maps to 2, alt (2) to 8 and ctrl (4096) to 4, and other meta bits are dropped; for
     * example, meta state 4097 gives 6.
     */
    private static int getModifierFlags(int metaState) {
        int flags = 0;
        if ((metaState & 1) != 0) {
            flags = 2;
        }
        if ((metaState & 2) != 0) {
            flags |= 8;
        }
        if ((metaState & 4096) != 0) {
            flags |= 4;
        }
        return flags;
    }

    void clearComposition() {
        lastComposingText = null;
        PuffinPage page = this.pageRef.get();
        if (page != null) {
            page.nativeConfirmComposition(null, true);
        }
    }

    boolean sendKeyboardEvent(KeyEvent event, int pendingAccent) {
        // requestId stays 0 until applyComposition records an update, so earlier key events are
        // refused.
        if (requestId == 0) {
            return false;
        }
        int action = event.getAction();
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            return false;
        }
        int[] codePoints = new int[1];
        codePoints[0] = ImeInputConnection.composeUnicodeChar(pendingAccent, event.getUnicodeChar());
        String text = null;
        if (codePoints[0] != 0) {
            text = new String(codePoints, 0, 1);
        }
        int keyCode = event.getKeyCode();
        int modifierFlags = getModifierFlags(event.getMetaState());
        PuffinPage page = pageRef.get();
        if (page == null) {
            return false;
        }
        // A down event is type 10 when it carries text and 14 otherwise; every up event is type 3.
        if (action == KeyEvent.ACTION_DOWN) {
            if (text != null) {
                page.nativeSendKeyboardEvent(10, keyCode, modifierFlags, text);
            } else {
                page.nativeSendKeyboardEvent(14, keyCode, modifierFlags, text);
            }
        } else {
            page.nativeSendKeyboardEvent(3, keyCode, modifierFlags, text);
        }
        return true;
    }

    /**
     * Unlike sendKeyboardEvent, type and metaState reach the page unconverted and requestId is not
     * checked; a zero unicodeChar sends no text.
     */
    boolean sendRawKeyboardEvent(int type, long timestamp, int keyCode, int metaState, int unicodeChar) {
        PuffinPage page = pageRef.get();
        if (page == null) {
            return false;
        }
        if (unicodeChar == 0) {
            page.nativeSendKeyboardEvent(type, keyCode, metaState, null);
        } else {
            int[] codePoints = new int[1];
            codePoints[0] = unicodeChar;
            page.nativeSendKeyboardEvent(type, keyCode, metaState, new String(codePoints, 0, 1));
        }
        return true;
    }

    /**
     * Down and up share one down time, and the up gets a fresh event time; both pass through
     * sendKeyboardEvent, so both are dropped while requestId is 0.
     */
    void sendKeyPress(int keyCode, int flags) {
        long uptimeMillis = SystemClock.uptimeMillis();
        sendKeyboardEvent(new KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags), 0);
        sendKeyboardEvent(new KeyEvent(SystemClock.uptimeMillis(), uptimeMillis, KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags), 0);
    }

    boolean selectAll() {
        DebugLog.error("ImeAdapter", "Not implemented: selectAll");
        return true;
    }

    boolean cut() {
        DebugLog.error("ImeAdapter", "Not implemented: cut");
        return true;
    }

    boolean copy() {
        DebugLog.error("ImeAdapter", "Not implemented: copy");
        return true;
    }

    boolean paste() {
        DebugLog.error("ImeAdapter", "Not implemented: paste");
        return true;
    }

    boolean deleteSurroundingText(int beforeLength, int afterLength) {
        PuffinPage page = this.pageRef.get();
        if (page == null) {
            return false;
        }
        page.nativeExtendSelectionAndDelete(beforeLength, afterLength);
        return true;
    }

    boolean setSelectionOffsets(int start, int end) {
        PuffinPage page = this.pageRef.get();
        if (page == null) {
            return false;
        }
        page.nativeSetEditableSelectionOffsets(start, end);
        return true;
    }

    boolean setCompositionFromText(CharSequence sequence, int start, int end) {
        PuffinPage page = this.pageRef.get();
        if (page == null) {
            return false;
        }
        page.nativeSetCompositionFromExistingText(start, end);
        // Makes the given text the baseline for the next setComposingText diff, or null when none
        // is given.
        this.lastComposingText = sequence != null ? sequence.toString() : null;
        return true;
    }

    /**
     * While composing, imeOptions is overwritten with IME_FLAG_NO_FULLSCREEN, dropping earlier
     * options. The new connection replaces any previous one.
     */
    InputConnection createInputConnection(View contentView, EditorInfo outAttrs) {
        if (composingState != 0) {
            outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN;
        }
        inputConnection = new ImeInputConnection(contentView, this, editable, outAttrs);
        return this.inputConnection;
    }

    /**
     * Without a connection, updateComposition always proceeds and applyComposition treats the next
     * update as a new session.
     */
    void detachInputConnection() {
        this.inputConnection = null;
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (this.inputConnection != null) {
            return this.inputConnection.sendKeyEvent(keyEvent);
        }
        return sendKeyboardEvent(keyEvent, 0);
    }
}
