package unnamed;

/**
 * Mutable state of one download; id -1 means no record has been created yet.
 */
public class DownloadRequest {
    public long id;
    public String url;
    public CloudProvider source;
    public long startOffset;
    public String referer;
    public String cookie;
    public String filename;
    public String mimeType;
    public String filePath;
    public long contentLength;
    public double progressPercent;
    public String userAgent;
    public String host;
    public int port;
    public boolean skipRecord; // true if the download is not recorded in the download database.
    public String downloadId;
}
