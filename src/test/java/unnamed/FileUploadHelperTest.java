/*
 * Covers file upload from a page. The engine asks for a file; the chooser dialog offers cloud
 * storage, this device, camera or cancel; each path may ask for permissions and start another
 * activity for a result, and the result is then streamed to the engine or reported to it. The
 * engine is a shadow that records commands, upload names and bytes, and remote files, and the
 * tests assert against those records. Two test content providers stand in for a documents app and
 * the media store. Activity results are delivered with the activity paused and then resumed, as
 * when the user returns from another screen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;

import engine.ShadowBrowserClient;
import engine.ShadowPuffinPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * File upload from a page: the engine asks for a file, the user picks its source in the chooser
 * dialog, the picked file is streamed to the engine under the upload progress view.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadHelperTest {

    /**
     * Row positions in the chooser list; the first test asserts this order.
     */
    private static final int CHOOSER_DROPBOX = 0;
    private static final int CHOOSER_LOCAL = 1;
    private static final int CHOOSER_CAMERA = 2;
    private static final int CHOOSER_CANCEL = 3;

    private Activity activity;
    private PuffinPage page;

    /** A documents provider: content://docs.test/NAME is the file NAME in the app's cache folder. */
    public static class DocsProvider extends ContentProvider {
        /**
         * Static and shared by every test, so each test sets it before using the provider; null
         * means the provider reports no type.
         */
        static String mimeType;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // It keeps no orientation: asked for one, it has no row.
            if (projection != null && Arrays.asList(projection).contains("orientation")) {
                // A cursor with the asked-for columns and no rows, so an orientation query finds
                // nothing.
                return new MatrixCursor(projection);
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size", "mime_type"});
            // Reads from the cache folder, where document() writes; a missing file reports a size
            // of 0.
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            cursor.addRow(new Object[] {uri.getLastPathSegment(), file.length(), mimeType});
            return cursor;
        }

        /** Documents the content resolver has no stream for are gone. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reading goes through the stream registered by document(); a URI with none
            // registered, such as gone.pdf, ends in an upload error.
            throw new FileNotFoundException(uri.toString());
        }

        @Override
        public String getType(Uri uri) {
            return mimeType;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The system's media provider as far as a camera intent needs it: the system scans the file
     * named in EXTRA_OUTPUT and hands the camera a content URI for it.
     */
    public static class MediaProvider extends DocsProvider {
        /**
         * Maps each URI it hands out to the file path it was given, so the camera test can find
         * the file to write the photo into.
         */
        static final Map<Uri, File> scanned = new HashMap<Uri, File>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // URIs are numbered in order of scanning: the first is .../media/1, the second
            // .../media/2.
            Uri uri = Uri.parse("content://media/external/images/media/" + (scanned.size() + 1));
            scanned.put(uri, new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }
    }

    /**
     * Starts the app and waits until it has made its first tab: the app prepares its assets on a
     * background thread before it creates its tabs. Returns the page of the first tab.
     */
    static PuffinPage launch() throws Exception {
        AppStart.launch(null);
        // Up to 1000 polls 10 ms apart, idling the main looper each time so posted work such as
        // tab creation can run.
        for (int i = 0; i < 1000 && TabManager.getInstance() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        AppStart.settle();
        return TabManager.getInstance().getCurrentView().getPuffinPage();
    }

    private void start(String... grantedPermissions) throws Exception {
        // Granted before launch so the app sees these permissions from the start; with no
        // arguments nothing is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grantedPermissions);
        page = launch();
        activity = page.getActivity();
        // Clears what launch started so that later checks only see activities the chooser starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** The user leaves the app, which ends the activity as the system would. */
    @After
    public void finish() {
        if (activity == null) {
            return;
        }
        // Runs pause, stop and destroy in that order so the app's teardown runs before the next
        // test.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowPuffinPage engine() {
        return ShadowPuffinPage.of(page);
    }

    /** What the engine was told about the file chooser and uploads, in order. */
    private List<String> uploadCommands() {
        List<String> commands = new ArrayList<String>(engine().getCommands());
        // retainAll keeps the order and any repeats, so a second "noFile" shows up as a second
        // entry.
        commands.retainAll(Arrays.asList("noFile", "cancelFileChooser", "cancelUpload"));
        return commands;
    }

    /** The engine's file-chooser callback for an input accepting the given type; the dialog shown. */
    private AlertDialog chooser(String accept) {
        // The first argument is passed as false; the second is the input's accept type, and ""
        // means any.
        page.onBrowserPageNeedShowFileChooserDialogNativeCallback(false, accept);
        // The dialog is shown through the main looper, so it must be idled before the latest
        // dialog can be read.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the chooser and taps one of its rows. */
    private void choose(String accept, int row) {
        shadowOf(chooser(accept)).clickOnItem(row);
        idle();
    }

    /**
     * The activity goes to the background while another screen (picker, camera, permission
     * prompt) is up; that screen's answer is delivered, then the activity comes back.
     */
    private void away(Runnable answer) {
        // Pausing first matches the real sequence, in which the app is in the background while the
        // other screen answers.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        answer.run();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Returns the activity started for a result, asserting its request code. */
    private Intent startedForResult(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", started);
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The started activity answers with a result code and data. */
    private void answer(Intent request, int resultCode, Intent data) {
        away(() -> shadowOf(activity).receiveResult(request, resultCode, data));
    }

    /** The system's permission prompt answers the last request, all granted or all refused. */
    private void answerPermission(boolean grant) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The permission prompt is itself an activity started for a result; its result carries the
        // names and grant codes.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (grant) {
            // The app's permission check reads the shadow's grants, so a granted answer has to be
            // recorded there as well as in the result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, one entry for each permission
        // asked.
        Arrays.fill(results, grant ? 0 : -1);
        answer(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** Makes an app available for an intent action. */
    private void installAppFor(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "app.for." + action;
        info.activityInfo.name = "Main";
        // Registers an app that handles the action, so the package manager can resolve an intent
        // for it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    private UploadProgressView progressView() {
        // Searches only the direct children of the page's content layout; null means the progress
        // view has been removed.
        for (int i = 0; i < page.getContentLayout().getChildCount(); i++) {
            if (page.getContentLayout().getChildAt(i) instanceof UploadProgressView) {
                return (UploadProgressView) page.getContentLayout().getChildAt(i);
            }
        }
        return null;
    }

    private static String progressText(UploadProgressView view) {
        return ((TextView) view.findViewById(R.id.upload_progress_text)).getText().toString();
    }

    /** Writes a file into the cache folder; the content resolver can read it from its content URI. */
    private static Uri document(String name, byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        Uri uri = Uri.parse("content://docs.test/" + name);
        // The supplier cannot throw a checked exception, so a missing file is rethrown unchecked.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void localFileIsStreamedToTheEngineWithProgressAndToast() throws Exception {
        start("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(DocsProvider.class, "docs.test");
        DocsProvider.mimeType = "text/plain";

        AlertDialog dialog = chooser("text/plain");
        assertEquals("Choose a file from", shadowOf(dialog).getTitle().toString());
        ListView rows = dialog.getListView();
        assertEquals(Arrays.asList("Dropbox", "This device", "Camera", "Cancel"),
                Arrays.asList(rows.getAdapter().getItem(0).toString(), rows.getAdapter().getItem(1).toString(),
                        rows.getAdapter().getItem(2).toString(), rows.getAdapter().getItem(3).toString()));
        // Builds the camera row's view from the adapter to check it carries an icon.
        ImageView icon = rows.getAdapter().getView(CHOOSER_CAMERA, null, rows).findViewById(R.id.file_chooser_icon);
        assertNotNull(icon.getDrawable());
        shadowOf(dialog).clickOnItem(CHOOSER_LOCAL);
        idle();

        // Request code 2 is the local picker; the chooser intent wraps a GET_CONTENT intent typed
        // with the accept value.
        Intent picker = startedForResult(2);
        Intent getContent = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("text/plain", getContent.getType());

        byte[] text = "hello world".getBytes(StandardCharsets.UTF_8);
        answer(picker, Activity.RESULT_OK, new Intent().setData(document("notes.txt", text)));
        // Starting an upload sets the engine's background timeout to 120 * 1000, that is 120000.
        assertEquals(120 * 1000, ShadowBrowserClient.current().getBackgroundTimeout());
        UploadProgressView progress = progressView();
        assertNotNull("no upload progress view", progress);
        page.onFileStreamAckSendDataNativeCallback(42);
        assertEquals("42%", progressText(progress));
        // A negative acknowledgement shows "??%" instead of a number.
        page.onFileStreamAckSendDataNativeCallback(-1);
        assertEquals("??%", progressText(progress));

        // The stream to the engine finishes on the main looper; after that the name and bytes are
        // recorded, a toast is shown and the progress view is gone.
        idle();
        assertEquals(Arrays.asList("notes.txt"), engine().getUploadNames());
        assertArrayEquals(text, engine().getUploadData().get(0));
        assertEquals("Upload complete", ShadowToast.getTextOfLatestToast());
        assertNull(progressView());

        // An image whose provider has no orientation for it is uploaded too.
        DocsProvider.mimeType = "image/png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        choose("image/*", CHOOSER_LOCAL);
        // The orientation query gets no row, and the image is uploaded anyway; the names list
        // grows to two.
        answer(startedForResult(2), Activity.RESULT_OK, new Intent().setData(document("dot.png", png.toByteArray())));
        idle();
        assertEquals(Arrays.asList("notes.txt", "dot.png"), engine().getUploadNames());

        // A document whose provider gives no type is uploaded as it is.
        DocsProvider.mimeType = null;
        choose("", CHOOSER_LOCAL);
        answer(startedForResult(2), Activity.RESULT_OK, new Intent().setData(document("raw.bin", new byte[] {7, 8})));
        idle();
        // Index 2 because this is the third upload in the test; with a null type the bytes arrive
        // unchanged.
        assertArrayEquals(new byte[] {7, 8}, engine().getUploadData().get(2));
    }

    @Test
    public void cameraPhotoIsScaledAndUploadedOnceBothPermissionsAreGranted() throws Exception {
        // Nothing is granted, so the camera row asks for CAMERA first and then
        // WRITE_EXTERNAL_STORAGE, one prompt at a time.
        start();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        choose("image/*", CHOOSER_CAMERA);
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        installAppFor("android.media.action.IMAGE_CAPTURE");
        answerPermission(true);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(true);

        // The capture intent, with request code 8, is started only after both permissions are
        // granted.
        Intent capture = startedForResult(8);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The output extra is the URI MediaProvider handed out, which leads back to the file the
        // camera must write.
        File photo = MediaProvider.scanned.get(capture.getParcelableExtra("output"));
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data; the photo is read from the output file.
        answer(capture, Activity.RESULT_OK, null);
        idle();

        assertEquals(Arrays.asList(photo.getName()), engine().getUploadNames());
        byte[] sent = engine().getUploadData().get(0);
        Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // A 2048x1536 photo is uploaded at 1024x768: both sides are halved and the 4:3 shape is
        // kept.
        assertEquals(1024, uploaded.getWidth());
        assertEquals(768, uploaded.getHeight());
        assertEquals("Upload complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropboxLinkReachesThePage() throws Exception {
        start();
        installAppFor("com.dropbox.android.intent.action.GET_DIRECT");
        choose("", CHOOSER_DROPBOX);
        // Request code 6 is the cloud-storage picker, which needs its action installed to resolve.
        Intent picker = startedForResult(6);
        assertEquals("YOUR_APP_KEY", picker.getStringExtra("EXTRA_APP_KEY"));

        Bundle file = new Bundle();
        file.putParcelable("uri", Uri.parse("https://dl.example/s/abc/report.pdf"));
        file.putString("name", "report.pdf");
        file.putLong("bytes", 2048L);
        answer(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_CHOOSER_RESULTS", new Parcelable[] {file}));
        // Each result Bundle becomes a remote file record of name, link and size, with the size
        // given as text: 2048 becomes "2048".
        assertArrayEquals(new String[] {"report.pdf", "https://dl.example/s/abc/report.pdf", "2048"}, engine().getRemoteFiles().get(0));

        choose("", CHOOSER_DROPBOX);
        answer(startedForResult(6), Activity.RESULT_CANCELED, null);
        assertEquals(1, engine().getRemoteFiles().size());
        // A cancelled cloud-storage picker gives "cancelFileChooser", while a cancelled local
        // picker gives "noFile".
        assertEquals(Arrays.asList("cancelFileChooser"), uploadCommands());
    }

    @Test
    public void fileOfUnknownTypeIsUploadedAsIs() throws Exception {
        start("android.permission.READ_EXTERNAL_STORAGE");
        choose("", CHOOSER_LOCAL);
        Intent picker = startedForResult(2);
        assertEquals("*/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "data.qqz");
        byte[] data = {1, 2, 3, 4, 5};
        Files.write(file.toPath(), data);
        // A plain file URI in the cache folder, read without a content provider.
        answer(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();

        assertEquals(Arrays.asList("data.qqz"), engine().getUploadNames());
        assertArrayEquals(data, engine().getUploadData().get(0));
    }

    @Test
    public void refusedOrClosedChooserTellsTheEngineNoFile() throws Exception {
        start("android.permission.READ_EXTERNAL_STORAGE");
        choose("image/*", CHOOSER_CAMERA);
        answerPermission(false);
        // A refused permission starts no camera activity and the engine hears "noFile".
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("noFile"), uploadCommands());

        choose("image/*", CHOOSER_CANCEL);
        assertEquals(Arrays.asList("noFile", "cancelFileChooser"), uploadCommands());

        choose("image/*", CHOOSER_LOCAL);
        answer(startedForResult(2), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("noFile", "cancelFileChooser", "noFile"), uploadCommands());
        assertTrue(engine().getUploadNames().isEmpty());
        assertNull(progressView());
    }

    @Test
    public void uploadCancelAndFailuresClearTheProgressView() throws Exception {
        start("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(DocsProvider.class, "docs.test");
        DocsProvider.mimeType = "application/pdf";

        choose("", CHOOSER_LOCAL);
        answer(startedForResult(2), Activity.RESULT_OK, new Intent().setData(document("a.pdf", new byte[] {7})));
        // Tapping cancel removes the progress view at once; the engine's "cancelUpload" only
        // appears after the looper is idled.
        progressView().findViewById(R.id.upload_cancel).performClick();
        assertNull(progressView());
        idle();
        assertEquals(Arrays.asList("cancelUpload"), uploadCommands());
        // A cancelled upload shows no completion toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        choose("", CHOOSER_LOCAL);
        // No stream is registered for gone.pdf, so the read fails and an error dialog replaces the
        // progress view.
        answer(startedForResult(2), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.test/gone.pdf")));
        idle();
        assertEquals("Upload error", dialogTitle());
        assertEquals("The file could not be uploaded (1:gone.pdf).", dialogMessage());
        assertNull(progressView());

        // The engine reports a failure with its own text, which is appended to the dialog message.
        page.showUploadFailedNativeCallback(0, "25 MB");
        assertEquals("File too large", dialogTitle());
        assertEquals("The file could not be uploaded: 25 MB", dialogMessage());
    }
}
