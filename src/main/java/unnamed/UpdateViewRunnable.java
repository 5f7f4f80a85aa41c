package unnamed;

/**
 * Task that hides the content view's highlight when it runs.
 */
class UpdateViewRunnable implements Runnable {
    UpdateViewRunnable(PuffinContentView contentView) {
        this.contentView = contentView;
    }

    public void run() {
        contentView.hideHighlight();
    }

    final PuffinContentView contentView;
}
