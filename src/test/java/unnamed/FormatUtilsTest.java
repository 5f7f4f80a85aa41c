/*
 * Checks two FormatUtils helpers against fixed inputs: formatBytes for its unit choice, rounding
 * and sign, and rewriteScheme for swapping the leading http or https scheme.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The data-saving figures on the main screen and the pull-to-refresh header go through formatBytes. */
public class FormatUtilsTest {

    @Test
    public void formatBytesPicksTheUnitAndKeepsTheSign() {
        assertEquals("512B", FormatUtils.formatBytes(512));
        // 1536 bytes is 1.5 KB, yet the KB figure carries no decimal and shows as 2.
        assertEquals("2KB", FormatUtils.formatBytes(1536));
        assertEquals("-1.5MB", FormatUtils.formatBytes(-1572864));
        assertEquals("1.0GB", FormatUtils.formatBytes(1024L * 1024 * 1024));
    }

    @Test
    public void rewriteSchemeOpensPagesInTheApp() {
        assertEquals("puffin://m.example/a", FormatUtils.rewriteScheme("http://m.example/a"));
        assertEquals("puffins://m.example/a", FormatUtils.rewriteScheme("https://m.example/a"));
        // Only the scheme at the start is rewritten; the http inside the query string stays as it
        // was.
        assertEquals("puffins://m.example/?u=http://o.example/", FormatUtils.rewriteScheme("https://m.example/?u=http://o.example/"));
        assertEquals("ftp://m.example/a", FormatUtils.rewriteScheme("ftp://m.example/a"));
    }
}
