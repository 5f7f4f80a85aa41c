/*
 * Opens the select popup, the colour chooser and the date and time chooser through a page's engine
 * callbacks, makes a choice as a user would, and checks what ShadowPuffinPage recorded. Before
 * each test, start() launches the app, takes the current tab's page and asserts that it exists in
 * the engine. callBack invokes a callback by name through reflection, with primitive parameter
 * types, and then idles the main looper. shown() searches the shown dialogs from newest to oldest
 * for one that is still open and matches. The results are read back as popup selections and
 * cancels, chosen colours and date-times, and close commands counted with closes().
 */
package com.fenvoro.lemonade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.fenvoro.host.AppStart;
import com.fenvoro.puffinFB.R;

import engine.ShadowPuffinPage;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.ColorChooserDialog;
import unnamed.TabManager;

/**
 * The pickers the engine opens on a page: the select popup, the colour chooser and the date and
 * time chooser. Each starts from the launcher, the engine's callback opens the picker, the test
 * picks as a user and reads what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinPagePickersTest {

    /**
     * The current tab's page, bound again before every test.
     */
    private PuffinPage page;
    /**
     * Shadow of page that records what the pickers send to the engine.
     */
    private ShadowPuffinPage engine;

    @Before
    public void start() throws Exception {
        AppStart.launch(null);
        this.page = TabManager.getInstance().getCurrentView().getPuffinPage();
        this.engine = ShadowPuffinPage.of(this.page);
        // Fails at setup if the page was never created in the engine, before any callback is tried
        // on it.
        assertTrue(this.engine.isCreatedInEngine());
    }

    /** Calls a page callback as the engine does, values boxed as their primitive types. */
    private void callBack(String name, Object... args) {
        // One typed parameter per argument, so the reflective lookup matches the callback's
        // declared signature.
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // unwrap() turns a wrapper class into its primitive, so Integer becomes int and
            // Boolean becomes boolean, while array types such as String[] stay as they are; a null
            // argument would throw at getClass().
            params[i] = new ClassParameter<Object>(MethodType.methodType(args[i].getClass()).unwrap().returnType(), args[i]);
        }
        ReflectionHelpers.callInstanceMethod(this.page, name, params);
        // Runs tasks the callback posted, so the picker is open when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog showSelect(String[] items, boolean[] enabled, boolean[] selected, int selectedIndex, boolean multiple) {
        // Passes an all-zero int array with the same length as items as the third array, along
        // with the preset checked rows, the selected index and the multiple-choice flag.
        callBack("onBrowserPageDidShowPopupMenuNativeCallback", items, enabled, new int[items.length], selected, selectedIndex, multiple);
        // Only a dialog that holds the select list view counts as the popup.
        return shown(d -> d.findViewById(R.id.select_dialog_listview) != null);
    }

    /**
     * The last dialog shown that is still open and matches; dialogs the app opens by itself (the
     * Play services notice) may come up in between.
     */
    private static AlertDialog shown(Predicate<Dialog> match) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from newest to oldest and skips dialogs already dismissed, so a picker closed
        // earlier in the test is never returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && match.test(dialogs.get(i))) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        // No open match fails the test here rather than with a NullPointerException later.
        throw new AssertionError("no such dialog open");
    }

    private static AlertDialog colourChooser() {
        // The colour chooser is recognised by its class alone.
        return shown(d -> d instanceof ColorChooserDialog);
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectSingleChoiceSendsTheRowPickedAndCloses() {
        AlertDialog dialog = showSelect(new String[] {"Red", "Green", "Blue"}, new boolean[] {true, true, true},
                new boolean[] {false, true, false}, 1, false);
        ListView list = dialog.findViewById(R.id.select_dialog_listview);
        assertEquals(3, list.getAdapter().getCount());
        // selectedIndex 1 comes back as the checked row.
        assertEquals(1, list.getCheckedItemPosition());

        // In single-choice mode a row click alone sends the answer: row 2 is sent as {2} and the
        // dialog closes without any button.
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, this.engine.getPopupSelections().size());
        assertArrayEquals(new int[] {2}, this.engine.getPopupSelections().get(0));
        assertFalse(dialog.isShowing());
        // Picking a row is not counted as a cancel.
        assertEquals(0, this.engine.getPopupCancels());
    }

    @Test
    public void selectMultipleChoiceTogglesRowsAndDoneSendsTheCheckedOnes() {
        // Row 0 is disabled, and rows 1 and 3 start checked; with multiple set, selectedIndex -1
        // is passed.
        AlertDialog dialog = showSelect(new String[] {"Fruit", "Apple", "Pear", "Plum"}, new boolean[] {false, true, true, true},
                new boolean[] {false, true, false, true}, -1, true);
        ListView list = dialog.findViewById(R.id.select_dialog_listview);
        assertFalse(list.getAdapter().isEnabled(0));
        assertTrue(list.isItemChecked(3));

        // Clicking row 2 checks it and clicking row 3 unchecks it, which leaves rows 1 and 2
        // checked; nothing is sent before the positive button.
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(3);
        assertTrue(this.engine.getPopupSelections().isEmpty());
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertArrayEquals(new int[] {1, 2}, this.engine.getPopupSelections().get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void selectBackCancelsAndTheEngineCanCloseThePopup() {
        AlertDialog dialog = showSelect(new String[] {"One", "Two"}, new boolean[] {true, true}, new boolean[] {true, false}, 0, false);
        // Back counts as one cancel.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, this.engine.getPopupCancels());

        dialog = showSelect(new String[] {"One", "Two"}, new boolean[] {true, true}, new boolean[] {true, false}, 0, false);
        // A close from the engine hides the popup without another cancel and without a selection.
        callBack("onBrowserPageDidClosePopupMenuNativeCallback");
        assertFalse(dialog.isShowing());
        assertEquals(1, this.engine.getPopupCancels());
        assertTrue(this.engine.getPopupSelections().isEmpty());
    }

    @Test
    public void colourChooserSetSendsTheSwatchOrEngineColourAndCancelTheStartColour() {
        // Color.BLUE is boxed to Integer here and unwrapped to int by callBack.
        callBack("onBrowserPageDidShowColorChooserNativeCallback", Color.BLUE);
        AlertDialog dialog = colourChooser();
        // Swatch views carry their colour int as a tag; findViewWithTag compares with equals, so
        // the boxed Color.GREEN finds the green swatch.
        dialog.getWindow().getDecorView().findViewWithTag(Color.GREEN).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(Color.GREEN), this.engine.getChosenColors());
        // Each answer given in the chooser also issues one closeColorChooser command.
        assertEquals(1, closes("closeColorChooser"));
        assertFalse(dialog.isShowing());

        callBack("onBrowserPageDidShowColorChooserNativeCallback", Color.RED);
        dialog = colourChooser();
        // A colour set by the engine while the chooser is open replaces the start colour RED, so
        // the positive button sends YELLOW.
        callBack("onBrowserPageDidSetColorChooseNativeCallback", Color.YELLOW);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(Color.GREEN, Color.YELLOW), this.engine.getChosenColors());

        callBack("onBrowserPageDidShowColorChooserNativeCallback", Color.RED);
        dialog = colourChooser();
        dialog.getWindow().getDecorView().findViewWithTag(Color.BLACK).performClick();
        // Cancel sends the start colour RED even though black was clicked.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(Color.GREEN, Color.YELLOW, Color.RED), this.engine.getChosenColors());
        // Three closes, one each for the first Set, the Cancel and the second Set; the engine-set
        // case counts too.
        assertEquals(3, closes("closeColorChooser"));

        callBack("onBrowserPageDidShowColorChooserNativeCallback", Color.RED);
        dialog = colourChooser();
        // A close from the engine hides the chooser and sends no colour.
        callBack("onBrowserPageDidCloseColorChooserNativeCallback");
        assertFalse(dialog.isShowing());
        assertEquals(3, this.engine.getChosenColors().size());
    }

    private int closes(String command) {
        // Counts how often the command string appears in the engine's command list.
        return Collections.frequency(this.engine.getCommands(), command);
    }

    private static double utc(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, including seconds and milliseconds, so the result is an
        // exact minute.
        calendar.clear();
        // The month is zero-based, so utc(2024, 2, 15, 0, 0) is 15 March 2024 at 00:00 UTC.
        calendar.set(year, month, day, hour, minute);
        // Returned as a double, the type in which date-time values travel to and from the engine.
        return calendar.getTimeInMillis();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order that returns the first view of the type, or null if
        // the tree has none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the chooser for an input type and value as the engine does. */
    private AlertDialog showDateTime(int type, double value) {
        // The value is followed by three fixed arguments, the same for every chooser these tests
        // open.
        callBack("onBrowserPageDidShowDateTimeChooserNativeCallback", type, value, Double.NaN, Double.NaN, 1.0);
        // Any open dialog that holds a date picker or a time picker anywhere in its view tree
        // matches.
        return shown(d -> find(d.getWindow().getDecorView(), DatePicker.class) != null
                || find(d.getWindow().getDecorView(), TimePicker.class) != null);
    }

    /** Whether the view is shown and lies on the screen from top to bottom. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        // at[1] is the view's top edge in screen pixels.
        view.getLocationOnScreen(at);
        // False if the view is hidden, has zero height, starts above the screen or ends below the
        // display height.
        return view.isShown() && view.getHeight() > 0 && at[1] >= 0
                && at[1] + view.getHeight() <= view.getResources().getDisplayMetrics().heightPixels;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void dateTimeChooserSetSendsTheValuePickedInTheUnitOfEachInputType() {
        // {type, value shown, year, month, day, hour, minute picked, value the engine gets}
        double[][] cases = {
            {8, utc(2024, 2, 15, 0, 0), 2024, 4, 20, -1, -1, utc(2024, 4, 20, 0, 0)},
            {9, utc(2024, 2, 15, 9, 5), 2025, 0, 2, 18, 30, utc(2025, 0, 2, 18, 30)},
            {10, utc(2024, 2, 15, 9, 5), 2023, 11, 31, 23, 59, utc(2023, 11, 31, 23, 59)},
            {11, (2024 - 1970) * 12 + 2, 2024, 6, 1, -1, -1, (2024 - 1970) * 12 + 6},
            {12, 10.5 * 3600000, -1, -1, -1, 14, 45, (14 * 60 + 45) * 60000},
            {13, utc(2024, 2, 11, 0, 0), 2024, 4, 22, -1, -1, utc(2024, 4, 20, 0, 0)},
        };
        // A case with -1 for the year has no date picker, and one with -1 for the hour has no time
        // picker. Type 11 shows (2024-1970)*12+2 = 650, and picking month 6 sends 654, so day 1
        // plays no part. Type 12 shows 10.5*3600000 = 37,800,000, and picking 14:45 sends
        // (14*60+45)*60000 = 53,100,000. Type 13 picks the 22nd, but the engine gets the 20th.
        List<Double> expected = new ArrayList<Double>();
        for (double[] c : cases) {
            AlertDialog dialog = showDateTime((int) c[0], c[1]);
            DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
            TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
            // Each picker's visibility must match whether the case gives a date part and a time
            // part.
            assertEquals("date picker for type " + c[0], c[2] >= 0, date.isShown());
            assertEquals("time picker for type " + c[0], c[5] >= 0, time.isShown());
            // On a 360x760 dp phone the dialog's buttons stay on the screen.
            for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
                // Checks that the positive, neutral and negative buttons all fit on the 360x760 dp
                // screen for every type.
                assertTrue("button " + button + " for type " + c[0], onScreen(dialog.getButton(button)));
            }
            if (date.isShown()) {
                // The month here is zero-based like the one in utc(), so month 4 is May.
                date.updateDate((int) c[2], (int) c[3], (int) c[4]);
            }
            if (time.isShown()) {
                time.setHour((int) c[5]);
                time.setMinute((int) c[6]);
            }
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
            // Expected values are collected in case order, so the final compare checks both the
            // values and their order.
            expected.add(c[7]);
        }
        assertEquals(expected, this.engine.getChosenDateTimes());
    }

    @Test
    public void dateTimeChooserShowsTheEngineValueAndCancelBackAndClearAnswerTheEngine() {
        AlertDialog dialog = showDateTime(8, utc(2021, 6, 4, 0, 0));
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // The engine's value shows as year 2021, zero-based month 6 and day 4.
        assertEquals(Arrays.asList(2021, 6, 4), Arrays.asList(date.getYear(), date.getMonth(), date.getDayOfMonth()));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        // A NaN value opens the chooser with no value from the engine.
        dialog = showDateTime(12, Double.NaN);
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel and back each issue one closeDateTimeChooser command and send no value.
        assertEquals(2, closes("closeDateTimeChooser"));

        dialog = showDateTime(8, utc(2021, 6, 4, 0, 0));
        // The neutral button sends NaN as the chosen value and issues no close command, so the
        // count stays at 2.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, this.engine.getChosenDateTimes().size());
        assertTrue(Double.isNaN(this.engine.getChosenDateTimes().get(0)));
        assertEquals(2, closes("closeDateTimeChooser"));
    }
}
