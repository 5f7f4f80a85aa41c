package unnamed;

/**
 * Thrown when the native library cannot be initialized.
 */
public class LibraryInitException extends Exception {
}
