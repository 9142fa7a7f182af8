/*
 * Shows a content-sized login choice dialog with a close button and a weixin icon and label, and
 * reports through the ConfirmListener given at construction. Every click dismisses first. Close
 * then calls cancel, and either weixin view calls confirm, each with this dialog.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.app.listener.ConfirmListener;
import com.app.base.R;

public class ThirdLoginDialog extends ActivityDialog {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.iv_close) {
                loginListener.cancel(ThirdLoginDialog.this);
            }else if (v.getId() == R.id.iv_weixin||v.getId() == R.id.tv_weixin) {
                loginListener.confirm(ThirdLoginDialog.this);
            }
        }
    };
    private ConfirmListener loginListener;

    public ThirdLoginDialog(@NonNull Context context, ConfirmListener loginListener) {
        this(context, R.style.base_dialog, loginListener);
    }

    /**
     * Back closes the dialog but an outside touch does not; a back close does not pass through
     * clickListener.
     */
    public ThirdLoginDialog(@NonNull Context context, int themeResId, ConfirmListener loginListener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_third_login);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        // Stored before the views get clickListener, which reads it on click without a null check,
        // so a listener must be supplied.
        this.loginListener = loginListener;
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.iv_weixin).setOnClickListener(clickListener);
        findViewById(R.id.tv_weixin).setOnClickListener(clickListener);
    }


}
