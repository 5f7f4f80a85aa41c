/*
 * Calls onAction again after a delay while the apps are still loading.
 */
package unnamed;

class SyncPushAppsTask implements Runnable {
    final AppWorldManager manager;

    SyncPushAppsTask(AppWorldManager manager) {
        this.manager = manager;
    }

    public void run() {
        manager.onAction();
    }
}
