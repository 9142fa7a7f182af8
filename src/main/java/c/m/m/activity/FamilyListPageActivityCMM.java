/*
 * Fills the screen with FamilyListPageWidget, created with this activity as host. The activity
 * holds no state of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import app.family.list.FamilyListPageWidget;

/**
 * 家族列表: hosts FamilyListPageWidget, which reads the parameter this screen was started with.
 */
public class FamilyListPageActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new FamilyListPageWidget(this));
    }
}
