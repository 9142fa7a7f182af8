/*
 * Asks whether to keep or delete an account that is waiting for deletion, naming the user in the
 * content text. It reuses the message layout, with the cancel button relabelled as delete. Both
 * buttons only call the listener and do not dismiss, so closing the dialog is left to the
 * listener.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dialog.ActivityDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * Shown when the account logging in is waiting to be deleted: restore it, or delete it now.
 */
public class RestoreAccountDialog extends ActivityDialog {

    public interface OnRestoreListener {
        void onRestore();

        void onDeleteAccount();
    }

    private OnRestoreListener listener;

    public RestoreAccountDialog(Context context, User user) {
        super(context, R.style.nav_dialog);
        setContentView(R.layout.dialog_nav_message);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and outside taps do nothing, so the prompt stays until code closes it.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.nav_restore_title);
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.nav_restore_content, user.getNickname()));
        ((TextView) findViewById(R.id.tv_cancel)).setText(R.string.nav_restore_delete);
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.nav_restore_confirm);
        // The listener is read at tap time without a null check, so setOnRestoreListener must run
        // before the dialog can be tapped.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> listener.onRestore());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> listener.onDeleteAccount());
    }

    public void setOnRestoreListener(OnRestoreListener listener) {
        this.listener = listener;
    }
}
