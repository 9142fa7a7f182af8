/*
 * A general confirm dialog built on one layout with title, content, confirm and cancel views; the
 * constructors differ only in which views they fill or hide. init sets the layout, a full-screen
 * window and click handling, and must run before the id-based setters, which look views up in that
 * layout. Confirm hands back the trimmed content text with the dialog's tag, and cancel hands back
 * the tag. Every close, whether by button, back or outside touch, goes through dismiss and reports
 * onDismiss with the tag.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

public class GeneralDialog extends Dialog {

    private Context context;
    private String tag;
    private OnDialogActionListener callback;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With no callback set, clicks still close the dialog. The confirm result is the
            // displayed content text after HTML parsing and trimming, or empty if the layout has
            // no tv_content. Because dismiss runs after the callback, a listener sees onConfirm or
            // onCancel first and onDismiss last.
            if (callback != null) {
                if (v.getId() == R.id.tv_confirm) {
                    TextView contentView = findViewById(R.id.tv_content);
                    String content = contentView == null ? "" : contentView.getText().toString().trim();
                    callback.onConfirm(tag, content);
                } else if (v.getId() == R.id.tv_cancel) {
                    callback.onCancel(tag);
                }
            }
            dismiss();
        }
    };


    /**
     * Content-only dialog: the title is hidden and the confirm and cancel labels are left as the
     * layout defines them.
     */
    public GeneralDialog(Context context, String content, String tag, OnDialogActionListener callback) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, tag, callback);
        setVisibilityById(R.id.tv_title, View.GONE);
        setTextById(R.id.tv_content, content);

    }

    public GeneralDialog(Context context, String title, String content, String tag, OnDialogActionListener callback) {
        // Empty confirm and cancel strings make the full constructor skip relabeling both buttons.
        this(context, title, content, "", "", tag, callback);

    }

    /**
     * Single-button variant: cancel and its divider are hidden, and the confirm button takes the
     * given label.
     */
    public GeneralDialog(Context context, OnDialogActionListener listener, String content, String confirm, String tag) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, tag, listener);
        setVisibilityById(R.id.tv_title, View.GONE);
        setVisibilityById(R.id.tv_cancel, View.GONE);
        setVisibilityById(R.id.view_line_split, View.GONE);
        setTextById(R.id.tv_content, content);
        setTextById(R.id.tv_confirm, confirm);
    }

    /**
     * Title and content are each shown only when non-empty and hidden otherwise; an empty or null
     * button label leaves that button's existing label untouched.
     */
    public GeneralDialog(Context context, String title, String content, String confirm, String cancel, String tag, OnDialogActionListener listener) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, tag, listener);
        if (!TextUtils.isEmpty(title)) {
            setTextById(R.id.tv_title, title);
            setVisibilityById(R.id.tv_title, View.VISIBLE);
        } else {
            setVisibilityById(R.id.tv_title, View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            setContentText(content);
            setVisibilityById(R.id.tv_content, View.VISIBLE);
        } else {
            setVisibilityById(R.id.tv_content, View.GONE);
        }
        if (!TextUtils.isEmpty(confirm)) {
            setTextById(R.id.tv_confirm, confirm);
        }
        if (!TextUtils.isEmpty(cancel)) {
            setTextById(R.id.tv_cancel, cancel);
        }

    }

    /**
     * Fills title and content without the empty checks, and hides cancel and the divider.
     */
    public GeneralDialog(Context context, String title, String content, String confirm, String tag, OnDialogActionListener listener) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, tag, listener);
        setTextById(R.id.tv_title, title);
        setContentText(content);
        setTextById(R.id.tv_confirm, confirm);
        setVisibilityById(R.id.tv_cancel, View.GONE);
        setVisibilityById(R.id.view_line_split, View.GONE);

    }

    private void init(int layoutId, Context context, String tag, OnDialogActionListener listener) {
        setContentView(layoutId);
        Window window = getWindow();
        // Both dimensions are MATCH_PARENT, so the window covers the whole screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        this.tag = tag;
        this.callback = listener;

        setClickListenerById(R.id.tv_confirm, clickListener);
        setClickListenerById(R.id.tv_cancel, clickListener);
    }

    /**
     * Parses the content as HTML, like setTextById, but without the null check, so it needs
     * tv_content in the layout.
     */
    public void setContentText(String content) {

        TextView contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(Html.fromHtml(content));
    }

    public void setTitleText(String content) {
        setTextById(R.id.tv_title,content);
    }

    public void setConfirmText(String text) {
        setTextById(R.id.tv_confirm, text);
    }

    /**
     * Changes the tag passed to later callbacks, including the onDismiss fired by dismiss.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCancelText(String text) {
        setTextById(R.id.tv_cancel, text);
    }

    /** Type 0 is the two-button dialog (cancel and divider shown); any other type keeps only confirm. */
    public void setType(int type) {
        setCancelAndDividerVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    public void setCancelAndDividerVisibility(int visibility) {
        setVisibilityById(R.id.tv_cancel, visibility);
        setVisibilityById(R.id.view_line_split, visibility);
    }

    public void setConfirmTextColor(int color) {
        setTextColorById(R.id.tv_confirm, color);
    }

    public void setCancelTextColor(int color) {
        setTextColorById(R.id.tv_cancel, color);

    }

    public void setContentTextColor(int color1) {
        setTextColorById(R.id.tv_content, color1);
    }

    /**
     * Text is parsed as HTML, so markup such as tags and entities is rendered, and plain text
     * containing angle brackets may be altered. An id with no matching view is ignored.
     */
    public void setTextById(int id, String content) {
        TextView textView = (TextView) findViewById(id);
        if (textView != null) {
            textView.setText(Html.fromHtml(content));
        }
    }

    public void setTextColorById(int id, int color) {
        TextView textView = (TextView) findViewById(id);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setVisibilityById(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setContentGravity(int gravity) {
        TextView content = (TextView) findViewById(R.id.tv_content);
        if (content != null) {
            content.setGravity(gravity);
        }
    }

    protected void setClickListenerById(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Only onConfirm is required; its second argument receives the content text read at confirm
     * time.
     */
    public interface OnDialogActionListener {
        void onConfirm(String tag, String name);

        default void onCancel(String tag) {
        }

        default void onDismiss(String tag) {
        }
    }

    @Override
    public void dismiss() {
        // Fires before the window is torn down, for button clicks as well as cancels from back or
        // outside touch.
        if (callback != null) {
            callback.onDismiss(tag);
        }
        super.dismiss();
    }
}
