package com.dordabex.report;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.AppServiceFacade;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter extends BasePresenter2 {

    private UserForm userForm;
    private ApiService reportApi;
    private int imageLimit = 4;
    private List<LocalMedia> selectedImages;
    private ReportCallback callback;
    private String explainText = "";
    private List<ReportReason> reasons;

    /**
     * The first reason starts selected, so getSelectedReason returns a reason before the user
     * picks one.
     */
    public ReportPresenter(ReportCallback callback) {
        this.callback = callback;
        selectedImages = new ArrayList<>();
        reasons = new ArrayList<>();
        reasons.add(new ReportReason("传播色情，暴力，反动等不良信息", true, "4"));
        reasons.add(new ReportReason("广告", false, "1"));
        reasons.add(new ReportReason("欺诈", false, "2"));
        reasons.add(new ReportReason("未成年", false, "5"));
        reasons.add(new ReportReason("其他", false, "3"));
        reportApi = AppServiceFacade.getTaskService();
    }



    public void submitReport(final String explain, final int pullBlack) {
        // Stops with a toast when the selected reason has an empty code.
        if (TextUtils.isEmpty(getSelectedReason().getCode())) {
            callback.showToast(R.string.please_select_report_reason);
            return;
        }
        callback.showProgress(R.string.loading, false, true);
        // Uploads run on a background thread; a failed upload is logged and skipped, so the other
        // images still go.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urls = "";
                for (int i = 0; i < getSelectedImages().size(); i++) {
                    LocalMedia localMedia = getSelectedImage(i);
                    String imageUrl = AppServiceFacade.getServerApi().resolveUrl(localMedia.getPath(), "complain");
                    if (TextUtils.isEmpty(imageUrl)) {
                        // 如果上传失败了，那么继续上传
                        MLog.i("kestrel", "阿里云上传失败");
                    } else {
                        // Successful URLs are joined with commas.
                        if (i == getSelectedImages().size() - 1) {
                            urls = urls + imageUrl;
                        } else {
                            urls = urls + imageUrl + ",";
                        }
                    }
                }
                // With no uploaded URL a failure toast is shown, but the report is still posted,
                // with an empty URL string.
                if (TextUtils.isEmpty(urls)) {
                    // 没有上传成功的图片
                    callback.hideProgress();
                    callback.showToast(R.string.upload_fail);
                }
                postReport(explain, pullBlack, urls);
            }
        }).start();
    }

    public void postReport(String explain, final int pullBlack, String uriStr) {
        String userId;
        String familyId;
        // Family reports send only the family id; all others send only the user id.
        if (TextUtils.equals(userForm.getFrom(), "report_family")) {
            familyId = userForm.getFamily_id();
            userId = "";
        } else {
            userId = userForm.getUserid() + "";
            familyId = "";
        }
        String tag = getSelectedReason().getCode();
        reportApi.submitForm(userId, familyId, tag, explain, pullBlack, uriStr, explainText,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object responsebean) {
                        GeneralResultP p = (GeneralResultP) responsebean;
                        handleResult(p);
                    }

                    public void handleResult(final GeneralResultP result) {
                        callback.requestDataFinish();
                        // The server's error_reason is shown whenever checkResult passes; success
                        // is reported only when isErrorNone.
                        if (checkResult(result, true)) {
                            callback.showToast(result.getError_reason());
                            if (result.isErrorNone()) {
                                callback.onReportSuccess();
                            }
                        } else if (null == result) {
                            callback.showToast(R.string.access_server_fail);
                        }
                    }
                });
    }

    public void removeImage(int i) {
        LocalMedia media = getSelectedImage(i);
        // Depending on this check on the removed media, the limit becomes 6.
        if (com.luck.picture.lib.config.PictureMimeType.isHasVideo(media.getMimeType()))
            imageLimit = 6;

        selectedImages.remove(i);
        // Listeners are told after removal, so counts they read already exclude the image.
        callback.onImagesChanged(selectedImages.isEmpty());

        callback.onImageDeselected(i);
    }

    public void setUserForm(UserForm userForm) {
        this.userForm = userForm;
    }

    /**
     * Forwards to onImageClick, which previews the image or opens the picker.
     */
    public void onImageRemoved(int position) {
        callback.onImageClick(position);
    }

    public void setExplainText(String explainText) {
        this.explainText = explainText;
    }

    public int getImageLimit() {
        return imageLimit;
    }

    public void setImageLimit(int imageLimit) {
        this.imageLimit = imageLimit;
    }

    public List<LocalMedia> getSelectedImages() {
        return selectedImages;
    }

    public LocalMedia getSelectedImage(int position) {
        return selectedImages.get(position);
    }

    public List<ReportReason> getReasons() {
        return reasons;
    }

    /**
     * Clears every reason, then selects one; position must be a valid index.
     */
    public void selectReason(int position) {
        for (ReportReason reason : reasons) {
            reason.setSelected(false);
        }
        reasons.get(position).setSelected(true);
    }

    public ReportReason getSelectedReason() {
        for (int i = 0; i < reasons.size(); i++) {
            ReportReason reason = reasons.get(i);
            if (reason.isSelected()) {
                return reason;
            }
        }
        return null;
    }

    @Override
    public BaseView getView() {
        return callback;
    }
}
