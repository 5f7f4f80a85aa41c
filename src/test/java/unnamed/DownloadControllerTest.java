/*
 * Drives one cloud-storage download through the engine's state callbacks and checks each step
 * against three things: the state stored in the downloads table, the notification's title and
 * text, and any error dialog. The state and progress callbacks are private, so the test calls them
 * by reflection, in the order the engine would send them. The download's database row id doubles
 * as its notification id, which lets the helpers read both. The database field must be set after
 * the app is launched and before any helper runs.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A download sent to cloud storage: the states and progress the engine reports, the database row,
 * the notifications and the error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    /**
     * Set inside the test once the app has launched; notification() and shown() both read it.
     */
    private DownloadDatabase database;

    /**
     * Calls the private engine callback by reflection with the download id, state name, path and
     * error code, as the engine would.
     */
    private static void state(String downloadId, String state, String path, String error) {
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onBrowserClientSetDownloadStateNativeCallback",
                ClassParameter.from(String.class, downloadId), ClassParameter.from(String.class, state),
                ClassParameter.from(String.class, path), ClassParameter.from(String.class, error));
    }

    private Notification notification(String downloadId) {
        // Turns the engine's download id into its row id, which is also the id the notification
        // was posted under.
        return DownloadTaskTest.notification((int) database.getIdByDownloadId(downloadId));
    }

    /** The stored state and the notification's title and text. */
    private String shown(String downloadId) {
        // The stored state is an enum ordinal, so it is mapped back through
        // DownloadState.values(); this only works while the enum order matches the stored
        // integers.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT state FROM downloads WHERE download_id = ?", new String[] {downloadId});
        assertTrue(c.moveToFirst());
        DownloadState state = DownloadState.values()[c.getInt(0)];
        c.close();
        Notification n = notification(downloadId);
        // Gives one string such as "IN_PROGRESS: title / text", so a single assertEquals checks
        // the row and the notification together.
        return state + ": " + DownloadTaskTest.text(n, Notification.EXTRA_TITLE) + " / " + DownloadTaskTest.text(n, Notification.EXTRA_TEXT);
    }

    @Test
    public void cloudDownloadFollowsTheEngineStates() throws Exception {
        Activity activity = AppStart.launch(null);
        database = DownloadDatabase.getInstance(activity);
        CloudSaveDialogTest.promptAndPick("dl-c", 1);

        state("dl-c", "ACCEPT_RESPONSE", "", "");
        assertEquals("IN_PROGRESS: file.zip (in Dropbox) / ...", shown("dl-c"));
        // Progress comes through a separate private callback carrying the byte count received so
        // far.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onBrowserClientSetDownloadProgressNativeCallback",
                ClassParameter.from(String.class, "dl-c"), ClassParameter.from(long.class, 25000L));
        assertEquals(25000, database.getDownloadInfo(database.getIdByDownloadId("dl-c")).currentSize);
        assertEquals("(Preparing) file.zip", DownloadTaskTest.text(notification("dl-c"), Notification.EXTRA_TITLE));
        // The test expects 25000 bytes to show as 50 percent.
        assertEquals(50, notification("dl-c").extras.getInt(Notification.EXTRA_PROGRESS));
        state("dl-c", "IN_PEACH", "", "");
        assertEquals("IN_PROGRESS_TO_CLOUD_STORAGE: file.zip (in Dropbox) / Saving to Dropbox…", shown("dl-c"));
        state("dl-c", "IN_CLOUD_STORAGE", "", "");
        assertEquals("COMPLETE: file.zip (in Dropbox) / Download complete", shown("dl-c"));
        // The ongoing flag is cleared on completion, so the user can swipe the notification away.
        assertEquals(0, notification("dl-c").flags & Notification.FLAG_ONGOING_EVENT);
        // The engine's closing DONE leaves the completed notification as it is.
        state("dl-c", "DONE", "", "");
        assertEquals("COMPLETE: file.zip (in Dropbox) / Download complete", shown("dl-c"));
        // Tapping the completed notification must open the main activity with the download-list
        // extra set to true.
        notification("dl-c").contentIntent.send();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LemonActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(activity.getPackageName() + ".downloadActivity", false));

        // Each failure code the engine names gets its own message.
        String[][] failures = {
            {"E_FILE_TOO_LARGE", "file.zip is too large to save to Dropbox."},
            {"E_PEACH_ERROR_BUFFER_FULL", "file.zip could not be saved to Dropbox: the server buffer is full."},
            {"E_PEACH_ERROR_CLOUD_STORAGE_FULL", "file.zip could not be saved: Dropbox is full."},
            {"E_PEACH_ERROR_CLOUD_STORAGE_AUTH_FAILED", "file.zip could not be saved: sign-in to Dropbox failed."},
        };
        // Each failure code is also used as the download id, so every pass gets its own row and
        // its own notification.
        for (String[] failure : failures) {
            CloudSaveDialogTest.promptAndPick(failure[0], 1);
            state(failure[0], "ACCEPT_RESPONSE", "", "");
            state(failure[0], "FAILED", "", failure[0]);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Download unsuccessful", String.valueOf(shadowOf(dialog).getTitle()));
            assertEquals(failure[1], String.valueOf(shadowOf(dialog).getMessage()));
            // Dismissing the dialog here makes sure the next pass's getLatestDialog returns that
            // pass's new dialog.
            dialog.dismiss();
            assertEquals("FAILED: file.zip (in Dropbox) / Download unsuccessful", shown(failure[0]));
        }

        // E_NOT_START names the notification after the path the engine gives, with no dialog.
        AlertDialog menu = CloudSaveDialogTest.promptAndPick("dl-n", 1);
        state("dl-n", "ACCEPT_RESPONSE", "", "");
        state("dl-n", "FAILED", "/cloud/never.zip", "E_NOT_START");
        // The latest dialog is still the menu returned by promptAndPick, which proves E_NOT_START
        // opened no error dialog.
        assertSame(menu, ShadowDialog.getLatestDialog());
        assertEquals("FAILED: /cloud/never.zip (in Dropbox) / Download unsuccessful", shown("dl-n"));
    }
}
