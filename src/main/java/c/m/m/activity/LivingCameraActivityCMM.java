/*
 * Hands the entire content to LivingCameraWidget, created with this activity as host. The activity
 * itself holds no logic.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.module.livingcamera.LivingCameraWidget;

/**
 * 真人认证拍照: hosts LivingCameraWidget, which reads the parameter this screen was started with.
 */
public class LivingCameraActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new LivingCameraWidget(this));
    }
}
