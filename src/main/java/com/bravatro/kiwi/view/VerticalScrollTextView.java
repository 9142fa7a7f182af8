/*
 * Shows a list of HTML texts one at a time, sliding each new one in from the bottom at a fixed
 * interval. Styling is read from XML attributes in the constructor, and makeView builds the
 * switcher's two child views with it. A Handler loop keyed on message codes drives the rotation by
 * calling setText, which restyles the hidden child and swaps it in. Texts are added with
 * setTextList, rotation runs between startScroll and stopScroll, and taps on the view or on a link
 * inside the text go to one ClickCallback.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.app.listener.OnNormalClickListener;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private HtmlTextView currentView;

    private float textSize = 15f;
    private int scrollDelay = 3000;
    private int padding = 5;
    private int sleepTime = 1000;
    private int gravity = 1;
    private int maxLines = 1;
    private boolean singleLine;
    /**
     * Starts at -1 so the first rotation step shows index 0; the handler wraps it with a modulo,
     * so with three texts it shows 0, 1, 2, 0 and so on.
     */
    private int textIndex = -1;
    private int textColor;

    private Context context;
    private ArrayList<String> textList;

    private ClickCallback clickCallback;

    // 0: show the next text and schedule again, 1: stop scrolling, 2: start scrolling
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With an empty list nothing is shown, but the next step is still scheduled,
                    // so texts added later start appearing without another startScroll.
                    if (textList.size() > 0) {
                        textIndex++;
                        setText(textList.get(textIndex % textList.size()));
                    }
                    scrollHandler.sendEmptyMessageDelayed(0, scrollDelay);
                    break;
                case 1:
                    // Only cancels pending show-next steps; each startScroll starts its own chain
                    // of them, and this clears all of them at once.
                    scrollHandler.removeMessages(0);
                    break;
                case 2:
                    scrollHandler.sendEmptyMessageDelayed(0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (clickCallback != null) {
                clickCallback.onClick();
            }
        }
    };

    HtmlTextView.Callback textClickListener = new HtmlTextView.Callback() {
        @Override
        public void onClick(View v, String url) {
            if (clickCallback != null) {
                clickCallback.onTextClick(url);
            }
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalScrollTextView);
        sleepTime = array.getInt(R.styleable.VerticalScrollTextView_vst_sleepTime, sleepTime);
        // The rotation interval is read from the vst_scrollOrientation attribute, keeping 3000 ms
        // when it is absent.
        scrollDelay = array.getInt(R.styleable.VerticalScrollTextView_vst_scrollOrientation, scrollDelay);
        // The 15sp default is converted to pixels so both paths yield a pixel size, matching the
        // COMPLEX_UNIT_PX used when it is applied.
        textSize = array.getDimensionPixelSize(R.styleable.VerticalScrollTextView_vst_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        textColor = array.getColor(R.styleable.VerticalScrollTextView_vst_textColor, Color.WHITE);
        singleLine=  array.getBoolean(R.styleable.VerticalScrollTextView_vst_singleLine,false);
        gravity = array.getInt(R.styleable.VerticalScrollTextView_vst_gravity, gravity);
        // Maps the attribute's values 1 to 5 onto Gravity constants; any other value is kept and
        // used as a raw gravity.
        if (gravity == 1) {
            gravity = Gravity.LEFT;
        } else if (gravity == 2) {
            gravity = Gravity.TOP;
        } else if (gravity == 3) {
            gravity = Gravity.RIGHT;
        } else if (gravity == 4) {
            gravity = Gravity.BOTTOM;
        } else if (gravity == 5) {
            gravity = Gravity.CENTER;
        }
        array.recycle();
        textList = new ArrayList<>();
        // Installing the factory here means makeView runs while the constructor is still
        // executing.
        initAnimations();
    }

   public void setMaxLines(int maxLines){
        this.maxLines=maxLines;
   }

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public void initAnimations() {
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_enter));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_exit));
    }

    /**
     * Appends one text; null or empty strings are ignored.
     */
    public void setTextList(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            textList.add(msg);
        }
    }

    /**
     * Replaces the whole list, but a null or empty list leaves the current texts in place.
     */
    public void setTextList(List<String> messages) {
        if (messages != null && messages.size() > 0) {
            textList.clear();
            textList.addAll(messages);
        }
    }

    public void startScroll() {
        // Message 2 posts the first show-next step with no delay, so the first text appears
        // immediately.
        scrollHandler.sendEmptyMessage(2);
    }

    public void stopScroll() {
        scrollHandler.sendEmptyMessage(1);
    }

    @Override
    public View makeView() {
        // Called by the switcher for each of its two children; both take the styling fields as
        // they are at that moment.
        currentView = new HtmlTextView(context);
        currentView.setGravity(gravity);
        // Set before the line count: turning single line off lifts the line limit.
        currentView.setSingleLine(singleLine);
        currentView.setMaxLines(maxLines);
        currentView.setPadding(padding, padding, padding, padding);
        currentView.setTextColor(textColor);
        currentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // During construction clickCallback is still null; setText attaches the link callback for
        // each shown text instead.
        if (clickCallback != null) {
            currentView.setCallback(textClickListener);
        }
        return currentView;
    }

    public void setText(String htmlText) {
        // getNextView is the hidden child; it is restyled here so changes made through setGravity
        // take effect from the next text on, and showNext then plays the in and out animations.
        currentView = (HtmlTextView) getNextView();
        if(currentView==null)return;
        if (currentView != null) {
            currentView.setGravity(gravity);
            currentView.setTextColor(textColor);
            currentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            currentView.setHtmlText(htmlText);
            // A click anywhere on the text reports onClick, while the link callback reports
            // onTextClick with the link.
            currentView.setOnClickListener(clickListener);
            if (clickCallback != null) {
                currentView.setCallback(textClickListener);
            }
        }
        showNext();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setClicViewCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Both methods have empty defaults, so a caller overrides only the events it needs.
     */
    public interface ClickCallback {

        default void onClick() {
        }

        default void onTextClick(String url) {

        }
    }

}
