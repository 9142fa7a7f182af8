/*
 * Controls a camera preview: starting and stopping, switching cameras, retrying permissions,
 * creating the local SurfaceView, and feeding a video sink into the Faceunity preview.
 */
package com.app.view;

import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;

public interface CameraView {

    void start();

    void stop();

    /**
     * 切换摄像头
     */
    void switchBeautyCamera();

    boolean cameraReTryPermissions(boolean result);

    SurfaceView createLocalSurfaceview();

    /**
     * Faceunity 设置预览
     */
    void setFaceunityPreview(IVideoSink videoSource, int orientation, boolean mirror, SurfaceView remote, int width, int height);

    boolean faceunityCameraIsReadyRelease();
}
