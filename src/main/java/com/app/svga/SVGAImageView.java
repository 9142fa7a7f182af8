/*
 * A source goes through load. load bumps loadId, stops the running animator, and then reports
 * failure, downloads the source, or decodes it. Decoding runs on the IO pool, and the result comes
 * back on the main executor to onLoaded, which drops it if loadId has moved on. onLoaded stores
 * the video and starts a ValueAnimator, or waits for attachment first. Each animator step sets
 * frame and invalidates, and onDraw draws every sprite's bitmap for that frame. stopAnimation and
 * its aliases share the same loadId counter and animator field, so a stop also discards any decode
 * still in flight.
 */
package com.app.svga;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.executor.ThreadPoolManager;
import com.app.listener.ResultListener;
import com.app.model.CustomerCallback;
import com.app.util.DownloadUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;

/**
 * Image view that plays SVGA animations over its image. A source is an http(s) URL (downloaded to
 * the cache first), a file path or an asset name. loops 0 repeats forever. Load callbacks get 0 when
 * the animation plays and -1 when it could not be loaded; SVGACallback and SvgaPlayCallback hear the
 * end of the last loop (and pauses). With clearsAfterStop (the default) the animation is removed when
 * it ends, leaving the plain image.
 */
public class SVGAImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private SVGAParser parser;
    private SVGAParser.SVGAVideo video;
    private ValueAnimator animator;
    /**
     * Index of the frame onDraw shows; it is set by the animator and reset to 0 by clear.
     */
    private int frame;
    /**
     * Read only when an animator is built, so a change applies from the next load on.
     */
    private int loops;
    /**
     * Generation counter: every load and every stop increments it, and onLoaded accepts only a
     * result carrying the latest value.
     */
    private int loadId;
    /**
     * Set when a load finishes while the view is detached; onAttachedToWindow then starts the
     * animator once.
     */
    private boolean startWhenAttached;
    private boolean clearsAfterStop = true;
    private SVGACallback svgaCallback;
    private SvgaPlayCallback playCallback;
    private SVGADynamicEntity dynamicEntity;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---- playing a source; every form loads and plays it, the callback hears 0 or -1 ----

    public void play(String source) {
        load(source, null);
    }

    public void loadSvga(String url) {
        load(url, null);
    }

    public void playUrl(String url) {
        load(url, null);
    }

    public void playUrl(String url, CustomerCallback callback) {
        load(url, callback);
    }

    public void playAsset(String assetName) {
        load(assetName, null);
    }

    public void startAnimation(String source) {
        load(source, null);
    }

    public void playDownloaded(String path, CustomerCallback callback) {
        load(path, callback);
    }

    public void loadUrl(String url, CustomerCallback callback) {
        load(url, callback);
    }

    public void loadAndPlay(String url, CustomerCallback callback) {
        load(url, callback);
    }

    public void playAnimation(String url, CustomerCallback callback) {
        load(url, callback);
    }

    /**
     * The id is taken before any asynchronous work. A load or stop that starts later makes this
     * result stale.
     */
    private void load(final String source, final CustomerCallback callback) {
        final int id = ++loadId;
        // The previous animation halts on its current frame and stays drawn until a new video
        // replaces it. A failed load leaves it in place.
        cancelAnimator();
        // An empty source goes straight to onLoaded with no video, so the callback hears -1 at
        // once.
        if (TextUtils.isEmpty(source)) {
            onLoaded(id, null, callback);
        } else if (source.startsWith("http://") || source.startsWith("https://")) {
            // The downloaded path is decoded like a local source; an empty path decodes to null
            // and ends as -1.
            DownloadUtil.load(source, new ResultListener() {
                @Override
                public void weexCallback(String path, JSONObject data) {
                    decode(id, path, callback);
                }
            });
        } else {
            decode(id, source, callback);
        }
    }

    private void decode(final int id, final String path, final CustomerCallback callback) {
        // Created once and reused for every later load on this view.
        if (parser == null) parser = new SVGAParser(getContext());
        ThreadPoolManager.getInstance().getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // Parsing, file reading and bitmap decoding happen here, off the main thread.
                final SVGAParser.SVGAVideo decoded = TextUtils.isEmpty(path) ? null : parser.decode(path);
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(id, decoded, callback);
                    }
                });
            }
        });
    }

    private void onLoaded(int id, SVGAParser.SVGAVideo decoded, CustomerCallback callback) {
        if (id != loadId) return; // a later load or a stop replaced this one
        if (decoded == null) {
            if (callback != null) callback.customerCallback(-1);
            return;
        }
        video = decoded;
        // Lets a wrap-content width, as in AutoSvgaImageView, be remeasured for the new aspect
        // ratio.
        requestLayout();
        // A view loaded while detached starts its animation once it is attached again.
        startWhenAttached = !isAttachedToWindow();
        if (!startWhenAttached) startAnimator();
        // 0 is reported even when the start waits for attachment.
        if (callback != null) callback.customerCallback(0);
    }

    private void startAnimator() {
        final SVGAParser.SVGAVideo v = video;
        // Animates frame indices from 0 to the last one; the parser guarantees frames > 0, so a
        // one-frame video gives ofInt(0, 0).
        animator = ValueAnimator.ofInt(0, v.frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        // One pass lasts frames / fps seconds, e.g. 40 frames at 20 fps gives 2000 ms. Both max
        // calls keep fps 0 or a zero result from reaching the animator.
        animator.setDuration(Math.max(1, v.frames * 1000L / Math.max(1, v.fps)));
        // Repeat count excludes the first pass, so loops 3 gives 2 repeats and 3 plays in all.
        // Zero or negative loops repeat forever.
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frame = (Integer) animation.getAnimatedValue();
                invalidate();
                // Progress counts the shown frame as done, e.g. frame 19 of 40 reports 0.5.
                if (svgaCallback != null) svgaCallback.onStep(frame, (frame + 1) / (double) v.frames);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() also fires onAnimationEnd, so this flag keeps a stopped or replaced
            // animation from clearing the view or reporting onFinished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (svgaCallback != null) svgaCallback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                animator = null;
                if (clearsAfterStop) clear();
                if (svgaCallback != null) svgaCallback.onFinished();
                if (playCallback != null) playCallback.onFinished();
            }
        });
        animator.start();
    }

    // ---- stopping ----

    private boolean cancelAnimator() {
        ValueAnimator running = animator;
        // The field is emptied before cancel so later code sees no running animator. The return
        // value tells stopAnimation whether to report a pause.
        animator = null;
        if (running == null) return false;
        running.cancel();
        return true;
    }

    /**
     * Dropping the video makes onDraw draw only the underlying image.
     */
    private void clear() {
        video = null;
        frame = 0;
        invalidate();
    }

    /** Stops the animation (and a load still running); clear removes it, otherwise its frame stays. */
    public void stopAnimation(boolean clear) {
        // Invalidates any load still decoding or downloading, so its result is ignored in
        // onLoaded.
        loadId++;
        // Keeps a load that finished while detached from starting on the next attach.
        startWhenAttached = false;
        boolean wasRunning = cancelAnimator();
        if (clear) {
            clear();
        } else if (wasRunning) {
            if (svgaCallback != null) svgaCallback.onPause();
            if (playCallback != null) playCallback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopSvga() {
        stopAnimation(true);
    }

    public void stopSvga(boolean clear) {
        stopAnimation(clear);
    }

    public void stopPlay() {
        stopAnimation();
    }

    public void stopPlay(boolean clear) {
        stopAnimation(clear);
    }

    /** Stops and removes the animation so the view shows its plain image again. */
    public void resetSvga() {
        stopAnimation(true);
    }

    public void resetPlay() {
        stopAnimation(true);
    }

    /** Stops, removes the animation and drops the callbacks and replaced images. */
    public void release() {
        stopAnimation(true);
        svgaCallback = null;
        playCallback = null;
        dynamicEntity = null;
    }

    // ---- settings ----

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    /**
     * Used both when the last loop ends and by the parameterless stopAnimation.
     */
    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    /**
     * SVGACallback and SvgaPlayCallback each have one slot; setting one replaces the previous
     * listener of that type only.
     */
    public void setCallback(SVGACallback callback) {
        this.svgaCallback = callback;
    }

    public void setCallback(SvgaPlayCallback callback) {
        this.playCallback = callback;
    }

    public SvgaPlayCallback getCallback() {
        return playCallback;
    }

    /** Images that replace named layers of the animation. */
    public void setDynamicEntity(SVGADynamicEntity dynamicEntity) {
        // Takes effect on the next draw; onDraw looks up each sprite's replacement bitmap before
        // the video's own.
        this.dynamicEntity = dynamicEntity;
        invalidate();
    }

    protected SVGAParser.SVGAVideo getVideo() {
        return video;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a load that completed while detached starts here; a detach alone does not mark the
        // animation for restart.
        if (startWhenAttached && video != null) {
            startWhenAttached = false;
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The video and current frame stay, so the last shown frame remains drawn if the view
        // returns.
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SVGAParser.SVGAVideo v = video;
        if (v == null) return;
        // The view box is fitted into the view, centred.
        float scale = Math.min(getWidth() / v.width, getHeight() / v.height);
        canvas.save();
        // For example, a 300×100 view and a 600×100 video give scale min(0.5, 1) = 0.5, so the
        // 300×50 drawing is moved down by (100 − 50) / 2 = 25.
        canvas.translate((getWidth() - v.width * scale) / 2, (getHeight() - v.height * scale) / 2);
        canvas.scale(scale, scale);
        for (SVGAParser.Sprite sprite : v.sprites) {
            // A sprite with fewer frames than the current index is simply not drawn for that
            // frame.
            if (frame >= sprite.frames.size()) continue;
            SVGAParser.Frame f = sprite.frames.get(frame);
            Bitmap bitmap = dynamicEntity == null ? null : dynamicEntity.getDynamicImage(sprite.imageKey);
            if (bitmap == null) bitmap = v.images.get(sprite.imageKey);
            // Layers with no bitmap, no opacity or an empty layout are skipped.
            if (bitmap == null || f.alpha <= 0 || f.layout[2] <= 0 || f.layout[3] <= 0) continue;
            float[] t = f.transform;
            // Copies the {a, b, c, d, tx, ty} transform into Matrix's row-major 3×3 order, a c tx
            // / b d ty / 0 0 1.
            matrix.setValues(new float[]{t[0], t[2], t[4], t[1], t[3], t[5], 0, 0, 1});
            // Pre-operations apply first to the bitmap, so it is scaled to the layout size, moved
            // to the layout origin, and then transformed. For example, a 100px-wide bitmap in a
            // 50px layout is scaled by 0.5.
            matrix.preTranslate(f.layout[0], f.layout[1]);
            matrix.preScale(f.layout[2] / bitmap.getWidth(), f.layout[3] / bitmap.getHeight());
            // Alpha above 1 is capped, so 0.5 becomes 128 and 1.2 becomes 255.
            paint.setAlpha(Math.round(Math.min(1f, f.alpha) * 255));
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        canvas.restore();
    }
}
