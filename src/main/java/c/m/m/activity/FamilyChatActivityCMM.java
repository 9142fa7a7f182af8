package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import ui.chat.LwulFamilyChatWidget;

/**
 * 家族聊天: hosts LwulFamilyChatWidget, which reads the parameter this screen was started with.
 */
public class FamilyChatActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentWidget(new LwulFamilyChatWidget(this));
    }
}
