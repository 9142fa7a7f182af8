/*
 * Built from dialog_confirm_kiwi; both buttons dismiss first and then report the same result
 * string to the callback, if there is one. The constructor's title is shown, and hidden when
 * empty, while setTitle is taken over to store the fallback result. setMode and setCancelEnabled
 * choose which buttons show and how the dialog may be closed.
 */
package com.bravatro.kiwi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.callback.ResultCallback;
import com.bravatro.kiwi.R;

/**
 * A two-button question. The title and message are shown; confirm hands the dialog's data (or,
 * when it has none, the action tag given through setTitle) to onConfirm, cancel to onCancel.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleText;
    private final TextView messageText;
    private final TextView confirmText;
    private final TextView cancelText;
    private final ResultCallback callback;
    /**
     * Subclasses may change data; the value at the moment of the click is what gets reported.
     */
    protected String data;
    /**
     * The fallback result, set only through setTitle and null until then.
     */
    private String action;

    public ConfirmDialog(Context context, String title, String message, String data, ResultCallback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm_kiwi);
        this.callback = callback;
        this.data = data;
        titleText = findViewById(R.id.tv_title);
        messageText = findViewById(R.id.tv_content);
        confirmText = findViewById(R.id.tv_confirm);
        cancelText = findViewById(R.id.tv_cancel);
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        setMessage(message);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when onConfirm runs; with a null callback the
                // button just closes it.
                dismiss();
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onConfirm(result());
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onCancel(result());
                }
            }
        });
    }

    private String result() {
        // Null or empty data falls back to action, e.g. data "" after setTitle("logout") reports
        // "logout"; if both are unset the result is null.
        return TextUtils.isEmpty(data) ? action : data;
    }

    /**
     * Keeps the action this dialog answers for; the visible title stays the constructor's.
     */
    @Override
    public void setTitle(CharSequence action) {
        // super is not called, so the window title is never set by this method.
        this.action = action == null ? null : action.toString();
    }

    public void setMessage(String message) {
        // The message is parsed as HTML, so tags such as <b> render; null becomes empty text.
        messageText.setText(message == null ? "" : Html.fromHtml(message));
    }

    public void setConfirmText(String text) {
        confirmText.setText(text);
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    /**
     * false: the dialog can no longer be dismissed by back or a tap outside.
     */
    public void setCancelEnabled(boolean enabled) {
        // Back presses and outside taps are switched together.
        setCancelable(enabled);
        setCanceledOnTouchOutside(enabled);
    }

    /**
     * Which buttons show: 1 confirm only, 2 cancel only, 3 both.
     */
    public void setMode(int mode) {
        // Each bit is tested on its own, e.g. mode 3 (binary 11) shows both buttons, 0 hides both,
        // and higher bits are ignored.
        confirmText.setVisibility((mode & 1) != 0 ? View.VISIBLE : View.GONE);
        cancelText.setVisibility((mode & 2) != 0 ? View.VISIBLE : View.GONE);
    }
}
