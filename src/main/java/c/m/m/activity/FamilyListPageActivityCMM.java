package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import app.family.list.VuwtFamilyListPageWidget;

/**
 * 家族列表: hosts VuwtFamilyListPageWidget, which reads the parameter this screen was started with.
 */
public class FamilyListPageActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new VuwtFamilyListPageWidget(this));
    }
}
