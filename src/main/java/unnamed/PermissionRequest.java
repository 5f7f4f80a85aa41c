package unnamed;

/**
 * A pending runtime-permission request: the permissions asked for and the callback that gets the
 * result.
 */
class PermissionRequest {
    final String[] permissions;
    final PermissionCallback callback;

    PermissionRequest(String[] permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
    }
}
