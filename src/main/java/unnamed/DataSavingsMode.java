/*
 * Enum of three constants, with no fields, methods or behaviour of its own.
 */
package unnamed;

public enum DataSavingsMode {
    DEFAULT,
    OPTIMIZE,
    CUSTOMIZE,
}
