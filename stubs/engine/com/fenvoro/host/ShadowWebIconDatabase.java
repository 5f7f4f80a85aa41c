// Stands in for the device's WebView icon database, which Robolectric's host has no WebView provider
// for: getInstance() hands out one database that keeps the folder it is opened on and has no icons.
package com.fenvoro.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

    /** The one database of the process. */
    public static final IconDatabase INSTANCE = new IconDatabase();

    @Implementation
    protected static WebIconDatabase getInstance() {
        return INSTANCE;
    }

    /** Keeps the folder it was opened on; holds no icons, so no listener is called. */
    public static class IconDatabase extends WebIconDatabase {
        public String path;

        @Override
        public void open(String path) {
            this.path = path;
        }

        @Override
        public void close() {
            this.path = null;
        }

        @Override
        public void removeAllIcons() {
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }
    }
}
