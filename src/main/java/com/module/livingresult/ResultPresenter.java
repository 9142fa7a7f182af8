/*
 * Uploads the user's photos and submits the real-person check for the result screen. uploadAvatar
 * and uploadLivingPhoto each show progress, resolve a local file to a remote url on a worker
 * thread, then call submitRealPersonAuth. That call sends the avatar url, the living photo url and
 * the auth images with their keys to the server. On success the inputs are written back into the
 * returned RealPersonAuth and the current user's status is updated before the view redraws, so
 * later resubmissions can reuse them. An empty upload url only hides the progress.
 */
package com.module.livingresult;

import android.text.TextUtils;

import com.app.view.BaseView;
import com.app.controller.ApiService;
import com.app.controller.AppServiceFacade;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter2;
import com.app.executor.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.RSAUtil;

import java.util.ArrayList;
import java.util.List;

class ResultPresenter extends BasePresenter2 {

    private ResultView view;
    private ApiService controller;
    private List<String> imageList = new ArrayList<>();
    /**
     * Holds the photo path that imageList was read for; uploadLivingPhoto changes both together.
     */
    private String photoCachePath;

    public ResultPresenter(ResultView view) {
        this.view = view;
        controller = AppServiceFacade.getTaskService();
    }

    public void uploadAvatar(final String avatarPath, final String realPersonOssUrl, final String authImages, final String authImageKeys) {
        view.showProgress2(true);
        ThreadPoolManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. An empty url counts as a failed upload: progress is
                // hidden on the main executor and nothing is submitted.
                final String fileOssUrl = AppServiceFacade.getServerApi().resolveUrl(avatarPath, "user");
                MLog.d("weilan", "fileOssUrl:" + fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.showProgress2(false);
                        }
                    });
                    MLog.i("qiming", "阿里云上传失败");
                    return;
                }
                // Submits with the new avatar url plus the living photo url, images and keys from
                // the earlier result.
                submitRealPersonAuth(fileOssUrl, realPersonOssUrl, authImages, authImageKeys);
            }
        });
    }

    public void submitRealPersonAuth(final String newAvatarOssUrl, final String realPersonOssUrl, final String authImages, final String authImageKeys) {
        controller.verifyRealPerson(newAvatarOssUrl, realPersonOssUrl, authImages, authImageKeys, new RequestDataCallback<RealPersonAuth>() {
            @Override
            public void dataCallback(RealPersonAuth data) {
                view.showProgress2(false);
                // checkCallbackData with true decides first; when it rejects the data, only the
                // progress has been hidden.
                if (checkCallbackData(data, true)) {
                    if(data.isSuccess()){
                        // Writing the inputs back lets the result screen resend them later with a
                        // new avatar or photo.
                        data.setNew_avatar_oss_url(newAvatarOssUrl);
                        data.setReal_person_oss_url(realPersonOssUrl);
                        data.setAuth_images(authImages);
                        data.setAuth_imageKeys(authImageKeys);
                        // The current user's status and its text follow the server result.
                        getCurrentUser().setReal_person_status(data.getReal_person_status());
                        getCurrentUser().setReal_person_status_text(data.getReal_person_status_text());
                        view.showResult(data);
                    }else {
                        // On failure, the server's error reason is shown as a toast.
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

     public void uploadLivingPhoto(final String newAvatarOssUrl, final String livingPhotoPath) {
        view.showProgress2(true);
        ThreadPoolManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                // Same upload step as for the avatar: an empty url hides progress and stops before
                // anything is submitted.
                final String fileOssUrl = AppServiceFacade.getServerApi().resolveUrl(livingPhotoPath, "user");
                MLog.d("weilan", "fileOssUrl:" + fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.showProgress2(false);
                        }
                    });
                    MLog.i("qiming", "阿里云上传失败");
                    return;
                }
                // the same photo again reuses the images taken with it
                List<String> images = null;
                if (TextUtils.equals(photoCachePath, livingPhotoPath)) {
                    images = imageList;
                } else {
                    // A new path reads the image list from the data cache and remembers it
                    // together with that path.
                    images = (List<String>) getDataCache().getData("real_person_images", true);
                    imageList = images;
                    photoCachePath = livingPhotoPath;
                }
                // Each image is resolved to a url and keyed with the MD5 of its file SHA-1 plus
                // the user id, every entry followed by a comma. For example, two images give
                // "u1,u2," and "k1,k2,". With no images, both strings stay empty.
                String authImages = "";
                String authImageKeys = "";
                if (images != null) {
                    for (String path : images) {
                        authImages += AppServiceFacade.getServerApi().resolveUrl(path, "user") + ",";
                        authImageKeys += RSAUtil.getMd5(RSAUtil.getSha1ByFileName(path) + RuntimeData.getInstance().getUserId()) + ",";
                    }
                }
                submitRealPersonAuth(newAvatarOssUrl, fileOssUrl, authImages, authImageKeys);
            }
        });
    }
}
