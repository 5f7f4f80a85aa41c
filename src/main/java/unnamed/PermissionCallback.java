/*
 * Receives the grant results of one permission request.
 */
package unnamed;

public interface PermissionCallback {

    void onResult (int[] grantResults);
}
