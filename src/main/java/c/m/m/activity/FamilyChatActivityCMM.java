/*
 * Fills the screen with FamilyChatWidget, created with this activity as host. The activity keeps
 * no state of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import ui.chat.FamilyChatWidget;

/**
 * 家族聊天: hosts FamilyChatWidget, which reads the parameter this screen was started with.
 */
public class FamilyChatActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new FamilyChatWidget(this));
    }
}
