/*
 * Fills the screen with LivingCertifWidget, created with this activity as host. The activity adds
 * no state of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.module.livingcertif.LivingCertifWidget;

/**
 * 真人认证: hosts LivingCertifWidget, which reads the parameter this screen was started with.
 */
public class LivingCertifActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new LivingCertifWidget(this));
    }
}
