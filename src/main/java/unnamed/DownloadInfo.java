package unnamed;

/**
 * One stored download as read back from DownloadDatabase for a progress notification.
 */
public class DownloadInfo {
    /** Set when the download was canceled. */
    public boolean canceled;
    /** Total size in bytes; 0 or less when unknown. */
    public long size;
    /** Bytes received so far. */
    public long currentSize;
    public String filename;
    /** The address the file is downloaded from. */
    public String url;
    /** True for a download that goes to cloud storage. */
    public boolean isCloud;
    /** True while a cloud download is being stored in the cloud. */
    public boolean cloudInProgress;
}
