/*
 * Task that, when run, calls hideHighlight on the content view it was built with.
 */
package unnamed;

class HideHighlightRunnable implements Runnable {
    HideHighlightRunnable(PuffinContentView contentView) {
        this.contentView = contentView;
    }

    public void run() {
        contentView.hideHighlight();
    }

    final PuffinContentView contentView;
}
