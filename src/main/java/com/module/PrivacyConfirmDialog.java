/*
 * Shows a full-screen, cancelable confirmation dialog. Its body text turns the first and last 《…》
 * titles into clickable, recolored links that open agreements through AppServiceFacade. The
 * constructor inflates the layout and wires everything in setupDialog. The confirm and cancel
 * views share one click listener, which hands the stored payload to the Callback and then
 * dismisses. setPayload can replace the payload before a tap, because the listener reads the field
 * at click time.
 */
package com.module;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.controller.AppServiceFacade;
import com.module.login.R;

public class PrivacyConfirmDialog extends Dialog {

    private Context context;
    private PrivacyConfirmDialog.Callback listener;
    private String payload;
    /**
     * Requests agreement 2 through the facade and is attached from the first 《 to the first 》.
     * Underlining is turned off, so only the color span marks it as a link.
     */
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            AppServiceFacade.getFacade().showAgreement(2);
        }
    };
    /**
     * Requests agreement 1 and covers the range from the last 《 to the last 》. When the text holds
     * a single bracketed title, this span and the one above cover the same range.
     */
    protected ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            AppServiceFacade.getFacade().showAgreement(1);
        }
    };

    /**
     * The dialog calls only these two methods. onCancel is empty by default, so an implementer
     * needs only onConfirm.
     */
    public interface Callback {
        void onConfirm(String payload);
        default void onCancel(String payload) {
        }
    }

    /** The same callback under the names LoginWidget uses. */
    public interface CallBack extends Callback {
        /**
         * Implementers supply confirmAction and cancelAction. The defaults below route onConfirm
         * and onCancel to them, so the dialog still calls only the Callback methods.
         */
        void confirmAction(String payload);
        void cancelAction(String payload);
        default void onConfirm(String payload) { confirmAction(payload); }
        default void onCancel(String payload) { cancelAction(payload); }
    }

    /**
     * Both buttons share this listener. With a null listener, a tap only dismisses the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) {
                if (v.getId() == R.id.tv_confirm) {
                    listener.onConfirm(payload);
                } else if (v.getId() == R.id.tv_cancel) {
                    listener.onCancel(payload);
                }
            }
            // Runs after the callback on every tap, so the callback finishes before the dialog
            // closes.
            dismiss();
        }
    };

    public PrivacyConfirmDialog(Context context, String payload, PrivacyConfirmDialog.Callback listener) {
        super(context, R.style.base_dialog);
        int layoutId = R.layout.dialog_confirm_privacy;
        setupDialog(layoutId, context, payload, listener);
    }

    /**
     * setContentView comes first because every findViewById below searches the inflated layout.
     */
    private void setupDialog(int layoutId, Context context, String payload, PrivacyConfirmDialog.Callback listener) {
        setContentView(layoutId);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT on both axes makes the dialog window fill the screen.
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        // Outside taps and the back key close the dialog without calling the listener, unlike the
        // cancel button.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;

        this.payload = payload;
        this.listener = listener;

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        tvTitle.setText("同意隐私条款");

        // indexOf finds the first title and lastIndexOf the last, and each end adds 1 so the
        // closing 》 is included. For example, with "a《x》b《y》" the first spans cover [1,4) and the
        // second [5,8).
        SpannableString contentSpan = new SpannableString(getContext().getString(R.string.login_privacy_confirm_content));
        contentSpan.setSpan(userAgreementSpan, contentSpan.toString().indexOf("《"), contentSpan.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(0xFF0091FF), contentSpan.toString().indexOf("《"), contentSpan.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(privacyPolicySpan, contentSpan.toString().lastIndexOf("《"), contentSpan.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(0xFF0091FF), contentSpan.toString().lastIndexOf("《"), contentSpan.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tvContent != null) {
            // LinkMovementMethod routes taps inside the text to the ClickableSpans; without it the
            // titles would not respond.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(contentSpan);
        }

        bindClickListener(R.id.tv_confirm, clickListener);
        bindClickListener(R.id.tv_cancel, clickListener);
    }

    /**
     * Replaces the payload handed to the callback on the next tap.
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Ids missing from the layout are skipped without error.
     */
    protected void bindClickListener(int ResId, View.OnClickListener clickListener) {
        View view = findViewById(ResId);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }
}
