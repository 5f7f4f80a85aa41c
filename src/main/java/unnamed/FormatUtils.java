/*
 * Formats byte counts as short human-readable sizes and rewrites leading http and https URL
 * schemes to puffin and puffins.
 */
package unnamed;

import java.util.Locale;

public class FormatUtils {
    public static String formatBytes(long bytes) {
        // The magnitude is formatted and the sign added back at the end; e.g. -1536 gives size
        // 1536, then "2KB", then "-2KB".
        long size = Math.abs(bytes);
        String unit;
        if (size < 1024) {
            unit = size + "B";
        } else if (size < 1024 * 1024) {
            // Kilobytes show no decimals while megabytes and gigabytes show one; Locale.ENGLISH
            // keeps the dot as the decimal separator whatever the device locale.
            unit = String.format(Locale.ENGLISH, "%.0fKB",
                    (float)size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            unit = String.format(Locale.ENGLISH, "%.1fMB",
                    (float)size / (1024 * 1024));
        } else {
            unit = String.format(Locale.ENGLISH, "%.1fGB",
                    (float)size / (1024 * 1024 * 1024));
        }
        return bytes < 0 ? "-" + unit : unit;
    }

    public static String rewriteScheme(String url) {
        // Only a leading scheme is replaced, and replaceFirst's pattern holds no regex special
        // characters, so it matches literally; any other URL is returned unchanged.
        if (url.startsWith("http://"))
            return url.replaceFirst("http://", "puffin://");
        else if (url.startsWith("https://"))
            return url.replaceFirst("https://", "puffins://");
        return url;
    }
}
