/*
 * Measures the way the image view normally does. When a video is loaded and the width is not fixed
 * exactly, it then replaces the measured width with height × video width / video height.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * SVGAImageView for tags: once an animation is loaded its width follows the animation's aspect ratio
 * at the view's height.
 */
public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context) {
        super(context);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        SVGAParser.SVGAVideo video = getVideo();
        if (video != null && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            int height = getMeasuredHeight();
            // For example, a measured height of 60 with a 300×100 video gives a width of 180. The
            // parser only returns videos with a positive height.
            setMeasuredDimension(Math.round(height * video.width / video.height), height);
        }
    }
}
