package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.PuffinPage;

import engine.ShadowBrowserClient;
import engine.ShadowPuffinPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The engine's download prompt: the destination menu, or the saved download_to_where answer, and
 * what the engine hears back.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveDialogTest {

    /** Prompts for a download and picks the menu item at the given position. */
    static AlertDialog promptAndPick(String downloadId, int position) {
        DownloadTaskTest.prompt("http://127.0.0.1:9/file.zip", downloadId, "file.zip", "application/zip");
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        shadowOf(menu.getListView()).performItemClick(position);
        AppStart.settle();
        assertFalse(menu.isShowing());
        return menu;
    }

    private static List<String> lastChoice() {
        List<String[]> choices = ShadowBrowserClient.current().getDownloadChoices();
        List<String> last = new ArrayList<String>();
        for (String value : choices.get(choices.size() - 1)) {
            last.add(value);
        }
        return last;
    }

    @Test
    public void promptAnswersReachTheEngine() throws Exception {
        Activity activity = AppStart.launch(null);

        AlertDialog menu = promptAndPick("dl-1", 1);
        assertEquals("file.zip", String.valueOf(shadowOf(menu).getTitle()));
        ListAdapter items = menu.getListView().getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(String.valueOf(items.getItem(i)));
        }
        assertEquals("[Download to this device, Download to Dropbox, Download to Google Drive, "
                + "About downloading to the cloud, Cancel]", labels.toString());
        assertEquals(List.of("dl-1", "TO_CLOUD", "1"), lastChoice());

        // Cancel in the menu tells the engine to drop the download.
        promptAndPick("dl-2", 4);
        assertEquals(List.of("dl-2", "CANCEL", "0"), lastChoice());

        // The help item opens the help page in the page shown, and answers nothing.
        PuffinPage page = PuffinSurfaceView.getContentView(activity).getActivatedPage();
        promptAndPick("dl-3", 3);
        assertTrue(ShadowPuffinPage.of(page).getRequestedUrls()
                .contains("http://www.vendor.example/download-to-cloud/android.php"));
        assertEquals(2, ShadowBrowserClient.current().getDownloadChoices().size());

        // A saved destination answers at once, without a menu.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("download_to_where", "GOOGLE_DRIVE").commit();
        DownloadTaskTest.prompt("http://127.0.0.1:9/file.zip", "dl-4", "file.zip", "application/zip");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("dl-4", "TO_CLOUD", "2"), lastChoice());
    }
}
