/*
 * Hands the entire content to FamilyBlackWidgetCMM, created with this activity as host. Nothing
 * else is set up here.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.module.family_black.FamilyBlackWidgetCMM;

/**
 * 家族黑名单: hosts FamilyBlackWidgetCMM, which reads the parameter this screen was started with.
 */
public class FamilyBlackActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new FamilyBlackWidgetCMM(this));
    }
}
