/*
 * Builds a consent dialog whose text ends in two clickable document titles, each opening an
 * agreement page by number through AppServiceFacade. The confirm and cancel views are the only
 * ways out. Each one dismisses first and then reports to the optional OnConfirmListener, so a
 * listener set after construction still receives the choice.
 */
package com.app.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.AppServiceFacade;

/**
 * Asks the user to accept the user agreement and privacy policy before logging in; both documents
 * open from links in the text. Agree and disagree close the dialog and tell the listener; it cannot
 * be dismissed otherwise.
 */
public class PrivacyPolicyDialog extends ActivityDialog {
    /**
     * Null until setConfirmListener is called; both click handlers check it, so the dialog still
     * closes without a listener.
     */
    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public PrivacyPolicyDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_privacy_policy);
        // With the back key and outside taps both disabled, the two buttons are the only paths
        // that close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(R.string.privacy_policy_content));
        // The text becomes content + 《agreement》 + the and-string + 《policy》; the agreement title
        // opens page 2 and the policy title opens page 1.
        text.append(link(activity.getString(R.string.user_agreement), 2))
                .append(activity.getString(R.string.and))
                .append(link(activity.getString(R.string.privacy_policy), 1));
        TextView content = findViewById(R.id.tv_content);
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would never
        // receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) confirmListener.onConfirm();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) confirmListener.onCancel();
            }
        });
    }

    /**
     * Wraps the label in 《》 and spans the whole result, brackets included, so a tap anywhere on it
     * opens the page captured here. For example, link("X", 2) gives 《X》, which opens page 2.
     */
    private static CharSequence link(String label, final int page) {
        SpannableStringBuilder s = new SpannableStringBuilder("《" + label + "》");
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppServiceFacade.getFacade().openAgreementPage(page);
            }
        }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}
