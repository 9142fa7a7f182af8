/*
 * Shows a content-sized confirm/cancel dialog whose message callers set, and reports the chosen
 * button through a FeeStayCallback. Back and outside touch cannot close it, so one of the two
 * buttons is the only way out.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.base.R;

public class FeeStayDialog extends ActivityDialog {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click dismisses first; the callback, if set, then gets onConfirm or onCancel
            // depending on the button.
            dismiss();
            if (v.getId() == R.id.tv_confirm) {
                if (callback != null) {
                    callback.onConfirm();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
    };
    private FeeStayCallback callback;
    private TextView contentView;


    public FeeStayDialog(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public FeeStayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_fee_stay);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        contentView = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);

    }

    public void setCallback(FeeStayCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the string as plain text, unlike GeneralDialog, which parses its text as HTML.
     */
    public void setContentText(String str) {
        contentView.setText(str);
    }

    /**
     * Callback for the two buttons; both methods run after the dialog has already been dismissed.
     */
    public interface FeeStayCallback {

        void onCancel();

        void onConfirm();
    }

}
