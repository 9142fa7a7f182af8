/*
 * Keeps an in-memory list of at most three private messages and rebuilds one tappable chip per
 * message whenever the list changes. addReply puts a message in front and trims the oldest, and
 * refresh redraws the chips and shows the row only when it has entries. Tapping a chip calls open,
 * which removes that message, redraws, and asks the app facade to open a chat with the sender.
 * text pulls the display string out of JSON content.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppServiceFacade;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the private messages that came in while the family chat is open, newest first. Tapping
 * one opens the private chat with its sender to answer it, and takes it off the row; the row hides
 * while it is empty.
 */
public class FastReplyListView extends HorizontalScrollView {
    private static final int MAX_REPLIES = 3;
    /**
     * Ordered newest first; index 0 is the first chip.
     */
    private final List<ChatMsgDM> replies = new ArrayList<>();
    private final LinearLayout container;

    public FastReplyListView(Context context) {
        this(context, null);
    }

    public FastReplyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastReplyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        // Starts hidden until a refresh finds at least one message.
        setVisibility(GONE);
    }

    public void addReply(ChatMsgDM reply) {
        if (reply == null) {
            return;
        }
        // With A, B, C held (A newest), adding D gives D, A, B, C and the loop drops C; the same
        // message added twice is not merged and shows twice.
        replies.add(0, reply);
        while (replies.size() > MAX_REPLIES) {
            replies.remove(replies.size() - 1);
        }
        refresh();
    }

    public void refresh() {
        // All chips are rebuilt from the list on every call, so the row always matches the list.
        container.removeAllViews();
        int pad = DisplayHelper.dp2px(10);
        for (final ChatMsgDM reply : replies) {
            TextView item = new TextView(getContext());
            item.setText(text(reply));
            item.setTextColor(Color.parseColor("#7B4CFF"));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setSingleLine(true);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            item.setBackgroundResource(R.drawable.bg_fast_reply);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures its own message, so a tap opens the message it was
                    // built for even after the list changes.
                    open(reply);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A left margin on each chip spaces the chips apart and insets the first from the
            // edge.
            lp.leftMargin = pad;
            container.addView(item, lp);
        }
        setVisibility(replies.isEmpty() ? GONE : VISIBLE);
    }

    private void open(ChatMsgDM reply) {
        // Removes the first entry equal to this message, then redraws before the chat opens, so
        // the chip is already gone when the chat appears.
        replies.remove(reply);
        refresh();
        AppServiceFacade.getFacade().openChat(reply.getSender_id());
    }

    /** The text of a message: its content field when the content is JSON. */
    private static String text(ChatMsgDM message) {
        String content = message.getContent();
        // Only content starting with a brace is treated as JSON; null content is returned as null.
        if (content != null && content.startsWith("{")) {
            JSONObject json;
            try {
                json = JSON.parseObject(content);
            } catch (JSONException e) {
                // Content that looks like JSON but fails to parse is shown as raw text.
                return content;
            }
            if (json != null && json.containsKey("content")) {
                return json.getString("content");
            }
        }
        // Reached for plain text and for JSON without a content key, both shown unchanged.
        return content;
    }
}
