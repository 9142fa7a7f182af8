package com.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.app.model.RuntimeData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * Opens the picture selector from the current activity. Results come back to onActivityResult (15 for
 * picking, 909 for the camera) and are read with getSelectResult, at most the count last asked for.
 */
public class PictureSelectUtil {
    public static final int REQUEST_SELECT = 15;
    public static final int REQUEST_CAMERA = 909;
    private static int maxCount = 1;

    public static void selectImage(int maxCount, boolean showCamera, boolean crop) {
        selectImage(maxCount, showCamera, crop, false, REQUEST_SELECT);
    }

    public static void selectImage(int maxCount, boolean showCamera, boolean crop, boolean compress, int requestCode) {
        if (maxCount <= 0) return;
        open(maxCount, requestCode);
    }

    public static void selectAvatar() {
        open(1, REQUEST_SELECT);
    }

    public static void openCamera() {
        open(1, REQUEST_CAMERA);
    }

    private static void open(int count, int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        maxCount = count;
        PictureSelector.open(activity, requestCode);
    }

    /** Shows the picture at position with the system viewer; a local file goes through the app's FileProvider. */
    public static void preview(int position, List<LocalMedia> medias) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity) || medias == null || position < 0 || position >= medias.size()) return;
        String path = medias.get(position).getPath();
        try {
            Uri uri = path.startsWith("/") ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)) : Uri.parse(path);
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            MLog.e("picture", "preview: " + e.getMessage());
        }
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        return result.size() > maxCount ? result.subList(0, maxCount) : result;
    }
}
