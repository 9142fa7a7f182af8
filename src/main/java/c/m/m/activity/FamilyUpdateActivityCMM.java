/*
 * Hands the entire content to UpdateFamilyWidget, created with this activity as host. The activity
 * itself adds no logic.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import family.update.UpdateFamilyWidget;

/**
 * 家族资料修改: hosts UpdateFamilyWidget, which reads the parameter this screen was started with.
 */
public class FamilyUpdateActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new UpdateFamilyWidget(this));
    }
}
