/*
 * A ConfirmDialog whose action and content can be changed after it is built.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.callback.ResultCallback;

/**
 * A confirm dialog that answers with its action string.
 */
public class TipDialog extends ConfirmDialog {

    public TipDialog(Context context, String title, String content, String action, ResultCallback callback) {
        super(context, title, content, action, callback);
    }

    /**
     * Writes the action into the inherited data field.
     */
    public void setAction(String action) {
        this.data = action;
    }

    /**
     * Forwards to the parent's setMessage.
     */
    public void setContent(String content) {
        setMessage(content);
    }
}
