package unnamed;

public enum UserAgentMode {
    DEFAULT,
    OPTIMIZE,
    CUSTOMIZE,
}
