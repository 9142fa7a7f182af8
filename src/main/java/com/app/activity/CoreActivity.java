/*
 * Keeps one reusable progress dialog and a list of dialogs registered through bindDialog, and
 * tears both down in onDestroy so no window outlives the activity. Toast calls may come from any
 * thread. Permission results are passed to the shared PermissionManager after the framework
 * handles them.
 */
package com.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.app.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the app's activities: toasts, a progress dialog, the dialogs shown over it (dismissed
 * when it is destroyed) and permission results handed to PermissionManager.
 */
public class CoreActivity extends AppCompatActivity {
    /**
     * Created on the first showProgress and reused; each call updates the message and cancel flags
     * of the same dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialogs to dismiss when the activity is destroyed; bindDialog keeps out nulls and
     * duplicates.
     */
    private final List<Dialog> dialogs = new ArrayList<>();

    /** Also from a worker thread (ReportPresenter's uploads): the toast is shown on the main thread. */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // On the application's context, so a toast shown while the page closes outlives it.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }

    public void showProgress(String msg, boolean cancelable) {
        showProgress(msg, cancelable, false);
    }

    public void showProgress(String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) return;
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg == null ? "" : msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // If it is already showing, only the message and flags change.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void showProgress(int msgId, boolean cancelable, boolean canceledOnTouchOutside) {
        // Id 0 stands for no message, so BaseFragment's showProgress() shows a dialog with empty
        // text.
        showProgress(msgId == 0 ? "" : getString(msgId), cancelable, canceledOnTouchOutside);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** The network is not reachable: tells the user. */
    public void netUnable() {
        // Any progress is hidden before the prompt.
        hideProgress();
        showToast(getString(com.app.core.R.string.net_unable_prompt));
    }

    public void bindDialog(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) dialogs.add(dialog);
    }

    public void unBindDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        // Iterates over a copy so a dismiss listener that calls unBindDialog cannot change the
        // list being walked.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        // Cleared before super.onDestroy so the activity holds no dialog references afterwards.
        dialogs.clear();
        super.onDestroy();
    }
}
