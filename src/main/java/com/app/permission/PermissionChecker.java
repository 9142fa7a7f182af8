/*
 * Singleton that answers true only when every permission in the array is granted to the context
 * held by RuntimeData. A missing context gives false, and an empty array gives true because the
 * loop never rejects anything.
 */
package com.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;

/**
 * Tells whether the app holds permissions.
 */
public class PermissionChecker {
    private static final PermissionChecker instance = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return instance;
    }

    public boolean hasPermissions(String[] permissions) {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
