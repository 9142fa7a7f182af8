// Stands in for the cameraview library's camera view (a device service): shows generated preview frames and "takes" pictures as JPEG files.
package com.androidx.cameraview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CameraxView extends ImageView {
    private static final long FRAME_MS = 100;
    private CameraCallback callback;
    private boolean running, pictureRequested;
    private int frameNumber;
    private Activity activity;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            Bitmap frame = nextFrame();
            setImageBitmap(frame);
            if (callback != null) {
                callback.onBitmap(frame);
            }
            if (pictureRequested) {
                pictureRequested = false;
                savePicture(frame);
            }
            postDelayed(this, FRAME_MS);
        }
    };

    public CameraxView(Context context) {
        this(context, null);
    }

    public CameraxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /** Shows the front camera mirrored. */
    public void setMirrorFront(boolean mirror) {
        setScaleX(mirror ? -1 : 1);
    }

    /** Opens the camera: preview frames start arriving. */
    public void start(Activity activity) {
        this.activity = activity;
        if (!running) {
            running = true;
            post(frameTask);
        }
    }

    public void stop() {
        running = false;
        pictureRequested = false;
        removeCallbacks(frameTask);
    }

    /** Saves the next frame as a photo and reports its path through onPhotoSaved. */
    public void takePicture() {
        if (!running) {
            if (callback != null) {
                callback.onError(new IllegalStateException("camera not started"));
            }
            return;
        }
        // The photo is taken from the next drawn frame, up to 100 ms later, and written as a JPEG
        // into the cache directory.
        pictureRequested = true;
    }

    /**
     * Frames are drawn, not read from a camera as the library's view does: a light circle on dark
     * grey that shifts sideways, from 10 pixels left to 9 right, over each run of 20 frames.
     */
    private Bitmap nextFrame() {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(320 + (frameNumber++ % 20) - 10, 240, 120, paint);
        return frame;
    }

    private void savePicture(Bitmap frame) {
        Context context = activity != null ? activity : getContext();
        File file = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        if (callback != null) {
            callback.onPhotoSaved(file.getAbsolutePath());
        }
    }
}
