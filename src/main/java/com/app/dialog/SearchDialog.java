/*
 * Full-screen search input dialog. Typing enables the search button, and tapping it or pressing
 * the keyboard's search action hands the non-empty text to a SearchListener. Tapping the
 * background view closes the dialog, and closing reports any remaining text through onClose and
 * clears the field.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ansen.shape.AnsenEditText;
import com.app.base.R;
import com.app.listener.OnNormalClickListener;

/**
 * 搜索输入弹窗
 */
public class SearchDialog extends ActivityDialog {
    private TextView searchView;
    private AnsenEditText editText;
    private SearchListener listener;

    public SearchDialog(Context context, SearchListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_edit);
        this.listener = listener;

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // MATCH_PARENT in both directions, applied by setAttributes below, makes the layout's
        // view_bg span the whole window, so taps around the input reach the click listener.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        window.setAttributes(layoutParams);
        // 点击返回键可以取消
        setCancelable(true);
        // 点击空白处可取消
        setCanceledOnTouchOutside(true);

        searchView = (TextView) findViewById(R.id.tv_search);
        editText = (AnsenEditText) findViewById(R.id.edit);
        editText.addTextChangedListener(textWatcher);
        searchView.setOnClickListener(clickListener);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        editText.setOnEditorActionListener(editorActionListener);
        // The hint is drawn at 12 with the true flag making that unit dip, independent of the
        // field's text size; setHintText applies the same styling to other text.
        SpannableString ss = new SpannableString("按家族ID搜索");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12,true);
        ss.setSpan(ass, 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString hint = new SpannedString(ss);
        editText.setHint(hint);
    }

    /**
     * 设置提示
     * @param hintText
     */
    public void setHintText(String hintText){
        SpannableString ss = new SpannableString(hintText);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12,true);
        ss.setSpan(ass, 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString hint = new SpannedString(ss);
        editText.setHint(hint);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // Search with empty text does nothing and leaves the dialog open; any other view using
            // this listener, here only view_bg, dismisses.
            if (id == R.id.tv_search) {
                if (listener != null && !TextUtils.isEmpty(editText.getText())) {
                    listener.onSearch(editText.getText().toString());
                }
            } else {
                dismiss();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enabled and selected both track whether the field has text, so an empty field leaves
            // the search button inactive.
            if (searchView != null) {
                searchView.setEnabled(!TextUtils.isEmpty(s));
                searchView.setSelected(!TextUtils.isEmpty(s));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returns true only when a search was delivered; other actions, or search with
                // empty text, return false and fall through to the default editor handling.
                if (listener != null && !TextUtils.isEmpty(editText.getText().toString())) {
                    listener.onSearch(editText.getText().toString());
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Both methods are default no-ops, so callers override only the ones they need.
     */
    public interface SearchListener {
        default void onSearch(String text) {
        }

        default void onClose(String text) {

        }
    }

    @Override
    public synchronized void dismiss() {
        // With empty text onClose is not called. Otherwise the text is reported, then cleared;
        // clearing also fires the TextWatcher, which disables the search button, so the dialog
        // reopens empty.
        if (listener != null && !TextUtils.isEmpty(editText.getText())) {
            listener.onClose(editText.getText().toString());
            editText.setText("");
        }
        super.dismiss();
    }
}
