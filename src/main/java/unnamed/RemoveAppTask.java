/*
 * Runs on mHandler for removeAppAsync, looks up the app's position when it runs, and passes that
 * position to removeAppAt.
 */
package unnamed;

class RemoveAppTask implements Runnable {
    final AppWorldManager manager;
    final String appId;

    RemoveAppTask(AppWorldManager manager, String appId) {
        this.manager = manager;
        this.appId = appId;
    }

    public void run() {
        Integer index = (Integer)manager.positionByIdMap.get(appId);
        manager.removeAppAt(index);
    }
}
