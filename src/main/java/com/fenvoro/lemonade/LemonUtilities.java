/*
 * Static helpers that native code (through the @CalledByNative methods) and Java callers use to
 * read locale, build, package variant, network, display, storage and proxy details, and to run a
 * few actions such as opening the store, launching a URI, deleting files or ending the process.
 * Many methods read the static applicationContext without a null check, so setApplicationContext
 * must run before them. getProxyList shares the proxySettings cache across calls, keeping proxy
 * credentials once they have been looked up. dataPath stays null until initDataPath stores it.
 */
package com.fenvoro.lemonade;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.chromium.base.CalledByNative;

import unnamed.CancelableDialogBuilder;
import unnamed.CrashHandler;
import unnamed.DebugLog;
import unnamed.StringResources;

public class LemonUtilities {
	
	/**
	 * Shared by most methods below; it is read on every call rather than captured, so a later
	 * setApplicationContext takes effect immediately.
	 */
	private static Context applicationContext = null;
	/**
	 * Null until initDataPath runs; getDataPath returns whatever was stored last.
	 */
	private static String dataPath;
	protected static final Pattern urlPattern= Pattern.compile(
			"(?i)((?:http|https):\\/\\/|(?:inline|data|about|content|javascript|cloudmosa):)(.*)");
	
	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void setApplicationContext(Context context) {

		DebugLog.debug("lemon_java", "setContext sApplicationContext=" + context);
		applicationContext = context;
	}

    @CalledByNative
    public static String getLocale() {
    	// Builds the language, plus a lower-cased country when one is set: a default locale of
    	// en_US gives "en-us", and a locale with no country gives just "en".
    	StringBuffer locale = new StringBuffer();
    	final java.util.Locale defaultLocale = java.util.Locale.getDefault();
    	String language = defaultLocale.getLanguage();
        if (language != null) {
            locale.append(language.toLowerCase());
            String country = defaultLocale.getCountry();
            if (country != null && country.length() > 0) {
                locale.append("-").append(country.toLowerCase());
            }
        } else {
            // No language is set ! Return english as this is our default.
        	locale.append("en");
        }
		return locale.toString();
    }
    
    @CalledByNative
    public static String getUAPlatform() {
		StringBuffer uaPlatform = new StringBuffer();
		// Example: model "X1" with build id "ABC12" gives "X1 Build/ABC12".
		uaPlatform.append(Build.MODEL).append(" Build/").append(Build.ID);
		
		return uaPlatform.toString();
	}
	
	@CalledByNative
	public static String getUAOsCpu() {
		StringBuffer uaOsCpu = new StringBuffer();
		
		uaOsCpu.append("Android ");
		
		// The value comes from getOsVersion, so its mapping applies here too; an empty release
		// string falls back to "1.0", giving "Android 1.0".
		String versionString = LemonUtilities.getOsVersion();
		if (versionString.length() > 0) {
			uaOsCpu.append(versionString);
		} else {
			// default to "1.0"
			uaOsCpu.append("1.0");
		}
		
		return uaOsCpu.toString();
	}
	
	@CalledByNative
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	@CalledByNative
	public static String getModel() {
		return Build.MODEL;
	}
	
	public static int getVersionCode(){
		int versioncode = 0;
		try {
			// Any failure, including an unset applicationContext or a missing package, is
			// swallowed and 0 is returned.
			PackageInfo info = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			versioncode = info.versionCode;
		}catch(Exception e) {
		}
		return versioncode;
	}
	
	public static String getVersionName(){
		String versionName = "";
		try {
			// Failures are swallowed as in getVersionCode, leaving the empty string.
			PackageInfo info = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			versionName = info.versionName;
		}catch(Exception e) {
		}
		return versionName;
	}
	
	@CalledByNative
	public static String getOsVersion() {
		// When the release string is exactly "N", a fixed version string is reported instead; any
		// other release is passed through unchanged.
		if(Build.VERSION.RELEASE.equals("N")){
			return "6.0.99";
		}
		return Build.VERSION.RELEASE;
	}

