/*
 * Drives the dialogs that a page opens from its engine callbacks, answers each one as a user
 * would, and checks what reached the engine through ShadowPuffinPage. start() installs a Play
 * services package, launches the app and binds page and engine to the current tab. After each
 * callback, shown() settles queued work and takes the newest dialog. press() clicks a button and
 * settles again, and the recorded answer lists are then checked. Answers pile up within a test, so
 * the expected list sizes and indexes depend on the order of the steps above them.
 */
package com.fenvoro.lemonade;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.app.BrowserActivity;
import com.fenvoro.host.AppStart;
import com.fenvoro.puffinFB.R;

import engine.ShadowPuffinPage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.TabManager;

/**
 * The dialogs a page opens for the engine: JavaScript alert, confirm, prompt, before-unload and
 * repost-form, and the HTTP login prompt. Each is opened by the engine's callback on the current
 * page, answered as a user would, and the answer is read back from the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinPageDialogsTest {

    /**
     * Set by start() to the page of the tab the launch opened; it stays null in a test that does
     * not call start().
     */
    private PuffinPage page;
    /**
     * Shadow of page, from which the tests read the prompt, auth and save-login answers the engine
     * received.
     */
    private ShadowPuffinPage engine;

    private void start() throws Exception {
        // A device with Play services, so no dialog about it comes over the page's dialogs.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // The page is read only after the launch, so it belongs to the tab that launch opened.
        AppStart.launch(null);
        page = TabManager.getInstance().getCurrentView().getPuffinPage();
        engine = ShadowPuffinPage.of(page);
    }

    /** The dialog the last callback opened. */
    private static AlertDialog shown() {
        // Runs any work the callback left queued, so a dialog opened through a posted task is on
        // screen before the latest dialog is read.
        AppStart.settle();
        // Throws ClassCastException if the newest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Throws NullPointerException if the dialog has no button of that kind; settling
        // afterwards lets the click's answer and dismissal finish before the asserts run.
        dialog.getButton(button).performClick();
        AppStart.settle();
    }

    private String lastJsAnswer() {
        // Reading the last element fails with IndexOutOfBoundsException when no answer has been
        // recorded yet.
        List<String[]> answers = engine.getPromptAnswers();
        String[] last = answers.get(answers.size() - 1);
        // Joins the first two elements of the answer, so an answer of {"true", "Bob"} reads
        // "true:Bob" and one assert covers both elements.
        return last[0] + ":" + last[1];
    }

    @Test
    public void alertAndConfirmAnswerTheEngineAndTheCheckboxBlocksFurtherDialogs() throws Exception {
        start();
        // Opened with true, the alert carries the block checkbox; the confirm below, opened with
        // false, has no checkbox view at all.
        page.onBrowserPageNeedShowAlertDialogNativeCallback("Hello from the page", true);
        AlertDialog alert = shown();
        assertEquals("Hello from the page", shadowOf(alert).getMessage().toString());
        assertFalse(shadowOf(alert).isCancelable());
        CheckBox block = (CheckBox) alert.findViewById(R.id.js_checkbox);
        assertEquals("Prevent this page from creating more dialogs", block.getText().toString());
        // Each click flips the checkbox, and the new state reaches the engine at once, before any
        // button is pressed.
        block.performClick();
        assertEquals(Boolean.TRUE, engine.getBlockDialogs());
        block.performClick();
        assertEquals(Boolean.FALSE, engine.getBlockDialogs());
        press(alert, BUTTON_POSITIVE);
        // Pressing OK on an alert is reported in the same form as a confirmed confirm.
        assertEquals("true:", lastJsAnswer());
        assertFalse(alert.isShowing());

        page.onBrowserPageNeedShowConfirmDialogNativeCallback("Leave?", false);
        AlertDialog confirm = shown();
        assertNull(confirm.findViewById(R.id.js_checkbox));
        press(confirm, BUTTON_POSITIVE);
        assertEquals("true:", lastJsAnswer());
        page.onBrowserPageNeedShowConfirmDialogNativeCallback("Leave?", true);
        press(shown(), BUTTON_NEGATIVE);
        assertEquals("false:", lastJsAnswer());
        page.onBrowserPageNeedShowConfirmDialogNativeCallback("Leave?", true);
        // Back on a confirm gives the same answer as Cancel.
        shown().onBackPressed();
        AppStart.settle();
        assertEquals("false:", lastJsAnswer());
        // The four answers are alert OK, confirm OK, confirm Cancel and confirm back.
        assertEquals(4, engine.getPromptAnswers().size());
    }

    @Test
    public void promptBeforeUnloadAndRepostFormAnswerTheEngine() throws Exception {
        start();
        // The third argument is the default text, which fills the input field; text typed over it
        // is what OK sends.
        page.onBrowserPageNeedShowPromptDialogNativeCallback("Your name?", "Ann", true);
        AlertDialog prompt = shown();
        assertEquals("Your name?", ((TextView) prompt.findViewById(R.id.js_prompt_message)).getText().toString());
        EditText input = (EditText) prompt.findViewById(R.id.js_prompt_input);
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        ((CheckBox) prompt.findViewById(R.id.js_checkbox)).performClick();
        assertEquals(Boolean.TRUE, engine.getBlockDialogs());
        press(prompt, BUTTON_POSITIVE);
        assertEquals("true:Bob", lastJsAnswer());

        page.onBrowserPageNeedShowPromptDialogNativeCallback("Your name?", "Ann", false);
        AlertDialog refused = shown();
        // With false the prompt still has a checkbox view, but it is GONE, whereas the confirm had
        // none.
        assertEquals(View.GONE, refused.findViewById(R.id.js_checkbox).getVisibility());
        press(refused, BUTTON_NEGATIVE);
        assertEquals("false:", lastJsAnswer());
        page.onBrowserPageNeedShowPromptDialogNativeCallback("Your name?", "Ann", false);
        shown().onBackPressed();
        AppStart.settle();
        assertEquals("false:", lastJsAnswer());

        // Before-unload reuses the prompt layout with its input hidden, and OK answers true with
        // no text.
        page.onBrowserPageNeedShowBeforeUnloadDialogNativeCallback("Changes you made may not be saved.");
        AlertDialog unload = shown();
        assertEquals("Changes you made may not be saved.", ((TextView) unload.findViewById(R.id.js_prompt_message)).getText().toString());
        assertEquals(View.GONE, unload.findViewById(R.id.js_prompt_input).getVisibility());
        press(unload, BUTTON_POSITIVE);
        assertEquals("true:", lastJsAnswer());

        // The repost callback takes no arguments, so its message is fixed text from the app.
        page.onBrowserPageNeedShowRepostFormDialogNativeCallback();
        AlertDialog repost = shown();
        assertEquals("This page needs data you entered earlier. Send the data again?",
                ((TextView) repost.findViewById(R.id.js_prompt_message)).getText().toString());
        press(repost, BUTTON_NEGATIVE);
        assertEquals("false:", lastJsAnswer());
        // The five answers are prompt OK, prompt Cancel, prompt back, unload OK and repost Cancel.
        assertEquals(5, engine.getPromptAnswers().size());
    }

    /**
     * Calls the auth callback by name through reflection with two String parameters, then returns
     * the dialog shown after settling.
     */
    private AlertDialog authPrompt(String host, String realm) {
        ReflectionHelpers.callInstanceMethod(page, "onNeedShowAuthPromptNativeCallback",
                ClassParameter.from(String.class, host), ClassParameter.from(String.class, realm));
        return shown();
    }

    @Test
    public void httpLoginPromptSendsTheCredentialsOrARefusal() throws Exception {
        start();
        AlertDialog login = authPrompt("intranet.test", "Staff area");
        // The message puts the host and the realm into one sentence.
        assertEquals("The server intranet.test asks for a user name and password. The server says: Staff area",
                ((TextView) login.findViewById(R.id.auth_message)).getText().toString());
        ((EditText) login.findViewById(R.id.auth_username)).setText("ann");
        ((EditText) login.findViewById(R.id.auth_password)).setText("secret");
        press(login, BUTTON_POSITIVE);
        // Each auth answer is {host, realm, accepted, user name, password}, with the accepted flag
        // as text.
        assertArrayEquals(new String[] {"intranet.test", "Staff area", "true", "ann", "secret"}, engine.getAuthAnswers().get(0));
        // Once the prompt is answered, the page's authDialog field is null again.
        assertNull(ReflectionHelpers.getField(page, "authDialog"));

        press(authPrompt("intranet.test", "Staff area"), BUTTON_NEGATIVE);
        // A refusal sends empty credentials together with the host and realm.
        assertArrayEquals(new String[] {"intranet.test", "Staff area", "false", "", ""}, engine.getAuthAnswers().get(1));
        AlertDialog back = authPrompt("other.test", "Realm");
        back.onBackPressed();
        AppStart.settle();
        assertArrayEquals(new String[] {"other.test", "Realm", "false", "", ""}, engine.getAuthAnswers().get(2));
        assertNull(ReflectionHelpers.getField(page, "authDialog"));

        // A page whose tab is not active gets no prompt shown.
        TabManager.getInstance().getCurrentView().setActive(false);
        // The newest dialog before the call, so the check below can prove that no new dialog was
        // shown.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        ReflectionHelpers.callInstanceMethod(page, "onNeedShowAuthPromptNativeCallback",
                ClassParameter.from(String.class, "hidden.test"), ClassParameter.from(String.class, "R"));
        AppStart.settle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // The three answers are the ones from above; the hidden prompt was neither shown nor
        // answered.
        assertEquals(3, engine.getAuthAnswers().size());
    }

    @Test
    public void saveLoginIsAnsweredYesOnTheMainScreenAndAskedOnASingleTabScreen() throws Exception {
        start();
        // Number of dialogs already shown, such as any from the launch, so the check below counts
        // only new ones.
        int dialogs = ShadowDialog.getShownDialogs().size();
        page.onBrowserPageAskSaveLoginNativeCallback(false);
        AppStart.settle();
        // On the launcher's screen the save-login question gets the answer 1 with no dialog shown.
        assertEquals(Arrays.asList(1), engine.getSaveLoginAnswers());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // A BrowserActivity built directly is the single-tab screen; its page comes from its own
        // tabs, not from TabManager.
        BrowserActivity single = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        AppStart.settle();
        PuffinPage singlePage = single.getTabs().getActivePage();
        singlePage.onBrowserPageAskSaveLoginNativeCallback(false);
        AlertDialog ask = shown();
        // With false the title offers to save; the call below with true asks to update instead.
        assertEquals("Save the password for this site?", shadowOf(ask).getTitle().toString());
        press(ask, BUTTON_POSITIVE);
        singlePage.onBrowserPageAskSaveLoginNativeCallback(true);
        AlertDialog update = shown();
        assertEquals("Update the saved password for this site?", shadowOf(update).getTitle().toString());
        assertEquals("Never for this site", update.getButton(BUTTON_NEGATIVE).getText().toString());
        press(update, BUTTON_NEGATIVE);
        singlePage.onBrowserPageAskSaveLoginNativeCallback(false);
        AlertDialog later = shown();
        assertEquals("Not now", later.getButton(BUTTON_NEUTRAL).getText().toString());
        press(later, BUTTON_NEUTRAL);
        // The answers are 1 for the positive button, 2 for "Never for this site" and 0 for "Not
        // now", read from the single screen page's own shadow.
        assertEquals(Arrays.asList(1, 2, 0), ShadowPuffinPage.of(singlePage).getSaveLoginAnswers());
    }
}
