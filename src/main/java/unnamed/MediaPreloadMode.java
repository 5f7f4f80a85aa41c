package unnamed;

/**
 * Modes for preloading media.
 */
@SuppressWarnings("unused")
public enum MediaPreloadMode {
    /**
     * Declaration order fixes ordinal(); reordering the constants changes any stored or compared
     * ordinals.
     */
    None,
    MetaData,
    Auto
}
