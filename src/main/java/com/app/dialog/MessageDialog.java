/*
 * Builds the whole view in the constructor. Every public constructor funnels into the private one,
 * which fills the title and content and wires both buttons to one shared listener field. Setters
 * called afterwards change the button texts or the listener. The dialog is already dismissed when
 * the listener hears of a click.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.listener.ConfirmListener;

/**
 * Message with an optional title and a confirm button; the cancel button shows when the dialog is
 * built with showCancel or a cancel text is set. Content may be HTML. Both buttons close the dialog
 * and then tell the listener.
 */
public class MessageDialog extends ActivityDialog {
    /**
     * Null until set, in which case a click only closes the dialog; both setters write this field,
     * so the last call wins.
     */
    private ConfirmListener listener;
    private final TextView confirmView, cancelView;

    public MessageDialog(Context context, String content) {
        this(context, "", content, false);
    }

    public MessageDialog(Context context, String content, boolean showCancel) {
        this(context, "", content, showCancel);
    }

    public MessageDialog(Context context, String title, String content) {
        this(context, title, content, false);
    }

    private MessageDialog(Context context, String title, String content, boolean showCancel) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // A null or empty title hides the view, though its text is still set.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content == null ? "" : Html.fromHtml(content));
        confirmView = findViewById(R.id.tv_confirm);
        // Must be assigned before setCancelVisible below, which reads it.
        cancelView = findViewById(R.id.tv_cancel);
        // Also hides or shows the divider view_line_split together with the button.
        setCancelVisible(showCancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then tells the listener.
                dismiss();
                if (listener != null) listener.confirm(MessageDialog.this);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.cancel(MessageDialog.this);
            }
        });
    }

    private void setCancelVisible(boolean visible) {
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The split line follows the cancel button, so no divider is left beside a lone confirm
        // button.
        findViewById(R.id.view_line_split).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setListener(ConfirmListener listener) {
        // Writes the same field as setConfirmListener.
        this.listener = listener;
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
        // Setting a cancel text makes the button visible even when the dialog was built without
        // showCancel; e.g. new MessageDialog(ctx, "Hi") followed by setCancelText("No") shows two
        // buttons.
        setCancelVisible(true);
    }
}
