package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * The connection the soft keyboard talks to while a page field has focus. It keeps a local copy
 * of the field's text in editable, mirrored from the engine through setComposition, and hands
 * every edit of the keyboard to ImeAdapter, which sends it to the engine.
 */
class ImeInputConnection extends BaseInputConnection {

    private final View view;
    private final ImeAdapter imeAdapter;
    private final Editable editable;

    ImeInputConnection(View view, ImeAdapter imeAdapter, Editable editable, EditorInfo outAttrs) {
        super(view, true);
        this.view = view;
        this.imeAdapter = imeAdapter;
        this.editable = editable;
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.initialSelStart = Selection.getSelectionStart(editable);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(editable);
    }

    /**
     * Combines a pending dead-key accent with the next character, e.g. '`' and 'a' give 'à'.
     * Without an accent, or when the two do not combine, the character is returned as is.
     */
    static int composeUnicodeChar(int pendingAccent, int unicodeChar) {
        if (pendingAccent != 0 && unicodeChar != 0) {
            int combined = KeyEvent.getDeadChar(pendingAccent, unicodeChar);
            if (combined != 0) {
                return combined;
            }
        }
        return unicodeChar;
    }

    int getSelectionStart() {
        return Selection.getSelectionStart(this.editable);
    }

    int getSelectionEnd() {
        return Selection.getSelectionEnd(this.editable);
    }

    /**
     * Start of the composing text, or -1 when nothing is being composed.
     */
    int getCompositionStart() {
        return getComposingSpanStart(this.editable);
    }

    int getCompositionEnd() {
        return getComposingSpanEnd(this.editable);
    }

    /**
     * Takes over the field's state reported by the engine; with notifyIme the keyboard is told
     * of the new selection and composition.
     */
    void setComposition(String text, int selectionStart, int selectionEnd, int compositionStart, int compositionEnd, boolean notifyIme) {
        if (!this.editable.toString().equals(text)) {
            this.editable.replace(0, this.editable.length(), text);
        }
        Selection.setSelection(this.editable, selectionStart, selectionEnd);
        if (compositionStart == compositionEnd) {
            removeComposingSpans(this.editable);
        } else {
            super.setComposingRegion(compositionStart, compositionEnd);
        }
        if (notifyIme) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.updateSelection(this.view, selectionStart, selectionEnd, compositionStart, compositionEnd);
        }
    }

    @Override
    public Editable getEditable() {
        return this.editable;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        super.setComposingText(text, newCursorPosition);
        return this.imeAdapter.setComposingText(text, newCursorPosition, false);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        super.commitText(text, newCursorPosition);
        return this.imeAdapter.setComposingText(text, newCursorPosition, text.length() > 0);
    }

    @Override
    public boolean finishComposingText() {
        if (getComposingSpanStart(this.editable) == getComposingSpanEnd(this.editable)) {
            return true;
        }
        super.finishComposingText();
        this.imeAdapter.clearComposition();
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        super.deleteSurroundingText(beforeLength, afterLength);
        return this.imeAdapter.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean setSelection(int start, int end) {
        super.setSelection(start, end);
        return this.imeAdapter.setSelectionOffsets(start, end);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        super.setComposingRegion(start, end);
        int compositionStart = getComposingSpanStart(this.editable);
        int compositionEnd = getComposingSpanEnd(this.editable);
        CharSequence composing = compositionStart < compositionEnd ? this.editable.subSequence(compositionStart, compositionEnd) : null;
        return this.imeAdapter.setCompositionFromText(composing, start, end);
    }

    /**
     * The keyboard's action key (Go, Done, Search...) reaches the page as an Enter key press.
     */
    @Override
    public boolean performEditorAction(int actionCode) {
        this.imeAdapter.sendKeyPress(KeyEvent.KEYCODE_ENTER, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        return true;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        switch (id) {
            case android.R.id.selectAll:
                return this.imeAdapter.selectAll();
            case android.R.id.cut:
                return this.imeAdapter.cut();
            case android.R.id.copy:
                return this.imeAdapter.copy();
            case android.R.id.paste:
                return this.imeAdapter.paste();
            default:
                return false;
        }
    }

    /**
     * Hardware and synthetic keys go straight to the page; the view is not asked again, so
     * PuffinSurfaceView.dispatchKeyEvent does not loop.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return this.imeAdapter.sendKeyboardEvent(event, 0);
    }
}
