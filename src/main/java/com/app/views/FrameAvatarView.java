/*
 * Stacks two full-size children, the avatar first and the frame view second so the frame draws on
 * top, and shrinks the avatar by padding whenever the view's size changes. Every setAvatar
 * overload funnels into setAvatar(String, int, String, boolean), which loads the avatar through
 * ImageLoader and clears the old frame before showing a new one.
 */
package com.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;

/**
 * Avatar with an optional decorative frame on top: the avatar fills 80% of the view, centred; the
 * frame (an image, or an SVGA animation when its URL is .svga) fills the whole view.
 */
public class FrameAvatarView extends FrameLayout {
    private final ImageView avatarView;
    private final SVGAImageView frameView;
    private final ImageLoader imageLoader = new ImageLoader();

    public FrameAvatarView(Context context) {
        this(context, null);
    }

    public FrameAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameView = new SVGAImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(frameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One tenth of the shorter side on every edge leaves 80%: a 100x120 view gets padding 10,
        // so an 80x100 avatar area.
        int padding = Math.min(w, h) / 10;
        avatarView.setPadding(padding, padding, padding, padding);
    }

    /** Shows the avatar (defaultRes while loading or when url is empty) and the frame at frameUrl. */
    public void loadAvatar(String url, int defaultRes, String frameUrl) {
        setAvatar(url, defaultRes, frameUrl, false);
    }

    public void setAvatar(String url, int defaultRes, String frameUrl) {
        setAvatar(url, defaultRes, frameUrl, false);
    }

    public void setAvatar(String url, int defaultRes, AvatarFrameInfo frame) {
        setAvatar(url, defaultRes, frame, false);
    }

    /** square picks the frame's square variant, otherwise the round one. */
    public void setAvatar(String url, int defaultRes, AvatarFrameInfo frame, boolean square) {
        // A null frame becomes "", which shows no frame.
        setAvatar(url, defaultRes, frame == null ? "" : square ? frame.getSquare_tag_url() : frame.getRound_tag_url(), square);
    }

    public void setAvatar(String url, int defaultRes, String frameUrl, boolean square) {
        // An empty URL shows defaultRes directly without going through the loader.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(defaultRes);
        } else {
            imageLoader.displayImage(url, avatarView, defaultRes);
        }
        // The previous frame is always stopped and cleared first, so an empty frameUrl leaves no
        // frame from an earlier call.
        frameView.stopAnimation(true);
        frameView.setImageDrawable(null);
        if (TextUtils.isEmpty(frameUrl)) {
            return;
        }
        // The test ignores case and matches ".svga" anywhere in the URL, query included;
        // everything else loads as a still image.
        if (frameUrl.toLowerCase().contains(".svga")) {
            frameView.play(frameUrl);
        } else {
            imageLoader.displayImage(frameUrl, frameView);
        }
    }
}
