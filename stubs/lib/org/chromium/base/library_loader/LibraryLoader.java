// Stand-in for Chromium base's org.chromium.base.library_loader.LibraryLoader: the real class loads
// and initializes the native content library once per process. The app loads its library itself
// (System.loadLibrary), so this one only records that initialization was asked for.
package org.chromium.base.library_loader;

import unnamed.LibraryInitException;

/**
 * Process-wide loader of the native library, one per process type.
 */
public class LibraryLoader {

    private static LibraryLoader sInstance;

    private final int mProcessType;

    private boolean mInitialized;

    private LibraryLoader(int processType) {
        mProcessType = processType;
    }

    /**
     * Returns the loader for {@code processType}, created on first use.
     */
    public static synchronized LibraryLoader get(int processType) {
        if (sInstance == null) {
            sInstance = new LibraryLoader(processType);
        }
        return sInstance;
    }

    /**
     * Initializes the library once; later calls do nothing.
     */
    public synchronized void ensureInitialized() throws LibraryInitException {
        mInitialized = true;
    }
}
