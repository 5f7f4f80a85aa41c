/*
 * Unpacks the bundled CA certificate and font assets into app storage before the browser engine
 * needs them, and detects app upgrades so stale copies can be cleared. PrepareTask calls
 * isVersionChanged, then copyCertificate, then copyFonts, all on a background thread, and sets the
 * static prepared flag only after they return. isVersionChanged compares the cached version code
 * and rewrites it on a change, so a second call after an upgrade returns false. copyCertificate
 * gives LemonUtilities the data root path. copyFonts ends by giving BrowserClient the font
 * directory it filled, falling back from external to internal storage when a font write fails.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Environment;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetPreparer {
    /**
     * Set to true by PrepareTask.onPostExecute once both copies have run; nothing in this class
     * resets it.
     */
    public static boolean prepared = false;

    /**
     * Starts the copy work on an AsyncTask. Under AsyncTask's contract, completion then runs on
     * the main thread, so it may touch the UI.
     */
    public static void runPreparation(Activity activity, Runnable completion) {
        PrepareTask task = new PrepareTask(activity, completion);
        task.execute(new Void[0]);
    }

    /**
     * Returns true when no version file exists or its text differs from
     * LemonUtilities.getVersionCode(), and in that case overwrites the file with the current code.
     * Example: the file holds "41" and the current code is 42, so "41" differs from "42", "42" is
     * written and true is returned; the next call reads "42" and returns false.
     */
    static boolean isVersionChanged(Activity activity) {
        File versionDir = activity.getDir("version", Context.MODE_PRIVATE);
        File versionFile = new File(versionDir, "version.txt");
        int currentVersion = LemonUtilities.getVersionCode();

        if (!versionFile.exists()) {
            // No cached version: always treated as changed
        } else {
            // Lines are joined without separators, so a file written by this method reads back as
            // the bare number string.
            String cachedVersion = "";
            try {
                FileInputStream fis = new FileInputStream(versionFile);
                InputStreamReader inputStreamReader = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = bufferedReader.readLine();
                while (line != null) {
                    cachedVersion += line;
                    line = bufferedReader.readLine();
                }
                inputStreamReader.close();
                fis.close();
                bufferedReader.close();
            } catch (IOException e) {
                // A read failure leaves cachedVersion empty or partly filled; that normally fails
                // the comparison and counts as a change.
                e.printStackTrace();
            }

            DebugLog.debug("prepare", "currentVersion=" + String.valueOf(currentVersion) + " cahcedVersion=" + cachedVersion);
            // Matching text means no upgrade, and the file is left untouched.
            if (cachedVersion.equals(String.valueOf(currentVersion))) {
                return false;
            }
        }

        // cache current version to file
        try {
            // Reached when the file is missing or mismatched; rewriting it makes later runs match
            // until the version code changes again.
            FileOutputStream fos = new FileOutputStream(versionFile);
            fos.write(String.valueOf(currentVersion).getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Copies cacert.pem from the assets into the private certificate directory only if the file is
     * not already there. Before that it passes the parent of that directory, with a trailing
     * slash, to LemonUtilities.initDataPath.
     */
    static void copyCertificate(Activity activity) {
        InputStream is = null;
        FileOutputStream os = null;
        AssetManager assmgr = activity.getResources().getAssets();
        File certPathDir = activity.getDir("certificate", Context.MODE_PRIVATE);
        String certPath = certPathDir.getAbsolutePath();
        // Example: if getDir returns /data/data/pkg/app_certificate, the substring keeps
        // /data/data/pkg/, the folder that holds every getDir directory.
        int slashIndex = certPath.lastIndexOf("/");
        certPath = certPath.substring(0, slashIndex + 1);
        LemonUtilities.initDataPath(certPath);
        File certFile = new File(certPathDir, "cacert.pem");

        // An existing file is never replaced, so a changed certificate asset reaches disk only
        // after PrepareTask deletes this directory on a version change.
        if (!certFile.exists()) {
            try {
                is = assmgr.open("cacert.pem");
                os = new FileOutputStream(certFile);
                byte data[] = new byte[1024];
                int count;

                while (is.available() > 0) {
                    count = is.read(data, 0, 1024);
                    os.write(data, 0, count);
                }
                os.close();
            } catch (final IOException e) {
                // Removing the partial file lets the exists check retry the copy on the next run.
                certFile.delete();
                e.printStackTrace();
            } finally {
                // Both streams are closed here whatever happened, and close errors are ignored; os
                // was already closed on the success path.
                if (is != null)
                    try {
                        is.close();
                    } catch (final IOException ex) {
                    }
                if (os != null)
                    try {
                        os.close();
                    } catch (final IOException ex) {
                    }
            }
        }
    }

    /**
     * Chooses a font directory, copies custom_fonts.xml and unpacks fonts.zip into it, then
     * reports the directory to BrowserClient. The private fonts directory is the default. When the
     * package is installed on external storage and that storage is mounted, the fonts folder under
     * the external files directory is used instead.
     */
    static void copyFonts(final Activity activity) {
        AssetManager assmgr = activity.getResources().getAssets();
        File fontsPathFile = activity.getDir("fonts", Context.MODE_PRIVATE);
        File fontsPathFileOnExternalStorage = null;
        boolean deleteFontOnExstorage = false;

        ApplicationInfo info;

        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    0).applicationInfo;

            // FLAG_EXTERNAL_STORAGE is set when the app itself is installed on removable storage.
            if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                DebugLog.debug("prepare", " Install on SD CARD!!!!!!!!!!!!!!!!!!!!!!");
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    fontsPathFileOnExternalStorage = new File(activity.getExternalFilesDir(null), "fonts");
                    fontsPathFile = fontsPathFileOnExternalStorage;
                    if (!fontsPathFile.exists()) {
                        fontsPathFile.mkdir();
                    }
                    // This flag turns on both the internal retry after a write error and the later
                    // removal of the internal copies.
                    deleteFontOnExstorage = true;
                }
            } else {
                DebugLog.debug("prepare", " Install on device!!!!!!!!!!!!!!!!!!!!!!");
            }

        } catch (final Exception e) {
            // Any failure while checking the install location falls back to the internal
            // directory.
            fontsPathFile = activity.getDir("fonts", Context.MODE_PRIVATE);
            DebugLog.error("prepare", "external storage fail" + e);
            e.printStackTrace();
        }

        InputStream customFontsIs = null;
        BufferedOutputStream bosCustomFonts = null;
        try {
            // custom_fonts.xml is copied on every run, overwriting the earlier copy; a failure is
            // only logged and font unpacking still goes ahead.
            customFontsIs = assmgr.open("custom_fonts.xml");
            File f = new File(fontsPathFile, "custom_fonts.xml");

            bosCustomFonts = new BufferedOutputStream(new FileOutputStream(f));
            byte[] b = new byte[1024];
            int read;
            while ((read = customFontsIs.read(b)) != -1) {
                bosCustomFonts.write(b, 0, read);
            }
            customFontsIs.close();
            if (bosCustomFonts != null) {
                bosCustomFonts.close();
            }

        } catch (final Exception e) {
            DebugLog.error("prepare", "external storage fail" + e);
            e.printStackTrace();
        }

        try {
            boolean deleteZip;
            // The archive is unpacked at most twice. The second pass runs only after a write
            // failed on external storage, and it targets the internal directory with the flag
            // cleared, so it cannot request a third pass.
            do {
                InputStream fontsIS = assmgr.open("fonts.zip");
                ZipInputStream zipIS = new ZipInputStream(new BufferedInputStream(fontsIS));
                deleteZip = false;
                try {
                    ZipEntry ze;
                    while ((ze = zipIS.getNextEntry()) != null) {
                        String fileName = ze.getName();
                        File fontFile = new File(fontsPathFile, fileName);
                        // Files are skipped by name when they already exist, so a partly filled
                        // folder is completed without rewriting what is there.
                        if (fontFile.exists()) {
                            continue;
                        }
                        OutputStream fout = new BufferedOutputStream(new FileOutputStream(fontFile));
                        boolean deleteThisFONT = false;
                        try {
                            byte[] data = new byte[1024];
                            int count;
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // of the whole archive, so this loop copies exactly one font.
                            while ((count = zipIS.read(data)) != -1) {
                                fout.write(data, 0, count);
                            }
                        } catch (Exception e) {
                            // The partial file is deleted so that the exists check does not skip
                            // it on a later pass or run.
                            fontFile.delete();
                            DebugLog.error("prepare", "write to file fail " + e);
                            if (deleteFontOnExstorage) {
                                // retry in internal storage
                                deleteThisFONT = true;
                            } else {
                                // Not retry
                                deleteThisFONT = false;
                            }
                        } finally {
                            if (fout != null) {
                                fout.close();
                            }
                            // The break inside finally leaves the entry loop and ends this pass;
                            // the outer loop then starts again on the internal directory.
                            if (deleteThisFONT) {
                                deleteZip = true;
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.error("prepare", "getting zip entry fail " + ex);
                    ex.printStackTrace();
                } finally {
                    zipIS.close();
                }

                // Switching the target and clearing the flag makes the retry write internally and
                // keeps the internal folder from being emptied below.
                if (deleteZip) {
                    // use old place to store fonts
                    fontsPathFile = activity.getDir("fonts", Context.MODE_PRIVATE);
                    deleteFontOnExstorage = false;
                }
            } while (deleteZip);

            // Reached with the flag still set only when no font write failed on external storage;
            // the internal folder's files are then deleted.
            if (deleteFontOnExstorage) {
                // fonts live on external storage, so the internal copies are removed
                File internalFontsDir = activity.getDir("fonts", Context.MODE_PRIVATE);

                final String[] children = internalFontsDir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(internalFontsDir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            // An asset or listing failure is logged, and the chosen directory is still reported
            // below.
            DebugLog.error("prepare", "assmgr.open fail " + e);
        }

        DebugLog.error("prepare", "getFontFilePathNativeCallback mFontPath=" + fontsPathFile.getAbsolutePath());
        // BrowserClient receives the final directory, which is the internal one if the retry ran.
        BrowserClient.setFontFilePath(fontsPathFile.getAbsolutePath());
        return;
    }
}