	@CalledByNative
	public static String getAcceptLanguages() {
		Resources res = applicationContext.getResources();
		// Locales come from the system asset manager (getSystem is static), joined with commas and
		// no spaces: {"en-US", "fr"} gives "en-US,fr", and an empty array gives "".
		AssetManager assets = res.getSystem().getAssets();
		String[] languages = assets.getLocales();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < languages.length; i++) {
			builder.append(languages[i]);
			if (i != languages.length - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	@CalledByNative
	public static boolean isNetworkReachable() {
		boolean ret = false;
		ConnectivityManager conn = (ConnectivityManager) applicationContext
				   .getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null ) {
		  // Only the active network is examined, so the result is true just when it exists and
		  // reports isAvailable.
		  NetworkInfo[] networks = {conn.getActiveNetworkInfo()};

		  if (networks != null) {
		    for (int i = 0; i < networks.length; i++) {
		      if (networks[i] != null
		          && networks[i].isAvailable()) {
		        ret = true;
		      }
		    }
		  }
		}
		return ret;	
	}

	// Returns 1 when on Wi-Fi, -1 when on a mobile network, 0 otherwise.
	@CalledByNative
	public static int usingWiFi() {
		int result = 0;
		
		DebugLog.debug("lemon_java", "usingWiFi sApplicationContext=" + applicationContext);
		ConnectivityManager conn =
		        (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (conn != null) {
		    // Both connections are read before deciding, and Wi-Fi wins: if mobile and Wi-Fi are
		    // both connected or connecting, 1 is returned; 0 results when the manager is missing
		    // or neither is up.
		    NetworkInfo mobileNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    boolean isMobile = mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();
		
		    NetworkInfo wifiNetwork = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    boolean isWifi = wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();
		    
		    DebugLog.debug("lemon_java", "usingWiFi: isMobile=" + isMobile + " isWifi=" + isWifi);
		    if (isWifi) {
		    	result = 1;
		    } else if (isMobile){
		    	result = -1;
		    }
	    }
		
		return result;
	}
	
	public static boolean isSdkAtLeast(int sdkVersion) {
		return Build.VERSION.SDK_INT >= sdkVersion;
	}
	
	@CalledByNative
	public static String getCachePath() {
		return applicationContext.getCacheDir().getAbsolutePath();
	}
	
	@CalledByNative
	public static String getPublicPicturePath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	}
	
	@CalledByNative
	public static void killProcess() {
		
		DebugLog.error("lemon_java","killProcess");
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
	
	// Maps the package variant to the client type reported to native code.
	@CalledByNative
	public static int getClientType() {
		// The checks run in order, so a package matching isPuffin() gets 2 even when its name also
		// contains a marker tested later. The starting 6 is always overwritten, and an unmatched
		// package gets -1.
		int retClientType = 6;
		
		if (isPuffin()) {
			retClientType = 2;	
		} else if (isPuffinFree() || isPuffinLite()) {
			retClientType = 6;
		} else if (isPuffinFB()) {
			retClientType = 54;
		} else if (isPuffinAcademy()){
			retClientType = 51;
		} else {
			retClientType = -1;
		}
		
		return retClientType;
	}
	
	
	@CalledByNative
	public static String getDeviceId() {
		String serial = Build.SERIAL;
		// The id is the upper-case MD5 hex of "serial-<serial>;aid-<android id>", so it stays the
		// same while both inputs stay the same.
		String aid = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		String combined = "serial-" + serial + ";aid-" + aid;
		String deviceId = LemonUtilities.md5Hex(combined);
		
		DebugLog.error("lemon_java",
				"================serial=" + serial);
		DebugLog.error("lemon_java",
				"================aid=" + aid);
		DebugLog.error("lemon_java",
				"================combined=" + combined);
		DebugLog.error("lemon_java",
				"================deviceId=" + deviceId);
		
		return deviceId;
	}
	
	/**
	 * Hex-encodes the digest two digits per byte and upper-cases it, giving 32 characters for MD5.
	 */
	static String md5Hex (String message) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(message.getBytes(), 0, message.length());
		byte[] bytes = md.digest();
		String result = new String();
		for (int i = 0; i < bytes.length; i ++) {
			// Masking turns a signed byte into 0 to 255, e.g. -1 becomes 255 and prints "ff";
			// values up to 15 get a leading "0", so 0x0A prints "0a", not "a".
			int number = bytes[i] & 0xFF;
			if (number <= 0xF) {
				result += "0";
			}
			result += Integer.toHexString(number);
		}
		
		return result.toUpperCase(java.util.Locale.ENGLISH);
	}
	
	// Returns the density bucket (0 to 3) of the application context's display
	public static int getDensityBucket() {
		float density = applicationContext.getResources().getDisplayMetrics().density;
		
		// The ranges are half-open: 0.75 gives 0, 1.0 gives 1, 1.5 gives 2, and 2.0 or more gives
		// 3.
		if (density < 1.0f)
		    return 0;
		else if (density < 1.5)
		    return 1;
		else if (density < 2.0f)
		    return 2;
		else
		    return 3;
	}
	
	public static float getDisplayDensity() {
		return applicationContext.getResources().getDisplayMetrics().density;
	}
	
	public static int getScreenLayoutSize() {
		// The mask keeps only the size bits, so the result compares against the
		// Configuration.SCREENLAYOUT_SIZE_* constants.
		return applicationContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	// Whether this is the Puffin package or one of its sub-packages
	public static boolean isPuffin() {
		// Matches the exact name, ignoring case, or any name that contains the prefix followed by
		// a dot, so sub-packages match too.
		return applicationContext.getPackageName().equalsIgnoreCase("com.fenvoro.puffin") || applicationContext.getPackageName().contains("com.fenvoro.puffin.");
	}
	
	public static boolean isPuffinFree() {
		// These variant checks are case-sensitive substring tests, and one package name can
		// satisfy more than one of them.
		return applicationContext.getPackageName().contains("puffinFree");
	}
	
	public static boolean isPuffinAcademy() {
		return applicationContext.getPackageName().contains("puffinAcademy");
	}
	
	public static boolean isPuffinFB() {
		return applicationContext.getPackageName().contains("puffinFB");
	}
	
	public static boolean isPuffinLite() {
		return applicationContext.getPackageName().contains("puffinLite");
	}

	/**
	 * Whether the build shows its pages in landscape only; no package of this app is such a build.
	 */
	public static boolean isLandscapeOnly() {
		return false;
	}
	
	@CalledByNative
	public static boolean isDebug() {
		// Constant false; the heap-dump step in dumpMemory depends on it.
		return false;
	}
	
	public static String getUniqueDownloadName(Context context, String url) {
		// Returns null when external storage is not mounted, after showing a dialog, so context
		// must be able to show one.
		String filename = null;
        String status = Environment.getExternalStorageState();
        
        if (Environment.MEDIA_MOUNTED.equals(status)) {
        	File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        	
        	filename = url;
        	int count = 1;
        	File file = new File(folder, filename);
        	// Every candidate is built from the original url, so suffixes never stack: if "a.txt"
        	// and "a(1).txt" exist, the result is "a(2).txt". A name with no dot gets its suffix
        	// at the end, e.g. "a(1)".
        	while (file.exists()) {
                // Make a new filename (filename(1).ext)
        		int insAt = url.lastIndexOf(".");
        		if (insAt < 0) {
        			insAt = url.length();
        		}
                filename = url.substring(0, insAt) + "(" + count + ")" + url.substring(insAt);
                file = new File(folder, filename);
                count ++;
            }
        } else {
        	DebugLog.error("lemon_java", "NO EXTERNAL STORAGE!!!!");
        	// Tell the user that the download cannot start
	        StringBuilder message = new StringBuilder(context.getString(StringResources.cannot_start_downloading));
	        message.append(" ");
	        message.append(url);
	
	        String title;
	        // MEDIA_SHARED means the storage is mounted elsewhere, such as over USB, so it gets
	        // the busy title; every other state gets the no-card title.
	        if (Environment.MEDIA_SHARED.equals(status)) {
	            title = context.getString(StringResources.sd_card_busy);
	        }
	        else {
	            title = context.getString(StringResources.no_sd_card);
	        }
	        
	        // Show alert
	        CancelableDialogBuilder builder = new CancelableDialogBuilder(context);
	        builder.setTitle(title)
        	.setMessage(message.toString())
        	.setPositiveButton(StringResources.alert_dialog_ok, null)
        	.show();
        }
        
        return filename;
	}
	
	public static void deleteRecursively(File rootDir){
	     if(rootDir.isDirectory()){
	       // Children, and their own children, are deleted before the directory itself.
	       String[] children = rootDir.list();
	       for (int index = 0; index < children.length; index ++){
	         File childFile = new File(rootDir, children[index]);
	         deleteRecursively(childFile);
	       }
	     }
	     
	     // The result of delete is ignored, so a file that cannot be removed is left in place
	     // without any error.
	     rootDir.delete();
	  }
	
	public static void initDataPath(final String path) {
		DebugLog.debug("lemon_java", "initDataPath=" + path);
		// The path is stored before it is passed on, so getDataPath already returns it during that
		// call.
		dataPath = path;
		
		BrowserClient.logNativeMessage(dataPath);
	}
	
	public static String getDataPath() {
		return dataPath;
	}
	
	static public void openMarketDetails(Context context, String appname) {
		// The app name is appended to the company prefix, so "puffin" opens the store page for
		// com.fenvoro.puffin. Failures such as no store app are swallowed.
		String appid = "com.fenvoro." + appname;
        try {
            Intent intent = new Intent();
            String url = "market://details?id=" + appid;
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	static public void openMarketForApp(Context context) {
        try {
            // The store page is for this app's own package, read from applicationContext, but the
            // activity starts from the context passed in; any failure is swallowed.
            String appid = applicationContext.getPackageName();
            Intent intent = new Intent();
            String url = "market://details?id=" + appid;
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        catch (Exception e) {

        }
	}
	
	/**
	 * Holds the handler that was in place before CrashHandler; the null check makes repeated
	 * installs no-ops, so CrashHandler is set only once and never saves itself here.
	 */
	public static Thread.UncaughtExceptionHandler defaultExceptionHandler = null;
	public static void installUncaughtExceptionHandler() {
		if (defaultExceptionHandler == null) {
			defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}
	}
	
	public static void dumpMemory() {
		
		// How much memory is available via the ActivityManager?
		ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		 
	    /* Get a MemoryInfo object for the process's current memory status. */
	    Debug.MemoryInfo mi = new Debug.MemoryInfo();
	    Debug.getMemoryInfo(mi);

	    DebugLog.error("lemon_java", "dumpMemory: ========dumpMemory START======");
	    DebugLog.error("lemon_java", "dumpMemory:   Debug TotalPss=" + mi.getTotalPss() + " kB");
	    DebugLog.error("lemon_java", "dumpMemory:  Debug nativePss=" + mi.nativePss + " kB");
	    DebugLog.error("lemon_java", "dumpMemory:  Debug dalvikPss=" + mi.dalvikPss + " kB");
	    DebugLog.error("lemon_java", "dumpMemory:  Debug otherPss=" + mi.otherPss + " kB");
	    
	    // ActivityManager byte counts are divided by 1000, not 1024, before being labelled kB,
	    // while the Debug.MemoryInfo PSS fields are already in kB.
	    DebugLog.error("lemon_java","dumpMemory:  ActivityManager availMem=" + memInfo.availMem/1000  + " kB");
	    DebugLog.error("lemon_java","dumpMemory:  ActivityManager lowMemory=" + memInfo.lowMemory);
	    DebugLog.error("lemon_java","dumpMemory:  ActivityManager threshold=" + memInfo.threshold/1000 + " kB");
	    DebugLog.error("lemon_java","dumpMemory:  ActivityManager getMemoryClass=" + activityManager.getMemoryClass() + " MB");
	    
	    DebugLog.error("lemon_java","dumpMemory:  Debug NativeHeapAllocatedSize=" + Debug.getNativeHeapAllocatedSize()/1000 + " kB");
	    DebugLog.error("lemon_java","dumpMemory:  Debug NativeHeapFreeSize=" + Debug.getNativeHeapFreeSize()/1000 + " kB");
	    DebugLog.error("lemon_java", "dumpMemory:  Debug NativeHeapSize=" + Debug.getNativeHeapSize()/1000 + " kB");
		DebugLog.error("lemon_java", "dumpMemory:" + "========dumpMemory END======");
		
		// Dump to sdcard
		if(isDebug()) {
			DebugLog.error("lemon_java", "dump memory to /sdcard/dump.hprof");
			try { 
				 Debug.dumpHprofData("/sdcard/dump.hprof"); 
			 } catch (IOException e) { 
				 e.printStackTrace(); 
			 }
		}

	}
	
	public static float getTotalStorageMb() {
		String path = Environment.getDataDirectory().getAbsolutePath(); 
		StatFs stat = new StatFs(path); 
		// Both factors are cast to float before multiplying, which avoids int overflow: 1,000,000
		// blocks of 4096 bytes gives 4,096,000,000 bytes, or 3906.25 MB.
		return ((float) stat.getBlockCount() * (float) stat.getBlockSize()) / (float) (1024 * 1024); // return in MB

	}
	
	public static float getAvailableStorageMb() {
		String path = Environment.getDataDirectory().getAbsolutePath(); 
		StatFs stat = new StatFs(path); 
		return (float) stat.getAvailableBlocks() * (float) stat.getBlockSize() / (float)(1024 * 1024); //  return in MB

	}

	/**
	 * A cache of HTTP proxy entries with their credentials, filled by getProxyList and exposed by
	 * getProxySettings; entries are only added here, never removed.
	 */
	static public ArrayList proxySettings = new ArrayList();
	
	static public ArrayList getProxySettings() {
		return proxySettings;
	}
	
	@CalledByNative
	static public ProxySetting[] getProxyList(String url) {
		ProxySelector selector = ProxySelector.getDefault();
		URI uri = null;
		try {
		    uri = URI.create(url);
		} catch (IllegalArgumentException e) {
			int schema = url.indexOf("://") + 3;
			String tmpUrl = url.substring(0, schema + 
					url.substring(schema).indexOf("/") + 1);
			uri = URI.create(tmpUrl);
		}
		
		List proxies = selector.select(uri);
		
		//filter direct because no proxy is to be used
		int proxyCount = 0;
		// DIRECT entries are counted out first so the array is sized exactly; a selector returning
		// only DIRECT gives an empty array.
		for (int i = 0; i < proxies.size(); i++) {
            if (((Proxy)proxies.get(i)).type() != Proxy.Type.DIRECT) {
            	proxyCount ++;
            }
        }

		int idx = 0;
		ProxySetting[] settings = new ProxySetting[proxyCount];
        for (int i = 0; i < proxies.size(); i++) {
            Proxy proxy = (Proxy)proxies.get(i);
            switch (proxy.type()) {
            case DIRECT:
                break;
                
            case HTTP:
            	settings[idx] = new ProxySetting();
            	settings[idx].mType = ProxySetting.PROXY_TYPE_HTTP;

            	// The host is kept as given (name or literal address), so "proxy:8080" gives "proxy"
            	// and port 8080.
            	settings[idx].mAddress = ((InetSocketAddress) proxy.address()).getHostString();
            	settings[idx].mPort = ((InetSocketAddress) proxy.address()).getPort();
            	
            	boolean matchFound = false;
            	// Credentials come first from the cache, matched by address and port; on a miss,
            	// BrowserClient is asked with keys "host:port:U" and "host:port:P", and a copy is
            	// cached so later calls skip the lookup. If there is no BrowserClient instance,
            	// nothing is cached and the lookup repeats next time.
            	for(int j = 0; j< proxySettings.size(); j++) {
            		if (settings[idx].mAddress.equals(((ProxySetting)proxySettings.get(j)).mAddress) &&
            				settings[idx].mPort == ((ProxySetting)proxySettings.get(j)).mPort){
            			settings[idx].mUsername = ((ProxySetting)proxySettings.get(j)).mUsername;
            			settings[idx].mPassword = ((ProxySetting)proxySettings.get(j)).mPassword;
            			matchFound = true;
            			break;
            		}
            	}
            	
            	if (!matchFound && BrowserClient.getInstance() != null) {
            		settings[idx].mUsername = BrowserClient.getInstance().getProxyCredential(settings[idx].mAddress + ":" + settings[idx].mPort + ":U");
            		settings[idx].mPassword = BrowserClient.getInstance().getProxyCredential(settings[idx].mAddress + ":" + settings[idx].mPort + ":P");
            		ProxySetting cached = new ProxySetting();
                	cached.mType = settings[idx].mType;
                	cached.mAddress = settings[idx].mAddress;
                	cached.mPort = settings[idx].mPort;
                	cached.mUsername = settings[idx].mUsername;
                	cached.mPassword = settings[idx].mPassword;
            		proxySettings.add(cached);
            	}
 
            	idx ++;
                break;
                
            case SOCKS:
            	// SOCKS entries carry only their type; address, port and credentials keep their
            	// defaults.
            	settings[idx] = new ProxySetting();
            	settings[idx].mType = ProxySetting.PROXY_TYPE_SOCKS;
            	idx ++;
                break;
            }
        }
        
        return settings;
	
	}
	
	public static void launchUriWithChooser(Context context, String uri) {
		try {
			// The URI is parsed as an intent URI, and its component and selector are cleared so
			// that the target comes only from activity resolution.
			Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			// Intents created from this are subject to fixup, not final
			// No selector for SDK < 15
			if (isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
			    intent.setSelector(null);
			}

			// Make sure to have alternative choice for available applications
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
			if (!resInfos.isEmpty()) {
				
				for (ResolveInfo info : resInfos) {
					// The first resolver whose package name contains the checked substring gets
					// the intent directly, and the method returns without building a chooser.
					if(info.activityInfo.packageName.toLowerCase()
							.contains("chrome")) {
						// Chrome is available. Launch directly the Intent 
						// with package name set to the chrome launch
						// This will bring a chooser when more than one option
						// is available 
						intent.setPackage(info.activityInfo.packageName);
						context.startActivity(intent);
						return;
					}
				}
				
				ArrayList<Intent> targetedShareIntents = new ArrayList<Intent>();
				// Otherwise, one explicit intent is built per remaining resolver, skipping
				// packages whose names contain either excluded substring.
				for (ResolveInfo resInfo : resInfos) {
					String packageName = resInfo.activityInfo.packageName;
					if(packageName.toLowerCase().contains("puffin")
							|| packageName.toLowerCase().contains("photon")) {
						continue;
					}
					
					Intent targetedShare = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
					targetedShare.addCategory(Intent.CATEGORY_BROWSABLE);
					targetedShare.setClassName(resInfo.activityInfo.packageName, resInfo
							.activityInfo.name);
					targetedShareIntents.add(targetedShare);
				}
				
		        if (targetedShareIntents.size() > 0) {
		            // The first intent becomes the chooser's main target and the rest go in as
		            // initial intents; nothing starts if every resolver was skipped.
		            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), null);
		            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		            context.startActivity(chooserIntent);
		        }
			}
			
		} catch (Exception e) {
			// Ignore failures to parse or launch the intent
		}
	}
	
	public static boolean isUrlWhitelisted(String url) {
		boolean result = false;
		String host = null;
		if (url != null) {
			host = Uri.parse(url).getHost();
		}
		if (host != null) {
			String[] whitelist = BrowserClient.getInstance()
					.getLoadedWebLinks();
			for (int i = 0; i < whitelist.length; i++) {
				// Entries starting with '*' match by a case-sensitive host suffix, and other
				// entries by case-insensitive equality; e.g. "*.example.com" matches host
				// "m.example.com". The first matching entry decides the result and ends the loop.
				if (whitelist[i].charAt(0) == '*') {
					if (host.endsWith(whitelist[i].substring(1))) {
						// Even a matching host gives false when it contains the excluded
						// substring, or contains "ask" while the full url contains that substring.
						if (!host.contains("youtube")
								&& !(host.contains("ask") 
										&& url.contains("youtube"))) {
							result = true;
						}
						break;
					}
				} else {
					if (host.equalsIgnoreCase(whitelist[i])) {
						if (!host.contains("youtube")
								&& !(host.contains("ask") 
										&& url.contains("youtube"))) {
							result = true;
						}
						break;
					}
				}
			}
		}

		return result;
	}
	
	public static void saveCredential(String username, String password) {
		// Without a BrowserClient instance, the credentials are dropped silently.
		if (BrowserClient.getInstance() != null) {
			BrowserClient.getInstance().setWebSession(username, password);
		}
	}
}
