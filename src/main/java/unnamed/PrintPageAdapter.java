/*
 * Prints the page through the Android print framework. onLayout turns the chosen paper size and
 * minimum margins into points and derives a scale and page count from the page's content size;
 * onWrite stores the requested ranges and takes a render id from invokePcrd. printNextPage then
 * walks those ranges one page per call through invokePrp, and once they run out a background
 * thread runs run to stream the output to the destination. onFinish sets a shared flag that turns
 * later calls into invokePcld and holds back the success report.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.fenvoro.lemonade.PuffinPage;

import java.io.FileOutputStream;
import java.io.IOException;

public class PrintPageAdapter extends PrintDocumentAdapter implements Runnable {
    private CancellationSignal cancellationSignal;
    private String docName;
    private boolean finished;
    /**
     * Left, top, right and bottom minimum margins in points, filled by onLayout.
     */
    private int[] margins;
    /**
     * Paper width and height in points.
     */
    private int[] mediaSize;
    private PageRange[] pageRanges;
    private int pageIndex;
    private ParcelFileDescriptor destination;
    private int rangeIndex;
    /**
     * Id from invokePcrd in onWrite; every later render, write and invokePcld call for the job
     * passes it.
     */
    private int renderId;
    /**
     * Printable width divided by content width, set in onLayout.
     */
    private float scale;
    private android.print.PrintDocumentAdapter.WriteResultCallback writeCallback;
    final PuffinPage page;

    public PrintPageAdapter (PuffinPage puffinPage, Context context, String docName) {
        super ();
        this.page = puffinPage;
        this.docName = docName;
        this.mediaSize = new int[2];
        this.margins = new int[4];
    }

    /**
     * Renders at most one page per call, so it must be invoked once per requested page and once
     * more to start the write; ranges 0-1 and 4-4 render pages 0, 1 and 4, and the fourth call
     * starts the thread.
     */
    public void printNextPage () {
        if (this.finished) {
            this.page.invokePcld (this.renderId);
        } else if (this.rangeIndex >= this.pageRanges.length) {
            new Thread (this).start ();
        } else {
            this.page.invokePrp (this.renderId, this.mediaSize, this.margins, this.scale, this.pageIndex);
            this.pageIndex++;
            // Past the end of this range: move to the next range's start, or leave rangeIndex at
            // the length so the next call writes.
            if (this.pageIndex > this.pageRanges[this.rangeIndex].getEnd ()) {
                this.rangeIndex++;
                if (this.rangeIndex < this.pageRanges.length) {
                    this.pageIndex = this.pageRanges[this.rangeIndex].getStart ();
                }
            }
        }
    }

    @Override
    public void onFinish () {
        this.finished = true;
    }

    @Override
    public void onLayout (PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // Mils are thousandths of an inch and a point is 1/72 inch, so times 72 over 1000 converts
        // with truncation; 8500 mils gives 612.
        this.mediaSize[0] = (newAttributes.getMediaSize ().getWidthMils () * 72) / 1000;
        this.mediaSize[1] = (newAttributes.getMediaSize ().getHeightMils () * 72) / 1000;
        this.margins[0] = (newAttributes.getMinMargins ().getLeftMils () * 72) / 1000;
        this.margins[1] = (newAttributes.getMinMargins ().getTopMils () * 72) / 1000;
        this.margins[2] = (newAttributes.getMinMargins ().getRightMils () * 72) / 1000;
        this.margins[3] = (newAttributes.getMinMargins ().getBottomMils () * 72) / 1000;
        int contentWidth = this.page.getContentWidth ();
        int contentHeight = this.page.getContentHeight ();
        // Content is scaled to fill the width between the margins; 612 points with no margins and
        // content 1224 wide give 0.5.
        this.scale = (float) (this.mediaSize[0] - this.margins[0] - this.margins[2]) / contentWidth;
        // With 792 points of height and no margins, content 3000 tall at scale 0.5 fills 1500
        // points, and (1500 + 791) / 792 gives 2 pages.
        int pageHeight = this.mediaSize[1] - this.margins[1] - this.margins[3];
        // Number of pages, rounded up
        int pageCount = ((int) (contentHeight * this.scale) + pageHeight - 1) / pageHeight;
        // True reports that the layout changed.
        callback.onLayoutFinished (new PrintDocumentInfo.Builder (this.docName).setContentType (PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount (pageCount).build (), true);
    }

    @Override
    public void onWrite (PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        this.pageRanges = pages;
        this.destination = destination;
        this.cancellationSignal = cancellationSignal;
        this.writeCallback = callback;
        this.renderId = this.page.invokePcrd ();
        this.rangeIndex = 0;
        // With no ranges pageIndex is left as it was, and printNextPage goes straight to writing
        // because rangeIndex 0 already equals the length 0.
        if (pages.length > 0) {
            this.pageIndex = pages[0].getStart ();
        }
        // Cleared so the new job renders pages even after an earlier onFinish.
        this.finished = false;
        printNextPage ();
    }

    /**
     * Runs on the thread started by printNextPage: streams the rendered output to the destination
     * descriptor, then calls invokePcld with the render id.
     */
    @Override
    public void run () {
        try {
            FileOutputStream fos = new FileOutputStream (this.destination.getFileDescriptor ());
            this.page.printPageToStream (this.renderId, fos);
            fos.close ();
            this.page.invokePcld (this.renderId);
            // After onFinish the framework is not told of success.
            if (!this.finished) {
                this.writeCallback.onWriteFinished (this.pageRanges);
            }
        } catch (IOException e) {
            this.page.invokePcld (this.renderId);
            this.writeCallback.onWriteFailed (e.toString ());
        }
    }
}
