/*
 * Queues family-entry notices and plays them one at a time in a horizontal strip that the
 * constructor builds in code: an avatar plus a single-line HTML text. setData adds an entry and
 * starts playback only when nothing is on screen. showNext takes the next entry, slides it in from
 * the right edge of the screen, and schedules itself again after SHOW_TIME. When the queue is
 * empty, showNext slides the strip off to the right and hides it. The showing flag is shared by
 * all of these paths and decides whether a new entry must wait.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

/**
 * The "member entered" strip: each entry slides in, stays three seconds and slides out; entries
 * that arrive meanwhile wait their turn.
 */
public class MemberComingView extends LinearLayout {
    /**
     * How long each entry stays on screen before showNext runs again, in milliseconds.
     */
    private static final long SHOW_TIME = 3000;
    private final LinkedList<MemberGroup> queue = new LinkedList<>();
    private final ImageView avatarView;
    private final TextView contentView;
    private final ImageLoader imageLoader = new ImageLoader();
    /**
     * True from the moment an entry is shown until showNext finds the queue empty. setData reads
     * it so that it does not cut the current entry short.
     */
    private boolean showing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberComingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayHelper.dp2px(6);
        // With pad = 6 dp, the padding comes out as 6 dp left, 3 dp top and bottom, and 12 dp
        // right.
        setPadding(pad, pad / 2, pad * 2, pad / 2);
        setBackgroundResource(R.drawable.bg_member_coming);
        avatarView = new ImageView(context);
        int size = DisplayHelper.dp2px(22);
        addView(avatarView, new LayoutParams(size, size));
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = pad;
        addView(contentView, lp);
        // Starts hidden; the first entry makes it visible.
        setVisibility(GONE);
    }

    public void setData(MemberGroup group) {
        if (group == null) {
            return;
        }
        // The entry is always queued. If one is already on screen, it waits for the pending next
        // runnable.
        queue.add(group);
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        // Drops any pending advance first, so a direct call from setData or pause does not leave a
        // second timer that would skip an entry.
        removeCallbacks(next);
        MemberGroup group = queue.poll();
        if (group == null) {
            showing = false;
            // Slides out by the strip's width plus 20 dp, so it ends fully past the right edge.
            animate().translationX(getWidth() + DisplayHelper.dp2px(20)).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Checked again at the end because setData may have started a new entry during
                    // the 300 ms slide-out. In that case the strip must stay visible.
                    if (!showing) {
                        setVisibility(GONE);
                    }
                }
            }).start();
            return;
        }
        showing = true;
        User sender = group.getSender();
        String text = group.getContent();
        if (sender != null) {
            imageLoader.displayImage(sender.getAvatar_url(), avatarView);
            // The fallback text is built from the nickname only when the content is empty and a
            // sender exists. Without a sender, the avatar is left as it was.
            if (TextUtils.isEmpty(text)) {
                text = sender.getNickname() + " 进入了家族";
            }
        }
        // Content is read as HTML; a null text shows as empty.
        contentView.setText(text == null ? "" : Html.fromHtml(text));
        setVisibility(VISIBLE);
        // Each entry starts one full screen width to the right and animates to 0 over 300 ms.
        setTranslationX(DisplayHelper.getWidthPixels());
        animate().translationX(0).setDuration(300).start();
        // After 3 s, showNext either shows the next entry or slides the strip out.
        postDelayed(next, SHOW_TIME);
    }

    /**
     * Drops the waiting entries and slides the current one out.
     */
    public void pause() {
        // The queue is emptied first, so the showNext below finds nothing and runs the slide-out.
        // When nothing is showing, there is nothing to animate.
        queue.clear();
        if (showing) {
            showNext();
        }
    }

    /**
     * Unlike pause, it skips the slide-out: it cancels any running animation and hides the strip
     * at once.
     */
    public void release() {
        queue.clear();
        showing = false;
        removeCallbacks(next);
        animate().cancel();
        setVisibility(GONE);
    }
}
