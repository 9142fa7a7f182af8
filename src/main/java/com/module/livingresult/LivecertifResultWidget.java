/*
 * The certification result screen. It takes a RealPersonAuth start parameter, shows the avatar and
 * the living photo, and uploads that photo through ResultPresenter. It then renders the server's
 * verdict: a status tip, a failure mark, a description and up to two buttons defined by the
 * server. Each button's tag holds a client route that decides whether a tap picks a new avatar,
 * retakes the photo or leaves. New avatars arrive in onActivityResult and new living photos in
 * onNewIntent; both hide the verdict views while the upload runs. Leaving after a waiting or
 * passed status flags the certification screen to close.
 */
package com.module.livingresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ansen.shape.AnsenTextView;
import com.app.listener.OnNormalClickListener;
import com.app.listener.ConfirmListener;
import com.app.activity.BaseWidget;
import com.app.dialog.AvatarTipDialog;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.livingcertif.R;

import java.util.List;

public class LivecertifResultWidget extends BaseWidget implements ResultView {

    protected ResultPresenter presenter;
    private ImageView avatarView;
    private ImageView livingImageView;
    private ImageView resultTipView;
    /**
     * Holds the latest result; showResult replaces it. Its stored oss urls, images and keys feed
     * later avatar and photo uploads.
     */
    private RealPersonAuth realPersonAuth;
    /**
     * True while an upload is in flight; only showProgress2 sets it.
     */
    private boolean progressShown = false;
    private ImageLoader imageLoader;


    public LivecertifResultWidget(Context context) {
        super(context);
    }

