/*
 * Hands the entire content to FamilyJoinConditionWidget, created with this activity as host. The
 * activity itself adds no logic.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import com.app.ui.familyjoincondition.FamilyJoinConditionWidget;

/**
 * 入会条件: hosts FamilyJoinConditionWidget, which reads the parameter this screen was started with.
 */
public class FamilyJoinConditionActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new FamilyJoinConditionWidget(this));
    }
}
