/*
 * The two axes, vertical or horizontal, along which a header is laid out.
 */
package unnamed;

public enum Orientation {
    VERTICAL,
    HORIZONTAL
}
