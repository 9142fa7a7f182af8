/*
 * Hands the entire content to ReportWidgetCMM, created with this activity as host. The activity
 * keeps no state of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.dordabex.report.ReportWidgetCMM;

/**
 * 举报: hosts ReportWidgetCMM, which reads the parameter this screen was started with.
 */
public class ReportActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new ReportWidgetCMM(this));
    }
}
