/*
 * Hides the soft keyboard through the adapter, only if it reports active.
 */
package unnamed;

class ImeHideTask implements Runnable {

    final ImeAdapter mImeAdapter;

    ImeHideTask(ImeAdapter mImeAdapter) {
        this.mImeAdapter = mImeAdapter;
    }

    @Override
    public void run() {
        mImeAdapter.hideSoftInputIfActive();
    }
}
