/*
 * Shows one gift event as a banner made of a styled text line plus an SVGA animation, which slides
 * in and, on request, slides out. show picks a path from the address GiftUrlUtil builds. With an
 * address, it downloads the file first, then on the main thread binds the text and plays the
 * downloaded file, starting the enter animation only once that playback reports success. Without
 * one, it binds the text and slides in at once. The banner root and its animation and text views
 * are kept in fields and reused by later calls, and the animation view's tag records playback
 * state: 1 while loading and 0 when idle.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.listener.ResultListener;
import com.app.executor.ThreadPoolManager;
import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.opensource.svgaplayer.SVGACallback;

/**
 * Listens to its own exit animation, so the whole view turns invisible when the slide-out ends.
 */
public class GiftStreamerView extends FrameLayout implements Animation.AnimationListener {

    /**
     * Banner root reused across shows; it stays null until the first bindGift.
     */
    private View rootView;
    private SVGAImageView svgaView;
    private TextView contentView;

    public GiftStreamerView(Context context) {
        this(context, null);
    }

    public GiftStreamerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftStreamerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(final GiftInfo giftInfo) {
        if (giftInfo == null) return;

        // An empty result means there is no animation address, so the text banner slides in
        // without any download.
        String url = GiftUrlUtil.buildSvgaUrl(giftInfo);
        if (!TextUtils.isEmpty(url)) {
            // If the download yields no file path, nothing is shown for this gift.
            loadGiftSvga(url, giftInfo);
        } else {
            bindGift(giftInfo);
            playEnterAnimation();
        }
    }

    private void playEnterAnimation() {
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.svga_gift_streamer_enter_anim);
        // Guards against a call made before bindGift created the root; the outer view is still
        // made visible.
        if (rootView != null) {
            rootView.startAnimation(slideOut);
            rootView.setVisibility(View.VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * The listener registered here makes onAnimationEnd hide this view once the slide-out
     * finishes.
     */
    public void playExitAnimation() {
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.svga_gift_streamer_exit_anim);
        if (rootView != null) {
            rootView.startAnimation(slideOut);
        }

        slideOut.setAnimationListener(this);
    }

    private void bindGift(GiftInfo giftInfo) {
        // The previous banner is hidden before rebinding, so its old text does not stay on screen
        // during the switch.
        if (rootView != null) {
            rootView.setVisibility(GONE);
        }
        // Reuses a banner already attached as a child and inflates a fresh one only when none is
        // found; a fresh one is attached at the end of this method.
        rootView = findViewById(R.id.root_giftstreamer);
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_giftview_streamer, null);
        }
        // Kept hidden until the enter animation makes it visible.
        rootView.setVisibility(GONE);
        svgaView = rootView.findViewById(R.id.iv_giftstreamer_svga);
        contentView = rootView.findViewById(R.id.tv_content);
        String senderName = giftInfo.getSenderName();
        String receiverName = giftInfo.getReceiverName();

        // Names longer than five characters are cut to their first four plus an ellipsis, so
        // "Alexander" becomes "Alex...", while a name of exactly five characters stays whole.
        if (senderName != null && senderName.length() > 5) {
            senderName = senderName.substring(0, 4) + "...";
        }
        if (receiverName != null && receiverName.length() > 5) {
            receiverName = receiverName.substring(0, 4) + "...";
        }

        // Chat and room scenes leave out the receiver. Other scenes name the receiver and fall
        // back to a fixed placeholder when the receiver name is null.
        if (TextUtils.equals(giftInfo.getSceneType(), "chat")
                || TextUtils.equals(giftInfo.getSceneType(), "room")) {
            contentView.setText(buildStyledText(
                    senderName + " 送出 " + giftInfo.getGiftName(),
                    " x " + giftInfo.getCount(),
                    "#FFFFFF", "#FFDC60", 14, 17));
        } else {
            contentView.setText(
                    buildStyledText(
                            senderName + " 送给 " + (receiverName == null ? "神秘人" : receiverName) + " " + giftInfo.getGiftName(),
                            " x " + giftInfo.getCount(),
                            "#FFFFFF", "#FFDC60", 14, 17));
        }
        // Started with the bundled banner asset on the shared animation view. On the download
        // path, loadGiftSvga then hides this view and plays the downloaded file on it instead.
        svgaView.play("svga_gift_streamer.svga");

        // Only an unattached root is added, so repeated shows never stack duplicate banners.
        if (rootView.getParent() == null) {
            addView(rootView);
        }
    }

    private void loadGiftSvga(final String url, final GiftInfo giftInfo) {
        DownloadUtil.load(url, new ResultListener() {
            @Override
            public void weexCallback(String filePath, JSONObject response) {
                if (!TextUtils.isEmpty(filePath)) {
                    // The view work is posted to the main executor because it touches views from
                    // inside the download callback.
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            bindGift(giftInfo);
                            if (svgaView != null) {
                                // Stays hidden until playSvga's load callback reports success and
                                // makes it visible.
                                svgaView.setVisibility(GONE);
                                playSvga(svgaView, filePath);
                            }
                        }
                    });
                }
            }
        });
    }

    private void playSvga(final SVGAImageView svga, String url) {
        if (svga == null) return;
        if (TextUtils.isEmpty(url)) {
            svga.setVisibility(GONE);
            return;
        }
        // Stops and clears any earlier animation so the new file does not play over it.
        svga.stopAnimation(true);
        svga.setImageDrawable(null);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                // On completion the view is cleared and its tag is reset to 0 (idle).
                if (svga == null) return;
                svga.stopAnimation(true);
                svga.setImageDrawable(null);
                svga.setTag(0);
            }

            @Override
            public void onPause() {
            }
        });
        // Tag 1 marks a load in progress before playUrl starts.
        svga.setTag(1);
        svga.playUrl(url, new CustomerCallback() {
            @Override
            public void customerCallback(int result) {
                // A result of -1 means the load failed: the tag returns to idle and the banner
                // never slides in. Any other result shows the view and starts the enter animation.
                if (result == -1) {
                    svga.setTag(0);
                } else {
                    svga.setVisibility(VISIBLE);
                    playEnterAnimation();
                }
                // After either branch above, a tag of 2 at this point clears the view again and
                // resets the tag to 0.
                if (svga.getTag() != null && (Integer) svga.getTag() == 2) {
                    svga.stopAnimation(true);
                    svga.setImageDrawable(null);
                    svga.setTag(0);
                }
            }
        });
    }

    /**
     * Joins at and content into one string and styles the two parts separately. at gets atColor at
     * atTextSize dip, and content gets contentColor at contentTextSize dip in bold. For example,
     * "Bob 送出 Rose" (11 chars) plus " x 3" (4 chars) gives spans over 0–11 and 11–15.
     * Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
     */
    private static SpannableStringBuilder buildStyledText(String at, String content, String atColor, String contentColor, int atTextSize, int contentTextSize) {
        // 计算文字长度
        int atLength = at.length();
        // Empty content yields zero-width spans at the end of the text.
        int contentLength = TextUtils.isEmpty(content) ? 0 : content.length();

        // 拼接字符串
        String fullText = at + content;

        // 创建 SpannableStringBuilder
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);

        ForegroundColorSpan atSpan = new ForegroundColorSpan(Color.parseColor(atColor));
        ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor(contentColor));

        spannableStringBuilder.setSpan(atSpan, 0, atLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(contentSpan, atLength, atLength + contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(atTextSize, true), 0, atLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(contentTextSize, true), atLength, atLength + contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), atLength, atLength + contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * These callbacks fire only for the exit animation, because that is the only one this view
     * registers on.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the space this view takes in the layout.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
