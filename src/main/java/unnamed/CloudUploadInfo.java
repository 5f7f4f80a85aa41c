package unnamed;

public class CloudUploadInfo {

    public String accessToken;
    public long expiresAt;
    public String filename;
    public String host;
    public String password;
    public int port;
    public CloudProvider provider;
    public String remotePath;
    public String userId;
    public String username;

    /**
     * The provider always starts as UNKNOWN, so callers must set it afterwards when it is known.
     */
    public CloudUploadInfo(String username, String host, String filename, String userId, String remotePath, String password, long expiresAt, String accessToken, int port) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.filename = filename;
        this.userId = userId;
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.remotePath = remotePath;
        this.port = port;
        this.provider = CloudProvider.UNKNOWN;
    }

    /**
     * Copies every field, including provider, so reassigning a field on either object leaves the
     * other unchanged.
     */
    public CloudUploadInfo(CloudUploadInfo info) {
        this.host = info.host;
        this.port = info.port;
        this.username = info.username;
        this.password = info.password;
        this.filename = info.filename;
        this.userId = info.userId;
        this.accessToken = info.accessToken;
        this.expiresAt = info.expiresAt;
        this.remotePath = info.remotePath;
        this.provider = info.provider;
    }
}
