/*
 * Runs on mHandler after loadApps and applies the hidePortIcon setting to the portal item with id
 * "-1", which is detected only at position 0. When hiding, it moves every other app up one and
 * deletes the portal; when showing and the portal is absent, it moves every app down one and
 * inserts a fresh portal item at 0. Each moved id is saved directly on this thread rather than
 * through worker messages. Finally each listener gets onProductAdded for every position.
 */
package unnamed;

import android.os.Message;

import com.fenvoro.lemonade.LemonUtilities;

class PortalSetupTask implements Runnable  {
final AppWorldManager manager;

PortalSetupTask(AppWorldManager manager) {
    this.manager = manager;
}


    public void run() {
        int portPos = -1;
        // Only position 0 is checked, so a portal stored at any other position counts as absent.
        if ("-1".compareTo((String)manager.idByPositionArray.get(0)) ==0) portPos = 0;
        if (manager.settings.hidePortIcon) {
            if (-1 != portPos) {
                // For example with portal, A, B at 0 to 2: A moves to 0, B to 1, then slot 2 is
                // dropped.
                for (int i = portPos; i < -1 + manager.appInfoMap.size(); i++) {
                    String nextId = (String)manager.idByPositionArray.get(i + 1);
                    manager.idByPositionArray.put(i, nextId);
                    manager.positionByIdMap.put(nextId, Integer.valueOf(i));
                    manager.database.saveApp(nextId);
                }
                manager.positionByIdMap.remove("-1");
                // The size is read before the portal leaves appInfoMap, so this drops the old last
                // slot.
                manager.idByPositionArray.remove(-1 + manager.appInfoMap.size());
                manager.appInfoMap.remove("-1");
                manager.database.deleteApp("-1");
            }
        }
        else if (-1 == portPos) {
            // Runs from the last position downward so no id is overwritten before it is copied;
            // for example A, B at 0 and 1 end up at 1 and 2.
            for (int i = -1 + manager.appInfoMap.size(); i >= 0; i--) {
                String id = (String)manager.idByPositionArray.get(i);
                manager.idByPositionArray.put(i + 1, id);
                manager.positionByIdMap.put(id, Integer.valueOf(i + 1));
                manager.database.saveApp(id);
            }

                SpeedDialItem item = new SpeedDialItem(manager);

                item.productId = "-1";
                item.coverImage = manager.getPortalIconUrl();
                item.description = "";
                item.icon200 = "";
                item.icon420 = "";
                item.iconBgColor =  0xff000044;
                item.format = "";
                item.isNew = false;
                if (LemonUtilities.isPuffinAcademy()) {
                    item.mName = LemonUtilities.getApplicationContext().getString(R.string.puffin_academy_portal);
                    item.url = LemonUtilities.getApplicationContext().getString(R.string.academy_homepage);
                } else {
                    item.mName = LemonUtilities.getApplicationContext().getString(R.string.puffin_world);
                    item.url = AppWorldManager.baseUrl + "APN/";
                }

                manager.appInfoMap.put(item.productId, item);
                manager.idByPositionArray.put(0, item.productId);
                manager.positionByIdMap.put(item.productId, 0);
                manager.database.saveApp(item.productId);
                // Message 2 downloads the cover image for the new portal item on the worker
                // thread.
                Message msg = manager.workerHandler.obtainMessage(2, item.productId);
                manager.workerHandler.sendMessage(msg);
            }

        // Listeners are told about every position, whether or not the portal item changed.
        for (int i = 0; i < manager.listeners.size(); i++) {
            for (int j = 0; j < manager.idByPositionArray.size(); j++) {
                ((SpeedDialListener)manager.listeners.get(i)).onProductAdded((String)manager.idByPositionArray.get(j));
            }
        }
    }
}
