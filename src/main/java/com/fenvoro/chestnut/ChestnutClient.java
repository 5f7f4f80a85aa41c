/*
 * Forms the Java side of a bridge to native code: private native methods with short names are
 * implemented outside Java and take paths, flags, request ids, byte data, a Context and ad
 * objects. The many public methods ending in NativeCallback, plus getImage and requestFBAd, are
 * Java entry points taking bookmark, history, download, setting, storage, speed-dial, theme and ad
 * arguments and declaring the imported model types as results. ImageType turns the integer image
 * kind passed to getImage into an enum value. mNativeClass holds a long for the native side;
 * nothing in this class reads or writes it.
 */
package com.fenvoro.chestnut;

import android.content.Context;
import android.util.Pair;

import com.fenvoro.chestnut.model.BookmarkNode;
import com.fenvoro.chestnut.model.BrowsingHistory;
import com.fenvoro.chestnut.model.ChestnutDownloadRecord;
import com.fenvoro.chestnut.model.MostVisitedSite;
import com.fenvoro.chestnut.model.PuffinFbNativeAd;
import com.fenvoro.chestnut.model.SpeedDial;
import com.fenvoro.chestnut.model.Theme;
import com.fenvoro.chestnut.model.ThemeDetail;

import java.util.Map;

import org.chromium.base.annotations.CalledByNative;

import unnamed.SpeedDialManager;

public class ChestnutClient {
    /**
     * Left at 0 unless something outside this class assigns it.
     */
    public long mNativeClass;

    public enum ImageType {
        Favicon,
        Screenshot;

        /**
         * Maps 0 to Favicon and 1 to Screenshot; any other value, such as 2 or -1, throws
         * IllegalArgumentException naming the value.
         */
        public static ImageType valueOf(int value) {
            switch (value) {
                case 0:
                    return Favicon;
                case 1:
                    return Screenshot;
                default:
                    throw new IllegalArgumentException("Unsupported value - " + value);
            }
        }
    }


    /**
     * This and the other path-taking natives share the shape (String, boolean) to String.
     */
    private native String gbmpu(String path, boolean option);

    private native String gdnpu(String path, boolean option);

    private native String ghispu(String path, boolean option);

    /**
     * Takes a request id, raw bytes and a key string, and returns nothing.
     */
    private native void gimgc(int requestId, byte[] data, String key);

    private native String gmvspu(String path, boolean option);

    private native String grak();

    private native String gre();

    /**
     * The only static native, so it can be called without an instance.
     */
    public static native String gsa();

    private native String gsetpu(String path, boolean option);

    private native String gstpu(String path, boolean option);

    /**
     * Takes a data directory path and the Context.
     */
    private native void ni(String dataDir, Context context);

    /**
     * Takes a long request id, an error string and a PuffinFbNativeAd.
     */
    private native void rfbacb(long requestId, String error, PuffinFbNativeAd puffinFbNativeAd);

    static {
        // Evaluates the canonical name and discards it; nothing is loaded or stored here.
        ChestnutClient.class.getCanonicalName();
    }

    public int addBookmarkFolderNativeCallback(int parentId, String title) {
        throw null;
    }

    public int addBookmarkNativeCallback(int parentId, String title, String url) {
        throw null;
    }

    public void addToMostVisitedSitesBlacklistNativeCallback(String url) {
        throw null;
    }

    public void clearBrowserDataNativeCallback(int dataTypes) {
        throw null;
    }

    public void clearBrowsingHistoriesNativeCallback(long since) {
        throw null;
    }

    public void clearDownloadsNativeCallback(boolean deleteFiles, String directory) {
        throw null;
    }

    public void clearMostVisitedSitesBlacklistNativeCallback() {
        throw null;
    }

    public boolean clickFBAdNativeCallback(String adId) {
        throw null;
    }

    public boolean downloadThemeNativeCallback(String themeId) {
        throw null;
    }

    public void editBookmarkFolderNativeCallback(int id, String title) {
        throw null;
    }

    public void editBookmarkNativeCallback(int id, String title, String url) {
        throw null;
    }

    public void exportBookmarksNativeCallback() {
        throw null;
    }

    public Map<String, String> getAllSettingsNativeCallback() {
        throw null;
    }

    public String getAppVersionNativeCallback() {
        throw null;
    }

    public BookmarkNode[] getBookmarkFoldersNativeCallback() {
        throw null;
    }

    public BookmarkNode[] getBookmarksNativeCallback(int folderId) {
        throw null;
    }

    public BrowsingHistory[] getBrowsingHistoriesNativeCallback(long before, int count) {
        throw null;
    }

    public Theme[] getBuiltinThemesNativeCallback() {
        throw null;
    }

    public long[] getDataUsageNativeCallback() {
        throw null;
    }

    public String getDownloadDirOnSdCardNativeCallback() {
        throw null;
    }

    public float getDownloadProgressNativeCallback(int downloadId) {
        throw null;
    }

    public ChestnutDownloadRecord[] getDownloadsNativeCallback(boolean completed) {
        throw null;
    }

    public MostVisitedSite[] getMostVisitedSitesNativeCallback(int count) {
        throw null;
    }

    public String getSettingNativeCallback(String key) {
        throw null;
    }

    public SpeedDial[] getSpeedDialsNativeCallback() {
        // The SpeedDialManager singleton is fetched and the result discarded.
        SpeedDialManager.getInstance();
        throw null;
    }

    public String[] getSupportedSearchEnginesNativeCallback() {
        throw null;
    }

    public ThemeDetail getThemeDetailNativeCallback(String themeId) {
        throw null;
    }

    public void importBookmarksNativeCallback() {
        throw null;
    }

    public Pair[] loadStorageNativeCallback() {
        throw null;
    }

    public void moveBookmarksNativeCallback(int folderId, int[] ids) {
        throw null;
    }

    public void openDownloadNativeCallback(int downloadId) {
        throw null;
    }

    public void removeAllStorageItemsNativeCallback() {
        throw null;
    }

    public void removeBookmarksNativeCallback(int[] ids) {
        throw null;
    }

    public void removeBrowsingHistoryNativeCallback(int id) {
        throw null;
    }

    public void removeDownloadNativeCallback(int downloadId) {
        throw null;
    }

    public boolean removeFBAdNativeCallback(String adId) {
        throw null;
    }

    /**
     * Prints a marker line to standard output; adIndex is not used.
     */
    public void removeFbAdNativeCallback(int adIndex) {
        System.out.println(">>>>nativeRemoveFbAd");
    }

    public boolean removeSpeedDialNativeCallback(String url) {
        SpeedDialManager.getInstance();
        throw null;
    }

    public void removeStorageItemNativeCallback(String key) {
        throw null;
    }

    public void sendFlurryEventNativeCallback(String event) {
        throw null;
    }

    public void setSettingNativeCallback(String key, String value) {
        throw null;
    }

    public void setStorageItemNativeCallback(String key, String value) {
        throw null;
    }

    public void sortBookmarksNativeCallback(int folderId, int[] ids) {
        throw null;
    }

    public void syncBookmarksNativeCallback() {
        throw null;
    }

    @CalledByNative
    public void getImage(String query, int imageTypeInt, int screenShotId) {
        // The integer is converted first, so a value other than 0 or 1 fails with
        // IllegalArgumentException before anything else runs.
        ImageType type = ImageType.valueOf(imageTypeInt);
        throw null;
    }

    @CalledByNative
    public void requestFBAd(long requestId) {
        throw null;
    }
}
