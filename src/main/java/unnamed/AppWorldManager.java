/*
 * Keeps an ordered list of speed-dial apps in three parallel structures: appInfoMap by id,
 * idByPositionArray from position to id, and positionByIdMap back again, with all three updated
 * together on every add, remove or shift. An AppWorldHandler on a private HandlerThread does
 * network fetches, icon caching and database writes, while mHandler, bound to the looper of the
 * thread that built the manager, runs listener callbacks and removals. Construction queues
 * loadApps, which reads the database, refetches missing details or loads cached bitmaps, ensures a
 * portal item with id "-1", sets loaded and posts PortalSetupTask. onAction imports pushed apps
 * once loaded is set, polling every 100 ms until then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.util.SparseArray;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class AppWorldManager implements ActionCallback{
    /**
     * Static host used for product info and portal URLs; the constructor may replace it, and
     * because it is static the change applies to every later request.
     */
    static String baseUrl = "http://apps.portal.example/";
    /**
     * Column order matters: loadApps reads the cursor by these indexes, for example index 9 is the
     * position and 10 is isNew.
     */
    public final static String[] appColumns = {"product_id", "cover_image", "name", "text_description", "icon_200x200", "icon_420x200","icon_bgc","format", "url", "position", "isNew"};
    /**
     * Created lazily by getInstance and cleared by onDestroy.
     */
    private static AppWorldManager instance = null;
    AppWorldHandler workerHandler = null;
    /**
     * Uses the looper of whichever thread constructs the manager; listener notifications and
     * removals are posted here.
     */
    Handler mHandler = new Handler();
    /**
     * Held only by addApp while it inserts into the three maps.
     */
    private Object lock = new Object();
    /**
     * Set at the end of loadApps on the worker thread and read by onAction, which may run on
     * another thread, hence volatile.
     */
    private volatile boolean loaded = false;
    /**
     * Makes loadSettings read the ini file at most once per manager, even when that read failed.
     */
    private boolean settingsLoaded = false;

    final static public AppWorldManager getInstance(Context context) {
      // A later call returns the existing manager whatever context is passed.
      if (instance == null) {
          instance = new AppWorldManager(context);
      }
      return instance;
    }
    /**
     * Closes the database, ends the worker thread and drops the instance, so the next getInstance
     * builds a fresh manager.
     */
    final static public void onDestroy() {
        if (instance != null) {
          instance.destroy();
        }
        instance = null;
    }

    public AppWorldManager(Context context) {
        // The host is switched here, before the worker thread exists, so the first load already
        // uses it.
        if (LemonUtilities.isPuffinAcademy()) baseUrl = "http://www.academy.example/";
        // The thread has to be started before getLooper, which returns null for a thread that was
        // never started.
        workerThread = new HandlerThread("PuffinAppWorld");
        workerThread.start();
        workerHandler = new AppWorldHandler(this, workerThread.getLooper());
        positionByIdMap = new HashMap();
        idByPositionArray = new SparseArray();
        appInfoMap = new HashMap();
        listeners = new ArrayList();
        database = new SpeedDialDbHelper(this, context.getApplicationContext());
        settings = new AppWorldSettings(this);
        // Every field the worker reads is assigned above before message 3 is sent, because the
        // worker may start loadApps at once.
        Message msg = workerHandler.obtainMessage(3);
        workerHandler.sendMessage(msg);
    }

    public void destroy() {
        database.close();
        // Quitting the looper discards any messages still queued, so pending fetches or saves do
        // not run.
        workerThread.quit();
    }


    /**
     * The ini file sits under folderName on external storage; loadSettings reads userLevelKey and
     * hidePortIconKey from it.
     */
    final String iniFileName = "puff_academy.ini";
    final String folderName = "puffin";
    final String userLevelKey = "user.level";
    final String hidePortIconKey = "user.hide_port_icon";
    final String appTag = "app";
    final String pidSuffix = ".pid";
    final String levelSuffix = ".level";
    final String sysLoadedKey = "sys.loaded";
    private HandlerThread workerThread;

    /**
     * Position-to-id and id-to-position must stay inverse; positions are expected to run from 0 to
     * the app count minus one, since insertion and removal shift by one across that range.
     */
    Map positionByIdMap;
    SparseArray idByPositionArray;
    /**
     * One item per product id; its size serves as the app count and as the bound for every
     * position loop.
     */
    Map appInfoMap;
    /**
     * Holds SpeedDialListener instances, cast on each notification.
     */
    ArrayList listeners;
    SpeedDialDbHelper database;

    AppWorldSettings settings;

    @Override
    public void onAction() {
        // apps not loaded yet, try again shortly
        if (!loaded) {
            // SyncPushAppsTask just calls onAction again, so this polls every 100 ms until
            // loadApps finishes.
            mHandler.postDelayed(new SyncPushAppsTask(this), 100L);
        } else {
            // The last processed push version is kept in the default shared preferences under
            // push_apps_version.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.getApplicationContext());
            {
                // Versions are compared as integers; the stored default of "0" means any positive
                // pushed version starts an import.
                String lastPushVersion = prefs.getString("push_apps_version", "0");
                String nowPushVersion = BrowserClient.getInstance().getPuffinAppVersion();
                // An empty version string skips the import; a non-numeric one makes
                // Integer.valueOf throw NumberFormatException.
                if (nowPushVersion.length()!=0 && Integer.valueOf(nowPushVersion)>Integer.valueOf(lastPushVersion)){
                    String[] pushApps = BrowserClient.getInstance().getPuffinAppPackages();
                    // Returning before the version is stored leaves this push to be tried again on
                    // a later call.
                    if(pushApps.length == 0)
                        return;

                    // The version is stored before any app is added, so a later call with the same
                    // version skips the whole block.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("push_apps_version", nowPushVersion);
                    edit.apply();
                    // Ids already pushed, one per line in the private file push_app_history; a
                    // missing file leaves the list empty.
                    ArrayList pushHistory=new ArrayList();

                    FileInputStream in;
                    BufferedReader reader=null;
                    try {
                        in = LemonUtilities.getApplicationContext().openFileInput("push_app_history");
                        reader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            pushHistory.add(line);
                        }
                        reader.close();
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    for (int i=0; i<pushApps.length; ++i){
                        // Each package is tab-separated key=value pairs, for example
                        // "id=42\tforce=1" gives id "42" and pushForced true; other keys are
                        // ignored and a token without "=" makes substring throw.
                        String[] tokens=pushApps[i].split("\t");
                        String id="";
                        boolean pushForced= false;
                        for (int j=0; j<tokens.length; ++j) {
                            String cut= tokens[j].substring(0,tokens[j].indexOf("="));
                            if (cut.equals("id")){
                                // The id value goes through Html.fromHtml, so HTML entities in it
                                // are decoded to plain text.
                                id = Html.fromHtml( tokens[j].substring(tokens[j].indexOf("=")+1) ).toString();
                            }
                            else if (cut.equals("force")){
                                pushForced = tokens[j].substring(tokens[j].indexOf("=")+1).equals("1");
                            }
                        }
                        // An id already in the history is skipped unless forced; a forced id is
                        // re-added, though addApp ignores ids already present.
                        if(pushHistory.contains(id) && !pushForced) continue;
                        if (!pushHistory.contains(id))
                            pushHistory.add(id);
                        // addApp queues the product-info download for each id not yet known.
                        addApp(id);
                    }

                    // The whole history is rewritten, including ids from earlier pushes; if the
                    // file cannot be opened the writes are skipped.
                    FileOutputStream out=null;
                    OutputStreamWriter writer=null;
                    try{
                        out = LemonUtilities.getApplicationContext().openFileOutput("push_app_history", Context.MODE_PRIVATE);
                        writer = new OutputStreamWriter(out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    for (int i=0; i<pushHistory.size(); ++i){
                        if (writer!=null) {
                            try {
                                writer.write((String)pushHistory.get(i));
                                writer.write("\n");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        if (writer!=null) {
                            writer.close();
                        }
                        if (out!=null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    /**
     * Appends a new item at the end and queues message 0 to fetch its details; returns false with
     * no change if the id already exists. For example with 3 apps the new id takes position 3.
     */
    public boolean addApp(String id) {
        if (!this.appInfoMap.containsKey(id)) {
            SpeedDialItem item = new SpeedDialItem(this);
            item.productId = id;
            item.isNew = true;
            // The count is taken before inserting, so it equals the next free position.
            int appCount = getAppCount();
            synchronized (this.lock) {
                this.positionByIdMap.put(id, Integer.valueOf(appCount));
                this.idByPositionArray.put(appCount, id);
                this.appInfoMap.put(id, item);
            }
            // Until message 0 completes, the item carries only its id and the isNew flag.
            Message msg = workerHandler.obtainMessage(0, id);
            workerHandler.sendMessage(msg);
            return true;
        }
        return false;

    }

    /**
     * Defers removal to mHandler, where RemoveAppTask looks up the position at run time; the
     * return value is always true.
     */
    public boolean removeAppAsync(String id) {
        mHandler.post(new RemoveAppTask(this, id));
        return true;
    }

    public boolean hasApp(String id) {
        return this.appInfoMap.containsKey(id);
    }


    /**
     * Removes the app at position, moves each later app up one, persists each moved id with
     * message 4 and deletes the removed one with message 5. For example with A, B, C at 0 to 2 and
     * position 1: C moves to 1, slot 2 is dropped, B leaves all maps, and listeners get
     * onPositionChanged(1).
     */
    public void removeAppAt(int position) {
        String id = (String)this.idByPositionArray.get(position);
        // The bound uses the size before removal, so the last entry is copied down one slot and
        // its old slot is dropped below.
        for (int i = position; i < -1 + this.appInfoMap.size(); i++ )
        {
          String nextId = (String)this.idByPositionArray.get(1 + i);
          this.idByPositionArray.put(i, nextId);
          this.positionByIdMap.put(nextId, Integer.valueOf(i));
           Message msg = workerHandler.obtainMessage(4, nextId);
           workerHandler.sendMessage(msg);
        }
        // The map entry is removed after the slot drop, because that drop computes the last index
        // from appInfoMap's size before removal.
        this.positionByIdMap.remove(id);
        this.idByPositionArray.remove(-1 + this.appInfoMap.size());
        this.appInfoMap.remove(id);
        Message msg = workerHandler.obtainMessage(5, id);
        workerHandler.sendMessage(msg);
        for (int i = 0; i < this.listeners.size(); i++) ((SpeedDialListener)this.listeners.get(i)).onPositionChanged(position);
        printInfo();
    }

    public int getAppCount()
    {
      return this.appInfoMap.size();
    }

    /**
     * Logs only in debug builds and expects every position from 0 to size minus one to have an
     * item in appInfoMap.
     */
    final void printInfo() {
        if (LemonUtilities.isDebug()) {
            DebugLog.error("lemon_java", "====printInfo START=== mPnAppPosIdMap.size=" + this.idByPositionArray.size() + " mPwAppInfoMap.size=" + this.appInfoMap.size() + " mPnAppIdPosMap.size=" + this.positionByIdMap.size());
            for (int i = 0; i < this.idByPositionArray.size(); i++) {
                String id = (String)this.idByPositionArray.get(i);
                DebugLog.error("lemon_java", " pos:" + i + " name=" + ((SpeedDialItem)this.appInfoMap.get(id)).mName + " pid=" + id);
            }
            DebugLog.error("lemon_java", "====printInfo END===");
        }
    }

    /**
     * Picks one of four portal images from layout size and density bucket, each compared against
     * 2; for example layout 3 with density 2 selects the 210x100 image.
     */
    final String getPortalIconUrl() {
        String portalIconUrl;
        if (LemonUtilities.getScreenLayoutSize() > 2) {
            if (LemonUtilities.getDensityBucket() > 2) {
                portalIconUrl = baseUrl + "APN/image/app_icon_cache/portal-420x200.png";
            } else {
                portalIconUrl = baseUrl + "APN/image/app_icon_cache/portal-210x100.png";
            }
        } else if (LemonUtilities.getDensityBucket() > 2) {
            portalIconUrl = baseUrl + "APN/image/app_icon_cache/portal-200x200.png";
        } else {
            portalIconUrl = baseUrl + "APN/image/app_icon_cache/portal-100x100.png";
        }
        return portalIconUrl;
    }

    /**
     * Runs on the worker thread through message 3 and rebuilds the three maps from the apps table.
     * Rows without a url get their details fetched again, others take bitmaps from the cache. If
     * the table was empty a default portal item is created; then loaded is set and PortalSetupTask
     * is posted to mHandler.
     */
    final void loadApps() {
        boolean addPortalFromDb = false;
        // Reads every column in appColumns order with no filter or sort; an item's position comes
        // from column 9, not from the row order.
        Cursor c = database.getWritableDatabase().query("puffin_world_apps", appColumns, null, null, null, null, null);
        // Settings are loaded here so that PortalSetupTask can read hidePortIcon later.
        loadSettings();
        if (c != null) {
            while (c.moveToNext()) {
                SpeedDialItem item = new SpeedDialItem(this);
                item.productId = c.getString(0);
                item.coverImage = c.getString(1);
                item.mName = c.getString(2);
                item.description = c.getString(3);
                item.icon200 = c.getString(4);
                item.icon420 = c.getString(5);
                item.iconBgColor = c.getInt(6);
                item.format = c.getString(7);
                item.url = c.getString(8);
                item.isNew = (c.getInt(10) != 0);
                // When isPuffinAcademy() is true, a stored portal row whose name differs from the
                // current localized portal name gets a new image, name and url, and is saved again
                // after the loop.
                if (item.productId.equals("-1") && LemonUtilities.isPuffinAcademy() && !item.mName.equalsIgnoreCase(LemonUtilities.getApplicationContext().getString(R.string.puffin_academy_portal))) {
                    item.coverImage = getPortalIconUrl();
                    item.mName = LemonUtilities.getApplicationContext().getString(R.string.puffin_academy_portal);
                    item.url = LemonUtilities.getApplicationContext().getString(R.string.academy_homepage);
                    addPortalFromDb = true;
                }

                this.appInfoMap.put(item.productId, item);
                this.idByPositionArray.put(c.getInt(9), item.productId);
                this.positionByIdMap.put(item.productId, Integer.valueOf(c.getInt(9)));

                // A null url marks an item whose details never arrived, so message 0 fetches them
                // again.
                if (item.url == null) {
                    Message msg = workerHandler.obtainMessage(0, item.productId);
                    workerHandler.sendMessage(msg);
                } else {
                    // Only the icon size this screen uses is loaded; a cache miss queues a
                    // download inside loadCachedIcon.
                    if (LemonUtilities.getScreenLayoutSize() > 2) {
                        item.icon420Bitmap = loadCachedIcon("icon_420x200", item.productId, item.icon420);
                    } else {
                        item.icon200Bitmap = loadCachedIcon("icon_200x200", item.productId, item.icon200);
                    }
                    item.coverBitmap = loadCachedIcon("cover_image", item.productId, item.coverImage);
                }
            }
            c.close();
        }
        // The rewritten portal row is persisted after the cursor is closed.
        if (addPortalFromDb) {
            database.saveApp("-1");
        }
        // An empty table gets the default portal item at position 0, and message 2 then downloads
        // its cover image.
        if (appInfoMap.size() == 0) {
            SpeedDialItem item = new SpeedDialItem(this);
            // The id "-1" is the portal id that the rename check above and PortalSetupTask look
            // for.
            item.productId = "-1";
            item.coverImage = getPortalIconUrl();
            item.description = "";
            item.icon200 = "";
            item.icon420 = "";
            item.iconBgColor = -16777148;
            item.format = "";
            item.isNew = false;
            if (LemonUtilities.isPuffinAcademy()) {
                item.mName = LemonUtilities.getApplicationContext().getString(R.string.puffin_academy_portal);
                item.url = LemonUtilities.getApplicationContext().getString(R.string.academy_homepage);
            } else {
                item.mName = LemonUtilities.getApplicationContext().getString(R.string.puffin_world);
                item.url = baseUrl + "APN/";
            }
            this.appInfoMap.put(item.productId, item);
            this.idByPositionArray.put(0, item.productId);
            this.positionByIdMap.put(item.productId, 0);
            database.saveApp(item.productId);
            Message msg = workerHandler.obtainMessage(2, item.productId);
            workerHandler.sendMessage(msg);
        }
        // Set only after the maps are filled, so onAction's polling sees complete data.
        loaded = true;
        printInfo();
        // PortalSetupTask runs on mHandler's thread and shows or removes the portal item according
        // to the settings.
        mHandler.post(new PortalSetupTask(this));
    }

    /**
     * Sends a GET with a new DefaultHttpClient on each call and returns the raw response, or null
     * when the URL is invalid or an I/O error occurs. Only the first proxy from getProxyList is
     * used, and only when its mType is 2.
     */
    static HttpResponse httpGet(String url) {
        HttpResponse response = null;
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = null;
        try {
            httpGet = new HttpGet(url);
            HttpContext localContext = new BasicHttpContext();
            ProxySetting[] proxyList = LemonUtilities.getProxyList(url);
            if ((proxyList.length > 0) && (proxyList[0].mType == 2)) {
                HttpParams params = client.getParams();
                ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyList[0].mAddress, proxyList[0].mPort));
                httpGet.setParams(params);
                // Proxy credentials are attached through the context attribute only when a
                // username is set.
                if (proxyList[0].mUsername.length() > 0) {
                    AuthScope authScope = new AuthScope(proxyList[0].mAddress, proxyList[0].mPort);
                    UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(proxyList[0].mUsername, proxyList[0].mPassword);
                    CredentialsProvider credsProvider = new BasicCredentialsProvider();
                    credsProvider.setCredentials(authScope, credentials);
                    localContext.setAttribute("http.auth.credentials-provider", credsProvider);
                }
            }
            // The response is returned with its entity unread; callers consume it.
            response = client.execute(httpGet, localContext);
        } catch (IllegalArgumentException e) {
            if (httpGet != null) httpGet.abort();
            e.printStackTrace();
        } catch (IOException e) {
            if (httpGet != null) httpGet.abort();
            e.printStackTrace();
            }
        return response;
    }

    /**
     * Returns the body as text only for status 200 with an entity; any other status, a missing
     * entity, or a parse or I/O error yields null.
     */
    static String httpGetString(String url) {
        HttpResponse response = httpGet(url);
        if (response != null){
            try {
                if(response.getStatusLine().getStatusCode() == 200){
                    HttpEntity entity = response.getEntity();
                    if(entity != null){
                        return EntityUtils.toString(entity);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Downloads and decodes an image and returns null for a null url, a failed request or
     * undecodable bytes. When the request does not give a 200 response and the url is a data: URL,
     * the base64 part is decoded instead.
     */
    public static Bitmap fetchBitmap(String imageUrl) {
        Bitmap b = null;

        if (imageUrl != null){
            HttpResponse response = httpGet(imageUrl);
            try {
                if (response!=null && response.getStatusLine().getStatusCode()==200){
                    HttpEntity entity = response.getEntity();
                    if(entity != null){
                        byte[] bt = EntityUtils.toByteArray(entity);
                        // decodeByteArray returns null when the bytes are not an image.
                        b = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                    }
                }
                else if (imageUrl.startsWith("data:")) {
                //data:image/png;base64,
                    String base64 = ";base64,";
                    // For "data:image/png;base64,AAAA" the text after ";base64," is decoded; if
                    // the marker is absent, pos is -1 and the substring starts at index 7.
                    int pos = imageUrl.indexOf(base64);
                    String encodedImage = imageUrl.substring(pos+base64.length());
                    byte[] bt = Base64.decode(encodedImage, Base64.DEFAULT);
                    b = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Writes the bitmap as PNG to a subfolder of the app cache dir under the name size + id, for
     * example "cover_image-1" for the portal cover; loadCachedIcon reads the same names.
     */
    final void saveIconCache(String size, String id, Bitmap bitmap) {
        File cacheDir = LemonUtilities.getApplicationContext().getCacheDir();
        File puffinWorld = new File(cacheDir, "puffinWorld");
        if (!puffinWorld.exists()) {
            puffinWorld.mkdirs();
        }
        if (puffinWorld.isDirectory()) {
            File file = new File(puffinWorld, size + id);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // The quality value is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                            e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached bitmap when its file exists; otherwise it queues a download and returns
     * null, so the item is filled in later by the worker.
     */
    private Bitmap loadCachedIcon(String size, String id, String url) {
        File cacheDir = LemonUtilities.getApplicationContext().getCacheDir();
        File puffinWorld = new File(cacheDir, "puffinWorld");
        if (!puffinWorld.exists()) {
            puffinWorld.mkdirs();
        }
        if (puffinWorld.isDirectory()) {
            File file = new File(puffinWorld, size + id);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            }
        }

        // Message 1 is queued for icon_200x200 and message 2 for cover_image; any other size, such
        // as icon_420x200, queues nothing here.
        if (size.equals("icon_200x200")) {
            Message msg = workerHandler.obtainMessage(1, id);
            workerHandler.sendMessage(msg);
        } else if (size.equals("cover_image")) {
            Message msg = workerHandler.obtainMessage(2, id);
            workerHandler.sendMessage(msg);
        }
        return null;
    }

    /**
     * Reads userLevel and hidePortIcon from an ini file on external storage, with 100 and "0" as
     * defaults for missing keys; if the file cannot be read the settings keep their field defaults
     * of 0 and false.
     */
    private void loadSettings() {
        String path=Environment.getExternalStorageDirectory().getPath() + "/" +folderName + "/";
        String filePath = path+iniFileName;
        if (!settingsLoaded) {
            Properties p = new Properties();
            try {
                FileInputStream settingsStream = new FileInputStream(filePath);
                p.load(settingsStream);
                settingsStream.close();
                String userLevel = p.getProperty(userLevelKey, "100");
                settings.userLevel = Integer.valueOf(userLevel).intValue();
                String hidePortIcon = p.getProperty(hidePortIconKey, "0");
                // Only the exact string "1" hides the portal icon.
                settings.hidePortIcon = ("1".compareTo(hidePortIcon) == 0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            settingsLoaded = true;
        }

    }
}
