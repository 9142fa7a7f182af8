/*
 * Plays news items one after another in a single-line strip. bind queues an item and starts
 * playback only when no item is current. showNext takes the next item, paints a rounded
 * left-to-right gradient from its two colors, sets its HTML text and schedules itself after the
 * item's own seconds. When the queue is empty, showNext hides the view. current is both the item
 * on screen and the item a tap opens, and its being null tells bind that playback is idle.
 */
package com.bravatro.kiwi.view.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.controller.AppServiceFacade;
import com.app.model.protocol.bean.Televisions;
import com.app.util.DisplayHelper;

import java.util.LinkedList;

/**
 * The TV news ticker of the chat: each news item shows for its own number of seconds, then the
 * next one; the strip hides when none is left. Tapping an item follows its link: a family link
 * opens that family, a room link joins the room, anything else goes to the URL router.
 */
public class TVNewsView extends FrameLayout {
    private final LinkedList<Televisions> queue = new LinkedList<>();
    private final TextView contentView;
    /**
     * The item now on screen, or null when idle; showNext and stopTicker are the only writers.
     */
    private Televisions current;
    private NewsCallback callback;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public TVNewsView(Context context) {
        this(context, null);
    }

    public TVNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayHelper.dp2px(10);
        contentView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The listener reads current at tap time, so it always opens the item on screen. When
        // current is null, open returns early.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(current);
            }
        });
    }

    public void setCallBack(NewsCallback callback) {
        this.callback = callback;
    }

    public void bind(Televisions news) {
        if (news == null) {
            return;
        }
        queue.add(news);
        // If an item is on screen, the new one waits for the pending next runnable.
        if (current == null) {
            showNext();
        }
    }

    private void showNext() {
        // Clears any pending advance so a direct call does not leave two timers running.
        removeCallbacks(next);
        current = queue.poll();
        if (current == null) {
            // current stays null here, so the next bind starts playback again at once.
            setVisibility(GONE);
            return;
        }
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parse(current.getStart_color()), parse(current.getEnd_color())});
        bg.setCornerRadius(DisplayHelper.dp2px(14));
        setBackground(bg);
        // With nickname N and content C, the text is "N：C" (a full-width colon); with an empty
        // nickname, only C is shown. Either way, it is read as HTML.
        String text = TextUtils.isEmpty(current.getNickname()) ? current.getContent()
                : current.getNickname() + "：" + current.getContent();
        contentView.setText(Html.fromHtml(text));
        setVisibility(VISIBLE);
        // Seconds below 1 are raised to 1, so 0 gives 1000 ms and 5 gives 5000 ms. The 1000L keeps
        // the product a long.
        postDelayed(next, Math.max(1, current.getSeconds()) * 1000L);
    }

    /**
     * Color.parseColor throws on text it cannot read; any RuntimeException it raises here gives
     * white instead.
     */
    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.WHITE;
        }
    }

    private void open(Televisions news) {
        // Does nothing for a null item or one with no link.
        if (news == null || TextUtils.isEmpty(news.getRule_url())) {
            return;
        }
        String url = news.getRule_url();
        Uri uri = Uri.parse(url);
        if (callback != null && url.startsWith("app://families/enter")) {
            callback.onNewsFamilyOpen(uri.getQueryParameter("id"), news.getContent());
        } else if (callback != null && url.startsWith("app://rooms/enter")) {
            callback.onNewsJoin(uri.getQueryParameter("id"), uri.getQueryParameter("type"));
        } else {
            AppServiceFacade.getFacade().openUrl(url);
        }
    }

    /**
     * Does not change visibility, so the last item's text stays on screen. Because current is
     * null, the next bind starts playback immediately.
     */
    public void stopTicker() {
        removeCallbacks(next);
        queue.clear();
        current = null;
    }

    public interface NewsCallback {
        void onNewsFamilyOpen(String familyId, String content);

        void onNewsJoin(String roomId, String type);
    }
}
