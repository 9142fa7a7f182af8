/*
 * The certification entry screen. It shows the requirement tips, loads the user's real-person
 * abilities, and when the auth button is tapped asks for camera permission before routing to the
 * real-person camera. The delete button restores the example picture and clears the presenter's
 * stored result. Each resume checks a "close_prev" flag in the shared data cache and closes the
 * screen when the flag is true, so the result screen can close both pages together. getPresenter
 * creates the presenter lazily.
 */
package com.module.livingcertif;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.listener.OnNormalClickListener;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;

import java.util.List;

public class LivingCertifWidget extends BaseWidget implements CertifHost {

    protected CertifPresenter presenter;
    private ImageView realPersonImage;
    private TextView authButton;
    private TextView topTipsText;
    private String photoPath;
    private CounterDownDialog counterDownDialog;


    public LivingCertifWidget(Context context) {
        super(context);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_certif);
        realPersonImage = findViewById(R.id.iv_real_person);
        authButton = findViewById(R.id.tv_auth);
        topTipsText = findViewById(R.id.tv_top_tips);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Parses the tips resource as HTML, so its markup shows as styled text.
        topTipsText.setText(Html.fromHtml(getResources().getString(R.string.auth_requirements_detail)));
        presenter.loadAbilities();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_auth, clickListener);
        setViewOnClick(R.id.iv_delete, clickListener);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_auth) {
                // Clearing photoPath lets the empty-path check in the permission callback pass, so
                // each tap opens the camera once permission is granted.
                photoPath = null;
                requestCameraPermission();
            } else if (v.getId() == R.id.iv_delete) {
                resetPhoto();
            }
        }
    };

    private void resetPhoto() {
        // Clears the result the presenter holds.
        presenter.setRealPersonAuth((RealPersonAuth) null);
        // The empty string also counts as no photo in the permission callback.
        photoPath = "";
        realPersonImage.setImageResource(R.mipmap.icon_living_certif_example_big);
    }

    public void requestCameraPermission() {
        PermissionManager.getInstance().requestCamera(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int r1) {
                // The grant is checked again directly. If the camera is still not allowed, a toast
                // asks the user to enable it in permission settings.
                if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(LivingCertifWidget.this.getContext(), Manifest.permission.CAMERA)) {
                    // The camera opens only when no photo path is held; null and "" both count as
                    // none.
                    if (TextUtils.isEmpty(photoPath))
                        presenter.getRouteManager().startRealPersonCamera();
                } else {
                    showToast("请在权限管理中开启相机权限！");
                }
            }

            @Override
            public void onPermissionsDenied(int r1, List<DeniedPermission> r2) {
            }

            // A forced denial closes the screen, while a plain denial does nothing.
            @Override
            public void onForceDenied(int r1) {
                finish();
            }
        }, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new CertifPresenter(this);

        return presenter;
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog also cancels its timer, so it cannot fire after the screen is
        // gone.
        if (counterDownDialog != null) {
            counterDownDialog.dismiss();
            counterDownDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the result page leaves this flag when the certification was submitted
        Boolean close = (Boolean) presenter.getDataCache().getData("close_prev", true);
        // A null flag, meaning nothing was stored, keeps the screen open.
        if (close != null && close) {
            finish();
        }
    }
}
