/*
 * Drives printing end to end: the page's print callback hands a job to PrintManager, a shadow
 * captures the job's adapter, and the test then plays the spooler. It calls onStart and onLayout
 * to get the page count, then calls onWrite twice and checks the PDF bytes each time. The shadow's
 * static fields carry the adapter from the print call to the write helper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import com.fenvoro.lemonade.PuffinPage;

import engine.ShadowPuffinPage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Printing a page: the engine asks to print, the app hands a print job to the system, and the
 * system's print spooler lays the document out and has it written into a PDF file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintPageAdapterTest.ShadowPrintService.class)
public class PrintPageAdapterTest {

    /** The system print service: it takes the job the app hands the PrintManager. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        /**
         * Static so the test and the write helper can read what the last print call handed over.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            // The test never reads the returned job.
            return null;
        }
    }

    /** The spooler asks for the given pages into a new file and waits until they are written. */
    private static String write(PageRange[] pages, PageRange[] written) throws Exception {
        File pdf = File.createTempFile("print", ".pdf", RuntimeEnvironment.getApplication().getCacheDir());
        ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_WRITE_ONLY);
        CountDownLatch done = new CountDownLatch(1);
        // The write result arrives through the callback, possibly after work posted to the main
        // looper, so a latch is used to wait for it.
        ShadowPrintService.adapter.onWrite(pages, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] result) {
                // Copies the reported ranges into the caller's array, which must be at least as
                // long as the result.
                System.arraycopy(result, 0, written, 0, result.length);
                done.countDown();
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                // Failure also releases the latch, so the wait does not run out its 10 seconds.
                done.countDown();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the document was not written", done.await(10, TimeUnit.SECONDS));
        // ISO-8859-1 maps each byte to one char, so PDF bytes can be searched as text without
        // decoding errors.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void printedPageIsWrittenAsPdfOfTheEnginePages() throws Exception {
        PuffinPage page = FileUploadHelperTest.launch();
        String url = ShadowPuffinPage.of(page).getCurrentUrl();
        page.onBrowserPagePrintPageNativeCallback();
        assertEquals(url, ShadowPrintService.jobName);

        // US Letter (612 x 792 points) with half-inch (36 point) margins.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setMinMargins(new PrintAttributes.Margins(500, 500, 500, 500))
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        // A one-element array lets the anonymous callback store its result.
        PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
        ShadowPrintService.adapter.onStart();
        ShadowPrintService.adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                layout[0] = info;
            }
        }, new Bundle());
        // The content is scaled to the printable width of 540 points and cut into 720-point-high
        // pages. For example, 1000 x 3000 content gives 3000 × 540 / 1000 = 1620 points, and 1620
        // / 720 = 2.25, which rounds up to 3 pages.
        int expectedPages = (int) Math.ceil(page.getContentHeight() * (612.0 - 72) / page.getContentWidth() / (792 - 72));
        // There must be more than one page, so the later last-page write is told apart from the
        // full one.
        assertTrue(expectedPages > 1);
        assertEquals(expectedPages, layout[0].getPageCount());

        PageRange[] all = {new PageRange(0, expectedPages - 1)};
        PageRange[] written = new PageRange[1];
        String pdf = write(all, written);
        assertTrue(pdf.startsWith("%PDF-"));
        // The page tree's /Count must equal the laid-out page count.
        assertTrue(pdf.contains("/Count " + expectedPages + " "));
        assertTrue(pdf.contains("(" + url + ") Tj"));
        assertArrayEquals(all, written);

        // Asks for the last page alone, reusing the array for the reported ranges.
        String lastPage = write(new PageRange[] {new PageRange(expectedPages - 1, expectedPages - 1)}, written);
        assertTrue(lastPage.contains("/Count 1 "));
        assertEquals(Arrays.asList(1, 2), ShadowPuffinPage.of(page).getClosedRenders());
    }
}
