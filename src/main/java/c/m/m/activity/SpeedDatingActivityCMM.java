/*
 * Fills the screen with SpeedDatingWidgetCMM, created with this activity as host. The activity
 * itself adds no logic.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import app.module.speeddating.SpeedDatingWidgetCMM;

/**
 * 速配: hosts SpeedDatingWidgetCMM, which reads the parameter this screen was started with.
 */
public class SpeedDatingActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new SpeedDatingWidgetCMM(this));
    }
}
