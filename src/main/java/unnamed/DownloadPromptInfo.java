/*
 * Holds the details of one download as public fields: the address, the engine's download id, file
 * name, MIME type, server, port, referrer, cookie, length and cloud provider. The first
 * constructor sets every field except provider; the copy constructor copies all fields.
 */
package unnamed;

public class DownloadPromptInfo {

    public String cookie;
    public long contentLength;
    public String filename;
    public String downloadId;
    public String referrer;
    public int port;
    public CloudProvider provider;
    public String server;
    public String mimeType;
    public String url;

    public DownloadPromptInfo(String url, String downloadId, String filename, String mimeType, String server, String referrer, long contentLength, String cookie, int port) {
        this.downloadId = downloadId;
        this.url = url;
        this.referrer = referrer;
        this.filename = filename;
        this.mimeType = mimeType;
        this.cookie = cookie;
        this.contentLength = contentLength;
        this.server = server;
        this.port = port;
        // A new instance has no cloud target until provider is set; DownloadDatabase also stores
        // UNKNOWN for local downloads.
        this.provider = CloudProvider.UNKNOWN;
    }

    /**
     * Copies field by field, so changing provider on the copy leaves the source as it was.
     */
    public DownloadPromptInfo(DownloadPromptInfo info) {
        this.downloadId = info.downloadId;
        this.port = info.port;
        this.url = info.url;
        this.referrer = info.referrer;
        this.filename = info.filename;
        this.mimeType = info.mimeType;
        this.cookie = info.cookie;
        this.contentLength = info.contentLength;
        this.server = info.server;
        this.provider = info.provider;
    }
}
