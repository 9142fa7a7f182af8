/*
 * Routes each permission request to a single answer on its callback. Every request takes a fresh
 * code from nextCode. Permissions the app already holds are answered as granted at once. Otherwise
 * the request is parked in requests under its code and the system dialog is shown;
 * onRequestPermissionsResult later removes it and judges the grant results through answer. When no
 * activity is in front, every permission counts as refused at once. Access to nextCode and
 * requests is synchronized on the instance.
 */
package com.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for permissions: what is already granted answers at once (onPermissionsGranted), the rest
 * is asked from the activity in front and answered from CoreActivity.onRequestPermissionsResult.
 * A refused forced request answers onForceDenied, otherwise onPermissionsDenied with the list.
 */
public class PermissionManager {
    /** Camera and microphone: calls, voice rooms, avatars. */
    public static final String[] CALL = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    /** request(type, ...) types. */
    public static final int TYPE_CALL = 1, TYPE_CAMERA = 2, TYPE_AUDIO = 3;

    private static final PermissionManager instance = new PermissionManager();
    /**
     * Pending requests by code. An entry lives from the system prompt until its result arrives,
     * and results for unknown codes are ignored.
     */
    private final SparseArray<Request> requests = new SparseArray<>();
    /**
     * Starts at 100 and only grows, so every call gets a distinct code, even one that is answered
     * at once.
     */
    private int nextCode = 100;

    /**
     * Remembers whom to answer and whether a refusal should go to onForceDenied instead of
     * onPermissionsDenied.
     */
    private static class Request {
        final PermissionCallback callback;
        final boolean force;

        Request(PermissionCallback callback, boolean force) {
            this.callback = callback;
            this.force = force;
        }
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    public void requestPermissions(PermissionCallback callback) {
        requestPermissions(callback, false);
    }

    public void requestPermissions(PermissionCallback callback, boolean force) {
        // This method and checkCallPermission both ask for the microphone and the camera; only the
        // force flag differs between them.
        request(CALL, callback, force);
    }

    public void checkCallPermission(PermissionCallback callback) {
        request(CALL, callback, false);
    }

    public void requestCamera(PermissionCallback callback, boolean force) {
        request(CAMERA, callback, force);
    }

    public void requestCameraPermission(PermissionCallback callback, boolean force) {
        request(CAMERA, callback, force);
    }

    /** TYPE_CALL, TYPE_CAMERA or TYPE_AUDIO. */
    public void request(int type, PermissionCallback callback) {
        // Any type other than TYPE_CAMERA or TYPE_AUDIO falls back to CALL; for example, type 7
        // asks for both the microphone and the camera.
        request(type == TYPE_CAMERA ? CAMERA : type == TYPE_AUDIO ? AUDIO : CALL, callback, false);
    }

    /** The microphone. */
    public void request(PermissionCallback callback, boolean force) {
        request(AUDIO, callback, force);
    }

    public synchronized void request(String[] permissions, PermissionCallback callback, boolean force) {
        // The code is used up before the check, so an immediate granted answer also carries a
        // unique code.
        int code = nextCode++;
        if (PermissionChecker.getInstance().hasPermissions(permissions)) {
            if (callback != null) callback.onPermissionsGranted(code);
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Without an activity no dialog can be shown, so every permission is treated as refused,
        // and answer, given a null activity, marks none of them as never-ask-again.
        if (activity == null) {
            int[] refused = new int[permissions.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            answer(code, new Request(callback, force), permissions, refused, null);
            return;
        }
        requests.put(code, new Request(callback, force));
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request;
        // The entry is read and removed under the lock so a result is delivered at most once; the
        // callback itself runs outside the lock.
        synchronized (this) {
            request = requests.get(requestCode);
            requests.remove(requestCode);
        }
        if (request != null) answer(requestCode, request, permissions, grantResults, RuntimeData.getInstance().getCurrentActivity());
    }

    private void answer(int code, Request request, String[] permissions, int[] results, Activity activity) {
        List<DeniedPermission> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result entry counts as refused; for example, two permissions with only one
            // result deny the second.
            if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                // Never-ask-again is inferred when the system would show no rationale for a
                // refused permission; without an activity it stays false.
                boolean never = activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                denied.add(new DeniedPermission(permissions[i], never));
            }
        }
        if (request.callback == null) return;
        // An empty permissions array is not treated as a grant: it falls through to the denied
        // branches with an empty list.
        if (denied.isEmpty() && permissions.length > 0) request.callback.onPermissionsGranted(code);
        else if (request.force) request.callback.onForceDenied(code);
        else request.callback.onPermissionsDenied(code, denied);
    }
}
