/*
 * Runnable posted to the client's handler that reports the required upgrade's URL and version back
 * to the client after the market has been opened.
 */
package unnamed;

class RequiredUpgradeCallback implements Runnable {
    final RequiredUpgradeListener owner;

    RequiredUpgradeCallback (RequiredUpgradeListener owner) {
        this . owner = owner;
    }

    @Override
    public void run () {
        owner . owner . client . onRequireUpgradeNativeCallback (this . owner . owner . url,
                owner . owner . version);
    }
}
