/*
 * Runs a camera capture screen that starts the camera once permission is granted and collects two
 * frames for real-person verification. A tap on tv_take_camera sets captureRequested and calls
 * takePicture. The callback keeps the first bitmap and marks the photo saved when a saved path
 * arrives. On the next bitmap it saves both frames, caches their paths, closes the screen and
 * calls handleRealPersonAuth. takePhoto and the callback share the two flags and the two snapshot
 * fields.
 */
package com.module.livingcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.androidx.cameraview.CameraCallback;
import com.androidx.cameraview.CameraxView;
import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.module.livingcertif.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LivingCameraWidget extends BaseWidget implements LivingCameraView {

    protected LivingCameraPresenter presenter;
    private CameraxView cameraView;
    /**
     * Set once a saved-photo path arrives. After that, takePhoto ignores taps and the next
     * onBitmap completes the flow.
     */
    private boolean photoSaved = false;
    /**
     * Gates the first snapshot, so bitmaps that arrive before any tap are not kept.
     */
    private boolean captureRequested = false;
    /**
     * Filled by onPhotoSaved and sent as the real-person URL.
     */
    private String livingPhotoUrl = "";
    private Bitmap firstSnapshot;
    private Bitmap secondSnapshot;

    public LivingCameraWidget(Context context) {
        super(context);
    }

    public LivingCameraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCameraWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_camera);
        StatusBarHelper.fullScreen(mActivity);
        cameraView = (CameraxView) findViewById(R.id.cameraview);
        cameraView.setCallback(cameraCallback);
        cameraView.setMirrorFront(true);
        // The camera starts only in onPermissionsGranted, and a forced denial closes the screen.
        PermissionManager.getInstance().requestCameraPermission(permissionCallback, true);
    }

    /**
     * Pairs the current user's avatar URL with the saved living photo. The log records only
     * whether that path is empty.
     */
    private RealPersonAuth buildRealPersonAuth() {
        RealPersonAuth auth = new RealPersonAuth();
        auth.setAvatar_url(presenter.getCurrentUser().getAvatar_url());
        auth.setReal_person_url(livingPhotoUrl);
        MLog.i("realpersonauth", "真人认证拍照 livingPhotoUrl.isEmpty() " + TextUtils.isEmpty(livingPhotoUrl));
        return auth;
    }


    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_take_camera, clickListener);
        setViewOnClick(R.id.tv_cancel, clickListener);
    }

    @Override
    public void onPause() {
        // The null check covers a pause before onCreateContent has set cameraView.
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onDestroy();
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_take_camera) {
                // Exceptions from takePicture are logged rather than thrown out of the click
                // handler.
                try {
                    takePhoto();
                } catch (Exception e) {
                    MLog.e("capture_log", " take_camera Exception " + e.toString());
                }
            } else if (view.getId() == R.id.tv_cancel) {
                finish();
            }
        }
    };

    /**
     * 拍照--总共抓拍两张
     */
    private void takePhoto() {
        // Once a photo is saved, further taps do nothing.
        if (photoSaved) {
            return;
        }
        captureRequested = true;
        cameraView.takePicture();
    }

    private CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onBitmap(Bitmap bitmap) {
            // Keeps the first bitmap after a tap while no photo is saved. Later bitmaps in that
            // window are dropped because firstSnapshot is already set.
            if (!photoSaved && captureRequested && firstSnapshot == null) {
                firstSnapshot = bitmap;
            } else if (photoSaved && secondSnapshot == null && firstSnapshot != null) {
                secondSnapshot = bitmap;
                List<String> paths = new ArrayList<>();
                // saveBitmap returns an empty string on a null bitmap or an I/O error, so the
                // cached list can hold empty entries.
                paths.add(saveBitmap(firstSnapshot));
                paths.add(saveBitmap(secondSnapshot));
                // Paths are cached before finish and before the auth call.
                presenter.getDataCache().put("real_person_images", paths);
                finish();
                presenter.getAuthController().handleRealPersonAuth(buildRealPersonAuth());
            }
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onPhotoSaved(String s) {
            // Setting this flag both blocks new taps and arms the second-bitmap branch.
            photoSaved = true;
            presenter.getDataCache().put("living_photo", s);
            livingPhotoUrl = s;
        }
    };

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode) {
            cameraView.start(getActivity());
            MLog.e("camera_log", "cameraview onPermissionsGranted");
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
        }

        @Override
        public void onForceDenied(int requestCode) {
            finish();
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LivingCameraPresenter(this);
        }
        return presenter;
    }

    /**
     * Rotates the bitmap 270 degrees, mirrors it horizontally and writes it as a quality-100 JPEG,
     * named by the current millisecond time, in the image cache directory. It returns the absolute
     * path, or an empty string for a null bitmap or an IOException. For example, a 640x480 frame
     * becomes 480x640 after rotation, and mirroring keeps that size.
     */
    public static String saveBitmap(Bitmap b) {
        if (b == null) {
            return "";
        }
        String path = FileUtil.getImageCachePath();
        Matrix matrix = new Matrix();
        matrix.setRotate(270);
        // Each createBitmap call returns a new transformed bitmap with filtering on, leaving its
        // input unchanged.
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        Matrix matrixMirror = new Matrix();
        matrixMirror.setScale(-1, 1);
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                matrixMirror, true);

        File file;
        try {
            file = new File(path + "/" + System.currentTimeMillis() + ".jpg");
            // An existing file with this name is reused, and the stream overwrites it.
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // An IOException from any write step lands in the catch, which returns an empty
            // string.
            fos.flush();
            fos.close();
        } catch (IOException e) {
            MLog.e("tag", "saveBitmap: " + e.getMessage());
            return "";
        }
        MLog.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
