/*
 * Turns HTML into a Spannable in setHtmlText: Html.fromHtml creates an UrlDrawable for each image,
 * URL spans are swapped for ClickableSpans that report to the callback, emoticon spans are added,
 * and the movement method is installed when needed. Each UrlDrawable reserves its size up front
 * and loads its bitmap through the shared ImageLoader, then sets the text again so the picture is
 * drawn. Size, corner and margin settings are read as drawables are built or loaded, so they must
 * be set before setHtmlText.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

import java.util.Map;

/**
 * TextView showing HTML: links call the callback set, &lt;img src=url&gt; images are loaded into the
 * text (size, corner and margins in dp), and [emoticon] keys become emoticon images.
 */
public class HtmlTextView extends TextView {
    private Map<String, Emoticon> emoticonMap;
    /**
     * Holds whichever of the three callback types was set last; any other value means link clicks
     * are ignored.
     */
    private Object callback;
    /**
     * A zero width or height means that side follows the text size.
     */
    private int imageWidth, imageHeight, imageCorner;
    /**
     * Both default to all zeros and must hold at least four entries.
     */
    private int[] firstImageMargins = new int[4], imageMargins = new int[4];
    private final ImageLoader imageLoader = new ImageLoader();

    public interface LinkCallback {
        void onLinkClick(View view, String url);
    }

    public interface UrlCallback {
        void onUrlClick(View textView, String url);
    }

    public interface Callback {
        void onClick(View v, String url);
    }

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    public void setCallback(UrlCallback callback) {
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setImageSize(int widthDp, int heightDp) {
        this.imageWidth = widthDp;
        this.imageHeight = heightDp;
    }

    public void setImageCorner(int cornerDp) {
        this.imageCorner = cornerDp;
    }

    /** Margins {left, top, right, bottom} in dp: the first set for the first image, the other for the rest. */
    public void setImageMargins(int[] first, int[] others) {
        // The arrays are kept, not copied, so changing them later affects images built afterwards.
        this.firstImageMargins = first;
        this.imageMargins = others;
    }

    public void setHtmlText(String html) {
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        // A one-element array is a counter the anonymous ImageGetter can change; Html calls it
        // once per image in document order, so only the first image gets firstImageMargins.
        final int[] count = {0};
        Spannable text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return new UrlDrawable(source, count[0]++ == 0 ? firstImageMargins : imageMargins);
            }
        }, null));
        // Each URLSpan is replaced over the same range so a tap goes to the callback instead of
        // URLSpan's own handling, which opens the URL.
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onLinkClick(widget, span.getURL());
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (emoticonMap != null) {
            // Passes the text size in dp plus 2: 42px at density 3 gives 14 + 2 = 16.
            EmoticonSpanHelper.addEmoticonSpans(getContext(), text, emoticonMap, (int) (getTextSize() / getResources().getDisplayMetrics().density) + 2);
        }
        // A movement method already set is kept, and none is added when nothing is clickable.
        if (getMovementMethod() == null && text.getSpans(0, text.length(), ClickableSpan.class).length > 0) {
            setMovementMethod(ClickableMovementMethod.getInstance());
        }
        setText(text);
    }

    private void onLinkClick(View view, String url) {
        if (callback instanceof LinkCallback) ((LinkCallback) callback).onLinkClick(view, url);
        else if (callback instanceof UrlCallback) ((UrlCallback) callback).onUrlClick(view, url);
        else if (callback instanceof Callback) ((Callback) callback).onClick(view, url);
    }

    /** An inline image: empty space of the image's size until the bitmap arrives, then the bitmap. */
    private class UrlDrawable extends Drawable {
        /**
         * Null until the bitmap loads; draw paints nothing until then.
         */
        private Drawable image;
        private final int[] margins;
        private final int width, height;

        UrlDrawable(String url, int[] margins) {
            this.margins = margins;
            int side = (int) getTextSize();
            width = imageWidth > 0 ? DisplayHelper.dp2px(imageWidth) : side;
            height = imageHeight > 0 ? DisplayHelper.dp2px(imageHeight) : side;
            // The bounds include the margins, so the text leaves room for them: a 100x60dp image
            // with margins {0, 8, 0, 8} reserves 100x76dp.
            setBounds(0, 0, width + DisplayHelper.dp2px(margins[0] + margins[2]), height + DisplayHelper.dp2px(margins[1] + margins[3]));
            imageLoader.load(url, new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    // A failed load keeps the empty space.
                    if (bitmap == null) return;
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    drawable.setCornerRadius(DisplayHelper.dp2px(imageCorner));
                    // The image's own bounds exclude margins; draw shifts it by the left and top
                    // margin.
                    drawable.setBounds(0, 0, width, height);
                    image = drawable;
                    HtmlTextView.this.setText(getText()); // lay the text out again with the image
                }
            });
        }

        @Override
        public void draw(Canvas canvas) {
            if (image == null) return;
            canvas.save();
            canvas.translate(DisplayHelper.dp2px(margins[0]), DisplayHelper.dp2px(margins[1]));
            image.draw(canvas);
            canvas.restore();
        }

        /**
         * Alpha and colour filters are ignored.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
