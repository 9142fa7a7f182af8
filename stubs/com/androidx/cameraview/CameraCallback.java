// Stands in for the cameraview library's callback: preview frames, saved photos and errors.
package com.androidx.cameraview;

import android.graphics.Bitmap;

public interface CameraCallback {
    /** A preview frame. */
    void onBitmap(Bitmap bitmap);

    void onError(Exception e);

    /** The photo asked for by takePicture was written to this path. */
    void onPhotoSaved(String path);
}
