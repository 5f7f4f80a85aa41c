/*
 * Runs on the manager's worker looper and handles numbered messages: 0 downloads an app's product
 * info, 1 its icon, 2 its cover image, 3 starts loadApps, and 4 and 5 save or delete an app row.
 * Network, disk-cache and database work happen here, while listener notifications are posted back
 * through the manager's mHandler. Messages 0 to 2 look up the SpeedDialItem in appInfoMap by the
 * id in message.obj and change its fields in place.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvoro.lemonade.LemonUtilities;

import org.json.JSONException;
import org.json.JSONObject;

class AppWorldHandler extends Handler {
    final AppWorldManager manager;

    public AppWorldHandler(AppWorldManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                // The product id arrives as message.obj and is put into the query string to ask
                // for JSON.
                String id = (String)message.obj;
                String jsonString = AppWorldManager.httpGetString(AppWorldManager.baseUrl+"pconnect/product_info.php?pid="+id+"&fmt=json");
                // A null body (request failed or status not 200) skips parsing, but the app row is
                // still saved and listeners are still told.
                if (jsonString != null) {
                    try {
                        JSONObject obj = new JSONObject(jsonString);
                        SpeedDialItem item = (SpeedDialItem) manager.appInfoMap.get(id);
                        // Every key is read with getString, so one missing key throws
                        // JSONException and leaves the remaining fields unset.
                        item.coverImage = obj.getString("cover_image");
                        item.mName = obj.getString("name");
                        item.description = obj.getString("text_description");
                        item.icon200 = obj.getString("icon_200x200");
                        item.icon420 = obj.getString("icon_420x200");
                        item.iconBgColor = Color.parseColor(obj.getString("icon_bgc"));
                        item.format = obj.getString("format");
                        item.url = obj.getString("url");

                        // Icon and cover downloads are queued behind this message on the same
                        // looper, so they run after the URL fields above are filled.
                        Message msgIcon = manager.workerHandler.obtainMessage(1, id);
                        manager.workerHandler.sendMessage(msgIcon);

                        Message msgCover = manager.workerHandler.obtainMessage(2, id);
                        manager.workerHandler.sendMessage(msgCover);
                    } catch (JSONException e) {
                        // On a parse failure the app is removed through the main handler, and the
                        // break skips saving it and the change notification.
                        DebugLog.error("lemon_java", "AddExtension fail: " + e.getMessage());
                        manager.removeAppAsync(id);
                        break;
                    }
                }
                // Persists whatever fields were filled, then notifies listeners on mHandler's
                // thread.
                manager.database.saveApp(id);
                manager.mHandler.post(new NotifyAppsChangedTask(this, id));
                break;
            }
            case 1: {
                String id = (String)message.obj;
                SpeedDialItem item = (SpeedDialItem) manager.appInfoMap.get(id);
                // A screen layout size above 2 selects the wide 420x200 icon, otherwise the
                // 200x200 one; only that one variant is fetched and cached.
                if (LemonUtilities.getScreenLayoutSize() > 2){
                    item.icon420Bitmap = AppWorldManager.fetchBitmap(item.icon420);
                }
                else {
                    item.icon200Bitmap = AppWorldManager.fetchBitmap(item.icon200);
                }
                // Only a bitmap that downloaded and decoded is written to the cache and announced.
                if (item.icon200Bitmap != null || item.icon420Bitmap != null) {
                    if (LemonUtilities.getScreenLayoutSize() > 2){
                        manager.saveIconCache("icon_420x200", id, item.icon420Bitmap);
                    }
                    else{
                        manager.saveIconCache("icon_200x200", id, item.icon200Bitmap);
                    }
                    manager.mHandler.post(new NotifyIconLoadedTask(this, id));
                }
                break;
            }
            case 2: {
                String id = (String)message.obj;
                SpeedDialItem item = (SpeedDialItem) manager.appInfoMap.get(id);
                // fetchBitmap returns null on network or decode failure, in which case nothing is
                // cached or announced.
                item.coverBitmap =  AppWorldManager.fetchBitmap(item.coverImage);
                if (item.coverBitmap != null) {
                    manager.saveIconCache("cover_image", id, item.coverBitmap);
                    manager.mHandler.post(new NotifyCoverLoadedTask(this, id));
                }
                break;
            }
            case 3: {
                // Sent once by the manager's constructor, so the initial load runs on this worker
                // thread instead of the caller's.
                manager.loadApps();
                break;
            }
            case 4: {
                String id = (String)message.obj;
                // removeAppAt sends this for each shifted id so the new position is persisted off
                // the calling thread.
                manager.database.saveApp(id);
                break;
            }
            case 5: {
                String id = (String)message.obj;
                manager.database.deleteApp(id);
                break;
            }
        }
    }
}
