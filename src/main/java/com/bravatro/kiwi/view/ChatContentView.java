/*
 * Builds a chat bubble from one child TextView created in code and restyles it on each setContent
 * call. The text is run through EmoticonSpanHelper so emoticon codes become inline images, the
 * colours and background follow the sending side, and an optional external badge ImageView is
 * shown for noble senders. setContent sets every property each time, so a reused view does not
 * keep the previous message's look.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.app.views.EmoticonSpanHelper;
import com.bravatro.kiwi.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A text chat bubble: the text (id tv_content) with its emoticons drawn inline, on the sender's
 * side colours, and the noble bubble badge for noble senders.
 */
public class ChatContentView extends FrameLayout {
    private final TextView textView;
    /**
     * Created the first time a noble badge has to be loaded and kept for the view's lifetime.
     */
    private ImageLoader imageLoader;

    public ChatContentView(Context context) {
        this(context, null);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        // The fixed id lets code that looks up tv_content find the bubble text inside this view.
        textView.setId(R.id.tv_content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int h = DisplayHelper.dp2px(12), v = DisplayHelper.dp2px(8);
        textView.setPadding(h, v, h, v);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param maxWidthDp widest the bubble may grow, in dp; 0 keeps the default of 240dp.
     */
    public void setContent(String content, Map<String, Emoticon> emoticons, int nobleLevel, ImageView nobleBadge,
                           String nobleBadgeUrl, boolean isSelfSend, int maxWidthDp) {
        // A positive width is used as given: 200 gives 200dp, while 0 or a negative value gives
        // 240dp.
        textView.setMaxWidth(DisplayHelper.dp2px(maxWidthDp > 0 ? maxWidthDp : 240));
        // Null content and a null emoticon map are replaced by empty ones, so the span helper
        // always gets non-null arguments.
        textView.setText(EmoticonSpanHelper.addEmoticonSpans(getContext(), content == null ? "" : content,
                emoticons == null ? new HashMap<String, Emoticon>() : emoticons, 22));
        textView.setTextColor(isSelfSend ? Color.WHITE : Color.parseColor("#333333"));
        textView.setBackgroundResource(isSelfSend ? R.drawable.bg_chat_bubble_right : R.drawable.bg_chat_bubble_left);
        if (nobleBadge != null) {
            // The badge is shown only with a positive level and a non-empty URL; otherwise it is
            // hidden, so a reused badge never keeps a former sender's image visible.
            boolean noble = nobleLevel > 0 && !TextUtils.isEmpty(nobleBadgeUrl);
            nobleBadge.setVisibility(noble ? View.VISIBLE : View.GONE);
            if (noble) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
                imageLoader.displayImage(nobleBadgeUrl, nobleBadge);
            }
        }
    }
}
