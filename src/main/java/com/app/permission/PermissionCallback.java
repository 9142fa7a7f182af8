/*
 * PermissionManager calls at most one of these methods per request and passes the code it issued;
 * onForceDenied does nothing by default.
 */
package com.app.permission;

import java.util.List;

/**
 * Answer of a PermissionManager request: all granted, some denied, or denied when the request
 * was forced (the screen cannot work without them).
 */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions);

    default void onForceDenied(int requestCode) {
    }
}
