// Stands in for daimajia slider's BaseSliderView: one slide with an image URL, an index and a link.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public abstract class BaseSliderView {
    protected final Context context;
    private String imageUrl, link;
    private int index;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnSliderClickListener listener;

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    /** Sets the image URL (http(s) or file path). */
    public BaseSliderView image(String url) {
        imageUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ImageView.ScaleType type) {
        scaleType = type;
        return this;
    }

    /** Sets the slide's index. */
    public BaseSliderView nW0(int index) {
        this.index = index;
        return this;
    }

    /** Sets the link opened on a click. */
    public BaseSliderView kB1(String link) {
        this.link = link;
        return this;
    }

    /** The link opened on a click. */
    public String MR5() {
        return link;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        listener = l;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /** The view shown for this slide. */
    public abstract View getView();

    /** Shows the slide's image in the view (loaded off the main thread) and reports clicks. */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSliderClick(this);
            }
        });
        target.setScaleType(scaleType);
        final String url = imageUrl;
        if (url == null || url.isEmpty()) {
            return;
        }
        // Each call starts a new thread and decodes the whole image, with no caching or resizing,
        // and a failed load leaves the view empty. The real BaseSliderView loads its images
        // through Picasso.
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = url.startsWith("http") ? new java.net.URL(url).openStream() : new java.io.FileInputStream(url)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            final Bitmap result = bitmap;
            if (result != null) {
                target.post(() -> target.setImageBitmap(result));
            }
        }, "slider-image").start();
    }
}
