/*
 * Shows a full-width bottom sheet with an OK and a Cancel button. Both buttons close the sheet,
 * and only OK then calls the registered ConfirmListener, passing this dialog.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.app.listener.ConfirmListener;
import com.app.listener.OnNormalClickListener;
import com.app.base.R;

public class AvatarTipDialog extends ActivityDialog {

    /**
     * The dialog is dismissed before the listener runs, so a listener that reopens or replaces it
     * starts from a closed sheet. The listener is optional: with none set, OK only closes the
     * sheet.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_ok) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm(AvatarTipDialog.this);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
            }
        }
    };
    private ConfirmListener confirmListener;


    public AvatarTipDialog(@NonNull Context context) {
        this(context, R.style.bottom_dialog);
    }

    /**
     * Field initializers run before this body, so clickListener already exists when it is attached
     * to both buttons below. Tapping outside or pressing back also closes the sheet, but that path
     * does not go through clickListener.
     */
    public AvatarTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_editinfo_avatartip);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }


    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

}
