/*
 * Posted to mHandler after message 0 finishes; logs the app table, then calls onProductAdded with
 * the app id on each listener.
 */
package unnamed;

class NotifyAppsChangedTask implements Runnable {

    final AppWorldHandler handler;
    final String appId;

    NotifyAppsChangedTask(AppWorldHandler workerHandler, String appId) {
        this.handler = workerHandler;
        this.appId = appId;
    }

    public void run() {
        handler.manager.printInfo();
        for (int i = 0; i < handler.manager.listeners.size(); ++i) {
            ((SpeedDialListener)handler.manager.listeners.get(i)).onProductAdded(appId);
        }
    }
}
