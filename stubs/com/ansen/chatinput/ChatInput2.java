// Stands in for the ansen chat input: a text box with a send button, a hold-to-talk button and a function panel.
package com.ansen.chatinput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.chatinput.adapter.FunctionAdapter;
import com.ansen.chatinput.voice.RecordCallback;
import com.ansen.chatinput.voice.VoiceInput2;
import com.app.model.protocol.bean.EmoticonImage;

import java.util.List;

public class ChatInput2 extends LinearLayout {
    /** The chat screen's callback. */
    public interface InputCallback {
        void onSendText(int type, String content);

        void onShowSoftInput();

        void onShowPanel(View view);

        void onTextChanged(CharSequence s);

        void onHidePanel();

        void onRecharge();

        void onInputReady();

        void onSendEmoticon(EmoticonImage emoticon);
    }

    /** The voice room's callback. */
    public interface Callback {
        void onSend(int type, String content);

        void onTextChanged(CharSequence text);

        void onPanelShow();

        void onPanelHide();

        void onMoreClick();
    }

    private static final String[][] FUNCTIONS = {{"image", "图片"}, {"camera", "拍照"}, {"gift", "礼物"},
            {"dice", "骰子"}, {"guessing_game", "猜拳"}, {"send_redpacket", "红包"}};
    private final EditText etContent;
    private final Button sendButton, switchButton, voiceButton, moreButton;
    private final TextView topButton;
    private final RecyclerView panel;
    private InputCallback inputCallback;
    private Callback callback;
    private RecordCallback recordCallback;
    private VoiceInput2 voiceInput;
    private Activity activity;
    private String cacheDir;
    private RecyclerView rvImage;
    private List<String> emoticonKeywords;
    private int keywordMaxLength;
    private boolean hideOnOutsideTouch, inputReadyTold;

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        switchButton = new Button(context);
        switchButton.setText("语音");
        switchButton.setVisibility(GONE);
        etContent = new EditText(context);
        voiceButton = new Button(context);
        voiceButton.setText("按住说话");
        voiceButton.setVisibility(GONE);
        topButton = new TextView(context);
        topButton.setVisibility(GONE);
        moreButton = new Button(context);
        moreButton.setText("+");
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setEnabled(false);
        bar.addView(switchButton);
        bar.addView(etContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(voiceButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(topButton);
        bar.addView(moreButton);
        bar.addView(sendButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        panel = new RecyclerView(context);
        panel.setLayoutManager(new GridLayoutManager(context, 4));
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.toString().trim().length() > 0);
                if (rvImage != null) {
                    rvImage.setVisibility(isKeyword(s.toString()) ? VISIBLE : GONE);
                }
                if (inputCallback != null) {
                    inputCallback.onTextChanged(s);
                }
                if (callback != null) {
                    callback.onTextChanged(s);
                }
            }
        });
        etContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard();
            }
        });
        etContent.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> tellInputReady());
        sendButton.setOnClickListener(v -> send());
        topButton.setOnClickListener(v -> topButton.setSelected(!topButton.isSelected()));
        moreButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onMoreClick();
            }
            if (panel.getAdapter() != null) {
                if (isPanelOpen()) {
                    closePanel();
                } else {
                    openPanel();
                }
            }
        });
        switchButton.setOnClickListener(v -> {
            boolean toVoice = voiceButton.getVisibility() != VISIBLE;
            voiceButton.setVisibility(toVoice ? VISIBLE : GONE);
            etContent.setVisibility(toVoice ? GONE : VISIBLE);
            switchButton.setText(toVoice ? "键盘" : "语音");
            if (toVoice) {
                hideKeyboard();
            }
        });
        voiceButton.setOnTouchListener((v, ev) -> {
            if (voiceInput == null) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                voiceInput.start();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                voiceInput.stop();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                voiceInput.release();
                recordCallback.onRecordCancel();
            }
            return true;
        });
    }

    /** Sets the activity (for the keyboard) and the folder voice recordings are written to. */
    public void init(Activity activity, String cacheDir) {
        this.activity = activity;
        this.cacheDir = cacheDir;
        makeVoiceInput();
    }

    public void setCallback(InputCallback callback) {
        inputCallback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setVoiceListener(RecordCallback listener) {
        recordCallback = listener;
        makeVoiceInput();
    }

    private void makeVoiceInput() {
        if (recordCallback != null) {
            String dir = cacheDir != null ? cacheDir : getContext().getCacheDir().getAbsolutePath();
            voiceInput = new VoiceInput2(dir, recordCallback);
        }
    }

    /** Sets the listener of the function panel's buttons (this stand-in shows no emoticon pages). */
    public void setEmoticons(List<?> emoticons, FunctionAdapter.OnFunctionClickListener listener) {
        panel.setAdapter(new FunctionAdapter(FUNCTIONS, listener));
    }

    /** The list shown above the input while the text is one of the emoticon keywords. */
    public void setRvImage(RecyclerView rvImage) {
        this.rvImage = rvImage;
    }

    public void setEmoticonKeywords(List<String> keywords) {
        emoticonKeywords = keywords;
    }

    public void setKeyword_max_length(int length) {
        keywordMaxLength = length;
    }

    private boolean isKeyword(String text) {
        return emoticonKeywords != null && text.length() > 0 && (keywordMaxLength <= 0 || text.length() <= keywordMaxLength)
                && emoticonKeywords.contains(text);
    }

    /** Shows or hides the voice/text switch. */
    public void setHaveSwitchButton(boolean have) {
        switchButton.setVisibility(have && recordCallback != null ? VISIBLE : GONE);
    }

    /** Shows or hides the "+" button that opens the panel. */
    public void setCanOpenUEPanelView(boolean can) {
        moreButton.setVisibility(can ? VISIBLE : GONE);
    }

    public void setHideOnOutsideTouch(boolean hide) {
        hideOnOutsideTouch = hide;
    }

    /** Shows the price of a top (pinned) message; selecting it sends the text as a top message (type 1). */
    public void setPrice(String label, String price) {
        String text = (label == null ? "" : label) + (price == null ? "" : price);
        topButton.setText(text);
        topButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setContent(String content) {
        etContent.setText(content);
        etContent.setSelection(etContent.length());
    }

    /** Enables or disables the send button for the text now in the box. */
    public void setCanSendText(boolean can) {
        sendButton.setEnabled(can && etContent.getText().toString().trim().length() > 0);
    }

    public EditText getEtContent() {
        return etContent;
    }

    private void send() {
        String content = etContent.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        int type = topButton.isSelected() ? 1 : 0;
        if (inputCallback != null) {
            inputCallback.onSendText(type, content);
        }
        if (callback != null) {
            callback.onSend(type, content);
        }
    }

    public void showKeyboard() {
        closePanel();
        etContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) (activity != null ? activity : getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etContent, 0);
        }
        if (inputCallback != null) {
            inputCallback.onShowSoftInput();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) (activity != null ? activity : getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
        etContent.clearFocus();
    }

    public void showSoftInput() {
        showKeyboard();
    }

    public void hideSoftInput() {
        hideKeyboard();
        closePanel();
    }

    private void openPanel() {
        hideKeyboard();
        panel.setVisibility(VISIBLE);
        if (inputCallback != null) {
            inputCallback.onShowPanel(panel);
        }
        if (callback != null) {
            callback.onPanelShow();
        }
    }

    public void closePanel() {
        if (!isPanelOpen()) {
            return;
        }
        panel.setVisibility(GONE);
        if (inputCallback != null) {
            inputCallback.onHidePanel();
        }
        if (callback != null) {
            callback.onPanelHide();
        }
    }

    public boolean isPanelOpen() {
        return panel.getVisibility() == VISIBLE;
    }

    /** A touch outside the input closes the panel and the keyboard. */
    public void handleTouch(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || !isShown()) {
            return;
        }
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            hideKeyboard();
            closePanel();
        }
    }

    /** As handleTouch, when the input hides on outside touches. */
    public void handleTouchEvent(MotionEvent ev) {
        if (hideOnOutsideTouch) {
            handleTouch(ev);
        }
    }

    /** Called when the screen resumes: tells the callback again that the input is ready. */
    public void onResumeInput() {
        inputReadyTold = false;
        tellInputReady();
    }

    private void tellInputReady() {
        if (!inputReadyTold && inputCallback != null && etContent.getLayout() != null) {
            inputReadyTold = true;
            inputCallback.onInputReady();
        }
    }

    public void release() {
        if (voiceInput != null) {
            voiceInput.release();
        }
        inputCallback = null;
        callback = null;
        activity = null;
    }
}
