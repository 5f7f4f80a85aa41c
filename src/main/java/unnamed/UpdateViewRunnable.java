package unnamed;

/**
 * Task that hides the content view's highlight when it runs.
 */
class UpdateViewRunnable implements Runnable {
    UpdateViewRunnable(PuffinContentView this_) {
        contentView = this_;
    }

    public void run() {
        contentView.hideHighlight();
    }

    final PuffinContentView contentView;
}
