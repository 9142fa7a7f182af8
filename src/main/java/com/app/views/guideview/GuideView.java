/*
 * Darkens the whole window with a mask colour and cuts holes over each HighlightInfo, with an
 * optional outer blur glow around them; LayoutStyle objects add tip views as its children.
 * GuideBuilder supplies the infos and styles and attaches it. In single mode currentIndex picks
 * the one highlighted step, and handleClick moves through showNext until the last step, then
 * dismiss removes the overlay and notifies the listener. In multiple mode every info is drawn at
 * once and any click dismisses.
 */
package com.app.views.guideview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class GuideView extends FrameLayout implements View.OnClickListener {

    private Paint paint;
    private List<HighlightInfo> viewInfos;
    private List<LayoutStyle> layoutStyles;
    private boolean autoNext;
    private int currentIndex;
    private HighlightShape shape;
    private PorterDuffXfermode xfermode;
    private int maskColor;
    private int blurRadius;
    private BlurMaskFilter blurMaskFilter;
    private int rectangleRadius;
    private boolean multiple;
    private OnDismissListener dismissListener;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Overloads View.setAlpha(float) but sets only the alpha of the black mask; the view's own
     * alpha is untouched. The default from init is 0xCC, about 80% opaque.
     */
    public void setAlpha(int alpha) {
        maskColor = Color.argb(alpha, 0, 0, 0);
    }

    /**
     * Set the shadow blur around the target shape.
     *
     * @param radius 0为禁用阴影
     */
    public void setBlur(int radius) {
        // An OUTER blur paints only outside each shape's edge, giving a glow around the hole. Mask
        // filters need software rendering, hence the layer type.
        blurRadius = radius;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
    }

    /**
     * Corner radius for Rectangle highlights only; 0 gives square corners.
     */
    public void setRectangleRadius(int rectangleRadius) {
        this.rectangleRadius = rectangleRadius;
    }

    /**
     * Replaces the default XOR mode used to cut highlights out of the mask.
     */
    public void setPorterDuffMode(PorterDuff.Mode mode) {
        xfermode = new PorterDuffXfermode(mode);
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public void setShape(HighlightShape shape) {
        this.shape = shape;
    }

    public void setMultiple() {
        this.multiple = true;
    }

    public void setViewInfos(List<HighlightInfo> viewInfos) {
        this.viewInfos = viewInfos;
    }

    public void setLayoutStyles(List<LayoutStyle> layoutStyles) {
        this.layoutStyles = layoutStyles;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer keeps the clearing mode from touching what lies behind
        // the overlay; restoring composites the layer onto the window.
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(maskColor);
        if (multiple) {
            for (int i = 0; i < viewInfos.size(); i++) {
                // Every pass reads entry i.
                HighlightInfo viewInfo = viewInfos.get(i);
                drawShape(canvas, viewInfo);
            }
            // The xfermode is set only after the shapes are drawn, so drawRegion paints the same
            // shapes again in that mode; with the default XOR the overlap clears both the shape
            // and the mask beneath it.
            paint.setXfermode(xfermode);
            for (int i = 0; i < viewInfos.size(); i++) {
                drawRegion(canvas, viewInfos.get(i));
            }
        } else {
            List<HighlightInfo> infos = this.viewInfos;
            if (infos == null) {
                return;
            }
            // currentIndex starts at 0 and only showNext moves it.
            HighlightInfo viewInfo = infos.get(currentIndex);
            drawShape(canvas, viewInfo);
            paint.setXfermode(xfermode);
            drawRegion(canvas, viewInfo);
        }
        // The blur is drawn after the layer is restored and with no xfermode, so the glow is
        // painted over the mask rather than cut away.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
        if (blurRadius > 0) {
            paint.setMaskFilter(blurMaskFilter);
            if (multiple) {
                for (int i = 0; i < viewInfos.size(); i++) {
                    drawBlur(canvas, viewInfos.get(i));
                }
            } else {
                drawBlur(canvas, viewInfos.get(currentIndex));
            }
            paint.setMaskFilter(null);
        }
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        shape = HighlightShape.Rectangle;
        maskColor = Color.argb(0xCC, 0x00, 0x00, 0x00);
        if (xfermode == null) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        }
        // FrameLayout skips onDraw by default; without this the mask would never be drawn.
        setWillNotDraw(false);
        // The overlay then consumes touches instead of passing them to the screen beneath.
        setClickable(true);
    }

    /**
     * Draws the shape again with a paint that now carries the blur filter; CUSTOM matches no case
     * and draws nothing.
     */
    private void drawBlur(Canvas canvas, HighlightInfo info) {
        switch (info.shape) {
            case Rectangle:
                canvas.drawRect(info.left, info.top, info.left + info.width, info.top + info.height, paint);
                break;
            case Circle:
                // Width serves as both centre offset and diameter because buildInfo makes Circle
                // infos square.
                canvas.drawCircle(info.left + info.width / 2, info.top + info.width / 2, info.width / 2, paint);
                break;
            case Oval:
                canvas.drawOval(new RectF(info.left, info.top, info.left + info.width, info.top + info.height), paint);
                break;
            case NOLIGHT:
                paint.setColor(0x01FFFFFF);
                canvas.drawRect(info.left, info.top, info.left + info.width, info.top + info.height, paint);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With auto-next, children never get touches; the overlay handles them as its own click.
        if (autoNext) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void drawShape(Canvas canvas, HighlightInfo info) {
        // Reset on each call because the NOLIGHT case leaves a nearly transparent colour on the
        // shared paint.
        paint.setColor(Color.WHITE);
        switch (info.shape) {
            case Rectangle:
                canvas.drawRoundRect(info.left, info.top, info.left + info.width, info.top + info.height,
                        rectangleRadius, rectangleRadius, paint);
                break;
            case Circle:
                canvas.drawCircle(info.left + info.width / 2, info.top + info.width / 2, info.width / 2, paint);
                break;
            case Oval:
                canvas.drawOval(new RectF(info.left, info.top, info.left + info.width, info.top + info.height), paint);
                break;
            case NOLIGHT:
                // Nearly transparent white leaves the mask there almost unchanged, so the target
                // stays dark.
                paint.setColor(0x01FFFFFF);
                canvas.drawRect(info.left, info.top, info.left + info.width, info.top + info.height, paint);
                break;
        }
    }

    private void drawRegion(Canvas canvas, HighlightInfo info) {
        drawShape(canvas, info);
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    /**
     * With three steps, clicks at index 0 and 1 show steps 1 and 2, and the click at index 2
     * dismisses.
     */
    public void handleClick() {
        if (multiple || currentIndex == viewInfos.size() - 1) {
            dismiss();
        } else {
            showNext();
        }
    }

    public void dismiss() {
        // Only an attached overlay is removed, so the listener fires at most once per attach.
        if (((ViewGroup) getParent()) != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public void showNext() {
        // The previous step's tip views go before the next style adds its own; callers must make
        // sure a next step exists, as handleClick does.
        removeAllViews();
        currentIndex++;
        layoutStyles.get(currentIndex).layout(viewInfos.get(currentIndex), this);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
