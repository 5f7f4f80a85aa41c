package unnamed;

/**
 * Task that removes overlayButtons from the content view when it runs.
 */
class RemoveContentViewRunnable implements Runnable {
    RemoveContentViewRunnable(PuffinContentView contentView) {
        this.contentView = contentView;
    }

    public void run() {
        contentView.removeView(contentView.overlayButtons);
    }

    final PuffinContentView contentView;
}
