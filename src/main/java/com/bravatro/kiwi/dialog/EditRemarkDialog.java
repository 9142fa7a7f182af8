/*
 * Shows a full-screen remark editor that strips spaces as the user types and cuts the text to
 * maxLength. On confirm, it checks minLength and passes the text to a RemarkSubmitListener,
 * together with the ChatMsgDM and QuickReply set beforehand. Both limits start at 0, so configure
 * must run before any input. submit never closes the dialog; closing happens through the dismiss
 * button or an explicit dismiss() call.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ansen.shape.AnsenEditText;
import com.app.dialog.ActivityDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.kiwi.R;

public class EditRemarkDialog extends ActivityDialog {
    private AnsenEditText editText;
    private TextView confirmButton;
    private ImageView dismissButton;
    private TextView titleText;
    private int minLength;
    private int maxLength;
    private QuickReply quickReply;
    private ChatMsgDM chatMessage;
    private RemarkSubmitListener listener;

    public interface RemarkSubmitListener {
        /**
         * This interface has only a default method, so it is not a functional interface; callers
         * pass an implementation object rather than a lambda. The text it receives is the
         * untrimmed field content.
         */
        default void onRemarkSubmit(String str, ChatMsgDM chatMsgDM, QuickReply quickReply) {
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 去除输入中的空格
            if (s.toString().contains(" ")) {
                String[] arrStr = s.toString().split(" ");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < arrStr.length; i++) {
                    sb.append(arrStr[i]);
                }
                editText.setText(sb.toString());
                // The cursor goes back to where the edit began. Typing a space after "ab" (start
                // 2) leaves "ab" with the cursor at 2.
                editText.setSelection(start);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length test uses the trimmed text, but the truncation cuts the raw text. With
            // maxLength 10 and 12 characters, the first 10 stay, a toast names the limit and the
            // cursor moves to the end; the re-entered pass sees exactly 10 and stops. Before
            // configure runs, maxLength is 0, so any non-blank input is cut to empty.
            String str = s.toString().trim();
            if (str != null && str.length() > maxLength) {
                editText.setText(s.subSequence(0, maxLength));
                showToast(String.format("最多输入%d个字", maxLength));
                editText.setSelection(editText.getText().length());
            }
        }
    };

    public EditRemarkDialog(Context context, RemarkSubmitListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_edit_audio_remark);
        this.listener = listener;
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // The back key and outside touches are disabled, so the dialog closes only through the
        // dismiss button or a dismiss() call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        confirmButton = findViewById(R.id.tv_confirm);
        editText = findViewById(R.id.edit);
        dismissButton = findViewById(R.id.iv_dismiss);
        titleText = findViewById(R.id.tv_title);
        // The watcher is attached once here, so every later setText, including setContent and the
        // clear button, also goes through space stripping and the length cap.
        editText.addTextChangedListener(textWatcher);
        confirmButton.setOnClickListener(clickListener);
        dismissButton.setOnClickListener(clickListener);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.iv_clear_text).setOnClickListener(clickListener);
    }

    /**
     * This only stores the limits and does not re-check text already in the field, so call it
     * before setContent or user input.
     */
    public void configure(String hint, int maxLength, int minLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void submit() {
        // The trimmed text decides validity. Blank input only triggers the empty-input toast, and
        // non-blank text shorter than minLength (for example "a" with minLength 2) is rejected
        // with a toast.
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (text.length() < minLength) {
                showToast(String.format("最少输入%d个字", minLength));
                return;
            }
        }
        if (!TextUtils.isEmpty(text)) {
            listener.onRemarkSubmit(editText.getText().toString(), chatMessage, quickReply);
        } else {
            showToast("请输入语音备注");
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_dismiss) {
                dismiss();
            } else if (v.getId() == R.id.iv_clear_text) {
                editText.setText("");
            } else if (v.getId() == R.id.tv_confirm) {
                submit();
            }
        }
    };


    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setContent(String content) {
        if (editText != null) {
            // Goes through the text watcher, so spaces are stripped and the text is cut to
            // maxLength.
            editText.setText(content);
        }
    }

    public void setQuickReply(QuickReply quickReply) {
        this.quickReply = quickReply;
    }

    public void setChatMessage(ChatMsgDM chatMessage) {
        this.chatMessage = chatMessage;
    }

    @Override
    public synchronized void dismiss() {
        // Clearing the field means a reused dialog reopens empty; the reset only happens when a
        // listener was given.
        if (listener != null) {
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.setText("");
            }
        }
        super.dismiss();
    }
}