    public LivecertifResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivecertifResultWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_result);
        livingImageView = findViewById(R.id.iv_living);
        avatarView = findViewById(R.id.iv_avatar);
        resultTipView = findViewById(R.id.iv_result_tip);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // With no start parameter, nothing is shown or uploaded.
        RealPersonAuth param = (RealPersonAuth) getParam();
        if(param == null){
            return;
        }
        realPersonAuth = param;
        // The photos are drawn first. The status and buttons are then hidden until the server's
        // verdict comes back through showResult.
        showResult(param);
        hideResultViews();
        // The first submission has no new avatar url. Only the living photo at the given url is
        // resolved and submitted.
        presenter.uploadLivingPhoto( "", param.getReal_person_url());
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_confirm, clickListener);
        setViewOnClick(R.id.tv_re_camera, clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that handleBack decides, even when it ignores the
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBack() {
        // Back is ignored while the progress bar shows, so the screen cannot be left during an
        // upload.
        if (progressShown)
            return;
        if (realPersonAuth != null) {
            // status 0 (waiting) or 1 (passed): the certification page is closed as well
            if (realPersonAuth.getReal_person_status() == 0
                    || realPersonAuth.getReal_person_status() == 1) {
                presenter.getDataCache().putData("close_prev", true);
            }
        }
        finish();
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            // Both buttons share this handler. The route that setupButton stored as the tag picks
            // the action; any other tag, or a missing one, just leaves like back.
            if (viewId == R.id.tv_confirm
                    || viewId == R.id.tv_re_camera) {
                String tag = (String) v.getTag();
                if (TextUtils.equals(tag, "app://users/edit_avatar")) {
                    // The avatar picker opens only after the user confirms the tip dialog.
                    AvatarTipDialog tipDialog = new AvatarTipDialog(mActivity);
                    tipDialog.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void confirm(Dialog dialog) {
                            pickAvatar();
                        }
                    });
                    tipDialog.show();
                } else if (TextUtils.equals(tag, "app://real_person/remake")) {
                    presenter.getRouteManager().startRealPersonCamera();
                } else {
                    handleBack();
                }
            }
        }
    };

    @Override
    public synchronized void showResult(final RealPersonAuth realPersonAuth) {
        this.realPersonAuth = realPersonAuth;
        imageLoader.displayImage(realPersonAuth.getAvatar_url(), avatarView);
        imageLoader.displayImage(realPersonAuth.getReal_person_url(), livingImageView);
        // Status 1 shows the success tip, 0 the waiting tip, and any other value the failure tip,
        // each with its own text color.
        if (realPersonAuth.getReal_person_status() == 1) {
            imageLoader.displayImageRes(R.mipmap.icon_living_certif_success_tip, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xff00b200);
        } else if (realPersonAuth.getReal_person_status() == 0) {
            imageLoader.displayImageRes(R.mipmap.icon_living_certif_wait_tip, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xffff7b00);
        } else {
            imageLoader.displayImageRes(R.mipmap.icon_living_certif_fail_tip, resultTipView);
            setTextColor(R.id.tv_result_tip, 0xfffa1c67);
            // On failure, all three marks are hidden first and at most one is shown, chosen by
            // fail_type. An unknown fail_type shows none.
            setVisibility(R.id.iv_avatar_res, View.GONE);
            setVisibility(R.id.iv_image_res, View.GONE);
            setVisibility(R.id.iv_result, View.GONE);
            if (TextUtils.equals(realPersonAuth.getFail_type(), "avatar")) {
                setVisibility(R.id.iv_avatar_res, View.VISIBLE);
            } else if (TextUtils.equals(realPersonAuth.getFail_type(), "image")) {
                setVisibility(R.id.iv_image_res, View.VISIBLE);
            } else if (TextUtils.equals(realPersonAuth.getFail_type(), "diff")) {
                setVisibility(R.id.iv_result, View.VISIBLE);
            }
        }
        // An empty description hides the whole status row, tip text included.
        if (!TextUtils.isEmpty(realPersonAuth.getDescription())) {
            setText(R.id.tv_result_tip, realPersonAuth.getDescription());
            setVisibility(R.id.ll_status, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_status, View.GONE);
        }
        // The button row starts hidden; setupButton shows it again if either button is present.
        setVisibility(R.id.ll_buttons, View.GONE);
        // Retake uses button index 1 and confirm uses index 0. For example, a list with one entry
        // fills confirm and hides retake.
        setupButton(R.id.tv_re_camera, 1);
        setupButton(R.id.tv_confirm, 0);

    }

    @Override
    public void showProgress2(boolean show) {
        if (show) {
            progressShown = true;
            setVisibility(R.id.rl_progress_bar, View.VISIBLE);
        } else {
            progressShown = false;
            setVisibility(R.id.rl_progress_bar, View.GONE);
        }
    }

    private void setupButton(int buttonView, int index) {
        if (realPersonAuth == null) {
            return;
        }
        // A null button list or a missing index throws, and the view is hidden instead. A null
        // entry leaves the view as it was.
        try {
            com.app.model.protocol.bean.Button button = realPersonAuth.getButtons().get(index);
            if (button != null) {
                setVisibility(buttonView, View.VISIBLE);
                setText(buttonView, button.getContent());
                // The client url becomes the tag that clickListener dispatches on.
                findViewById(buttonView).setTag(button.getClient_url());
                AnsenTextView textView = (AnsenTextView) findViewById(buttonView);
                // The "background" style selects the view and uses 17sp text; any other style
                // deselects it and uses 14sp.
                textView.setSelected(TextUtils.equals("background", button.getStyle()));
                if(TextUtils.equals("background", button.getStyle())){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }else{
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                setVisibility(R.id.ll_buttons, View.VISIBLE);
            }
        } catch (Exception exception) {
            setVisibility(buttonView, View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15) {
                List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                // Each chosen picture starts its own avatar upload, and its compressed path is
                // preferred when present.
                for (LocalMedia media : selectList) {
                    String path = media.getPath();
                    if (!TextUtils.isEmpty(media.getCompressPath())) {
                        path = media.getCompressPath();
                    }
                    hideResultViews();
                    // Needs realPersonAuth from an earlier result; its stored living photo url,
                    // images and keys are resent with the new avatar.
                    presenter.uploadAvatar(path, realPersonAuth.getReal_person_oss_url(), realPersonAuth.getAuth_images(), realPersonAuth.getAuth_imageKeys());
                }
            }
        }
    }

    public void pickAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A living photo path left in the data cache is uploaded. A missing or empty one leaves
        // the screen as it is.
        String photo = (String) presenter.getDataCache().getData("living_photo", true);
        if (TextUtils.isEmpty(photo)) {
            return;
        }else {
            hideResultViews();
            // Pairs the new photo with the avatar url from the last successful result, or with an
            // empty one if there is none.
            presenter.uploadLivingPhoto( realPersonAuth == null ? "" : realPersonAuth.getNew_avatar_oss_url(), photo);
        }
    }

    /**
     * Clears every verdict view so that stale marks, status and buttons stay hidden during an
     * upload.
     */
    private void hideResultViews(){
        setVisibility(R.id.iv_avatar_res, View.GONE);
        setVisibility(R.id.iv_image_res, View.GONE);
        setVisibility(R.id.iv_result, View.GONE);
        setVisibility(R.id.ll_status, View.GONE);
        setVisibility(R.id.ll_buttons, View.GONE);
        setVisibility(R.id.tv_confirm, View.GONE);
        setVisibility(R.id.tv_re_camera, View.GONE);
    }

    @Override
    public BasePresenter getPresenter() {
        // Builds the presenter and the image loader lazily. showResult uses imageLoader, so it
        // must run after this.
        if (presenter == null)
            presenter = new ResultPresenter(this);
        if(imageLoader == null){
            imageLoader = new ImageLoader(-1);
        }

        return presenter;
    }

}
