/*
 * Checks a certificate's names against the connection host, or against a replacement host set by
 * setCustomHost, and also accepts the certificate if any name added through addAlternateNames
 * matches.
 */
package unnamed;

import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class CustomHostnameVerifier extends AbstractVerifier {
    private String customHost = null;
    private ArrayList alternateNames = new ArrayList();

    public void setCustomHost(String customHost) {
        this.customHost = customHost;
    }

    public void addAlternateNames(String[] names) {
        for (int i = 0; i < names.length; ++i)
            this.alternateNames.add(names[i]);
    }

    /**
     * Tries every alternate name without stopping early and counts the failures; the original
     * error is rethrown only if all of them failed. With two alternate names and one match,
     * failureCount ends at 1 rather than 2, so the check passes. With no alternate names, 0 equals
     * 0 and the original error is thrown. The false argument selects non-strict subdomain matching
     * in the parent verifier.
     */
    @Override
    public final void verify(String host, String[] commonNames,
            String[] subjectAlts) throws SSLException {
        int failureCount = 0;
        String currentHost = this.customHost != null ? this.customHost : host;

        try {
            verify(currentHost, commonNames, subjectAlts, false);
        } catch (SSLException originalException) {
            // Accept the certificate if any of the alternate names matches it
            for (int i = 0; i < alternateNames.size(); ++i) {
                try {
                    verify((String)(alternateNames.get(i)), commonNames, subjectAlts, false);
                } catch (SSLException ignore) {
                    failureCount += 1;
                }
            }
            if (failureCount == alternateNames.size())
                throw originalException;
        }
    }

    @Override
    public final String toString() {
        return "CUSTOM";
    }
}
