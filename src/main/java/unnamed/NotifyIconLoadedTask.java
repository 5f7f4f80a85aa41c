/*
 * Posted after an icon bitmap is cached; calls onProductAdded with that app id on each listener,
 * as NotifyCoverLoadedTask does.
 */
package unnamed;

class NotifyIconLoadedTask implements Runnable {
    final AppWorldHandler handler;
    final String appId;

    NotifyIconLoadedTask(AppWorldHandler handler, String appId) {
        this.handler = handler;
        this.appId = appId;
    }

    public void run() {
        for (int i = 0; i < handler.manager.listeners.size(); i++)
            ((SpeedDialListener)handler.manager.listeners.get(i)).onProductAdded(appId);
    }
}
