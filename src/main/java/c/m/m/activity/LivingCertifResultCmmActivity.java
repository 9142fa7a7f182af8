/*
 * Gives the whole screen to LivecertifResultWidget, created with this activity as host. Nothing
 * else is configured by the activity.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.module.livingresult.LivecertifResultWidget;

/**
 * 真人认证结果: hosts LivecertifResultWidget, which reads the parameter this screen was started with.
 */
public class LivingCertifResultCmmActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new LivecertifResultWidget(this));
    }
}
