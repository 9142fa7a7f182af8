/*
 * View helpers that keep no state but one lazily made image loader. setVisibleAnimated fades a
 * view in or out with a 200 ms alpha animation. setAudioBubble sizes a voice bubble by its
 * duration and shows or hides the noble icon. getStopImageRes, getPlayingSvga and showSvga pick
 * and play the side-specific voice assets. buildAmountText and buildStyledText assemble spanned
 * strings through the shared append helper, which sizes and colours each piece.
 */
package com.bravatro.kiwi.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

/**
 * Small view helpers: animated show/hide, voice bubbles and styled number texts.
 */
public class ViewVisibilityUtil {
    /**
     * Created on first use by setAudioBubble and reused for every later icon.
     */
    private static ImageLoader imageLoader;

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fades the view in or out, and sets its visibility when the fade ends.
     */
    public static void setVisibleAnimated(final View view, final boolean visible) {
        // Nothing to change when the view is null or already in the wanted state; a hidden
        // INVISIBLE view asked to hide also returns here.
        if (view == null || (view.getVisibility() == View.VISIBLE) == visible) {
            // A fade-out in progress keeps the view VISIBLE until it ends, so a show request
            // arriving then cancels it, which keeps its end action from hiding the view, and fades
            // back to full alpha.
            if (view != null && visible) {
                view.animate().cancel();
                view.animate().alpha(1f).setDuration(200).start();
            }
            return;
        }
        view.animate().cancel();
        if (visible) {
            // Starting from transparent before becoming visible makes the fade-in visible instead
            // of a jump.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(200).start();
        } else {
            view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Alpha is restored after hiding so a later plain setVisible shows an opaque
                    // view.
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    /**
     * The voice bubble grows with the duration (70dp plus 2dp a second, up to 60 seconds); a noble
     * sender's bubble icon shows beside it.
     */
    public static void setAudioBubble(View bubble, int duration, ImageView nobleIcon, int nobleLevel,
                                      String nobleIconUrl, boolean isSelfSend) {
        if (bubble != null) {
            ViewGroup.LayoutParams params = bubble.getLayoutParams();
            // The duration is clamped to 0..60 seconds before scaling: 15 s gives 70 + 30 = 100dp,
            // 90 s gives 190dp, a negative duration gives 70dp. The bubble must already have
            // layout params.
            params.width = DisplayHelper.dp2px(70 + Math.max(0, Math.min(duration, 60)) * 2);
            bubble.setLayoutParams(params);
            // The selected state marks the bubble as the user's own message.
            bubble.setSelected(isSelfSend);
        }
        if (nobleIcon != null) {
            if (nobleLevel > 0 && !TextUtils.isEmpty(nobleIconUrl)) {
                nobleIcon.setVisibility(View.VISIBLE);
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
                imageLoader.displayImage(nobleIconUrl, nobleIcon);
            } else {
                nobleIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the side decides the icon; the noble level does not change the result.
     */
    public static int getStopImageRes(int nobleLevel, boolean isSelfSend) {
        return isSelfSend ? R.mipmap.icon_audio_stop_right : R.mipmap.icon_audio_stop_left;
    }

    public static String getPlayingSvga(int nobleLevel, boolean isSelfSend) {
        return isSelfSend ? "svga_audio_play_right.svga" : "svga_audio_play_left.svga";
    }

    public static void showSvga(SVGAImageView view, String url) {
        if (view == null) {
            return;
        }
        // An empty or null URL hides the view instead of playing.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.play(url);
    }

    /**
     * prefix + text + suffix, with the digits of text at numberSize sp and everything else at
     * textSize sp, in the given colour when there is one.
     */
    public static CharSequence buildAmountText(String text, String prefix, String suffix, String color,
                                               int numberSize, int textSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, prefix, null, textSize);
        if (text != null) {
            // Each character gets its own size span: for text "12.5k" the characters 1, 2, . and 5
            // take numberSize while k takes textSize.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                append(builder, String.valueOf(c), null,
                        Character.isDigit(c) || c == '.' ? numberSize : textSize);
            }
        }
        append(builder, suffix, null, textSize);
        // The colour span is laid over the whole result, prefix and suffix included; a colour
        // string Color.parseColor cannot read makes it throw.
        if (!TextUtils.isEmpty(color) && builder.length() > 0) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * value in valueColor at valueSize sp followed by label in labelColor at labelSize sp.
     */
    public static CharSequence buildStyledText(String value, String label, String valueColor, String labelColor,
                                               int valueSize, int labelSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, value, valueColor, valueSize);
        append(builder, label, labelColor, labelSize);
        return builder;
    }

    /**
     * Empty or null pieces are skipped, so no zero-length spans are added; each span covers only
     * the range just appended, and the true flag makes the size device-independent instead of raw
     * pixels.
     */
    private static void append(SpannableStringBuilder builder, String text, String color, int sizeSp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(color)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
