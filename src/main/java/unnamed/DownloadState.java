package unnamed;

/**
 * State of a stored download. The database keeps the ordinal, so the order of the constants is
 * part of the stored data.
 */
public enum DownloadState {
    UNKNOWN,
    IN_PROGRESS,
    IN_PROGRESS_TO_CLOUD_STORAGE,
    COMPLETE,
    FAILED
}
