/*
 * Gives the whole screen to FamilyManagementWidget, created with this activity as host. Nothing
 * else is configured here.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.module.managementfamily.FamilyManagementWidget;

/**
 * 家族管理: hosts FamilyManagementWidget, which reads the parameter this screen was started with.
 */
public class FamilyManagementActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new FamilyManagementWidget(this));
    }
}
