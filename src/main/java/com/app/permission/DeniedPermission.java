/*
 * Records one refused permission name and whether the system would skip asking for it again; both
 * fields are fixed at construction.
 */
package com.app.permission;

/**
 * A permission the user refused; neverAskAgain when the system will not ask again.
 */
public class DeniedPermission {
    private final String permission;
    private final boolean neverAskAgain;

    public DeniedPermission(String permission, boolean neverAskAgain) {
        this.permission = permission;
        this.neverAskAgain = neverAskAgain;
    }
}
